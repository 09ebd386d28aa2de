package com.helpshift.util;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.WindowManager;

public class ActivityUtils {

    public static Boolean isFullscreen(Activity activity) {
        // FLAG_FULLSCREEN is 1024 (0x400), so the masked value equals 1024 exactly when the flag
        // is set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Finishes the given activity and starts the app's launch intent.
     *
     * @param activity the current valid activity the user is in.
     */
    public static void finishAndRelaunch(@NonNull final Activity activity) {
        if (activity == null) return;

        final Intent intent = AppUtils.getLaunchIntent(activity, activity.getPackageName());

        // The activity is finished only when a launch intent was found. Otherwise it stays open
        // and nothing starts.
        if (intent != null) {
            activity.finish();
            activity.startActivity(intent);
        }
    }

}
