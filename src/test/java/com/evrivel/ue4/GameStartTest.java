/*
 * Starts the app the way the launcher does under Robolectric and dumps the result to the console.
 * The launch intent is resolved from the manifest's launcher entry, given the three support keys
 * as extras, and used to build and set up GameActivity. The visible view tree and the support
 * component's readiness are then printed. The assertions check that GameActivity.Get returns this
 * very activity and that the launched class is the launcher's.
 */
package com.evrivel.ue4;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.helpshift.util.SdkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: launches the manifest's launcher activity under Robolectric, the host, with
 * the support component's keys in its intent as a game passes them (the domain points at this
 * machine), and prints what it shows and logs.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launcherActivityStarts() {
        // Set before the activity is built, so log lines written during setup are printed too.
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launch.putExtra(GameActivity.EXTRA_SUPPORT_API_KEY, "local-api-key");
        launch.putExtra(GameActivity.EXTRA_SUPPORT_DOMAIN, "localhost");
        launch.putExtra(GameActivity.EXTRA_SUPPORT_APP_ID, "local-app-id");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        GameActivity activity = controller.get();
        System.out.println("started " + activity.getComponentName().flattenToShortString());
        print(activity.getWindow().getDecorView(), "");
        System.out.println("support component ready: " + SdkState.isSdkReady());
        // Get must hand back this exact instance, not merely an equal activity.
        assertSame(activity, GameActivity.Get());
        assertTrue(activity.getComponentName().getClassName().equals(launch.getComponent().getClassName()));
    }

    private static void print(View view, String indent) {
        // Only text views add their text, in quotes. Every visible view prints its simple class
        // name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view that is not visible is skipped but its children are still walked. A visible child
        // of a hidden group therefore still prints.
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
