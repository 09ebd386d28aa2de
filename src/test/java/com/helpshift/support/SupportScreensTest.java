/*
 * Checks that the support entry points launch ParentActivity and that it hosts a SupportHost
 * fragment built from the launching intent's extras. Each test starts from a game that
 * startReadyGame leaves ready and started, takes the next started intent from the game's shadow,
 * then builds ParentActivity from that intent through setup so the fragment is attached before its
 * view and arguments are read. The last test also builds the host after the ready and started
 * flags are cleared and sees it finish itself.
 */
package com.helpshift.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import app.bridge.StringDecoder;
import app.settings2.SettingsHolder;

import com.evrivel.ue4.GameActivity;
import com.helpshift.support.activities.ParentActivity;
import com.helpshift.support.ui.SupportHost;
import com.helpshift.util.SdkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import sdk.core.R;

/**
 * startFaq and startConversation open ParentActivity, which shows the SupportHost fragment with
 * the extras it was started with. initSupport cannot finish here (it stops at hidden text), so
 * these tests mark the component ready and started as a finished initSupport does.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // startReadyGame resets the shared state first, so each test sees only the intents its own
        // calls start.
        game = SupportStartTest.startReadyGame();
    }

    private Intent nextStarted() {
        // getNextStartedActivity consumes the intent, so a second call in the same test would
        // return the start after this one.
        Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ParentActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static SupportHost host(Intent intent) {
        // setup runs create, start and resume, so the fragment transaction has run before
        // findFragmentById looks in the container; the cast fails if that container holds another
        // fragment type.
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, intent).setup().get();
        return (SupportHost) activity.getSupportFragmentManager().findFragmentById(R.id.support_fragment_container);
    }

    @Test
    public void startFaqOpensTheHostWithTheFaqExtras() {
        SupportApi.startFaq(game);
        Intent intent = nextStarted();

        // Each default is the opposite of the expected value, so a missing extra fails the
        // assertion instead of passing on the default.
        assertFalse(intent.getBooleanExtra(StringDecoder.decode(1860), true));
        assertTrue(intent.getBooleanExtra(StringDecoder.decode(1861), false));
        SupportHost host = host(intent);
        assertNotNull(host.getView().findViewById(host.getContainerId()));
        // The same boolean arriving in the fragment's arguments shows the activity hands its
        // intent extras on to the host.
        assertTrue(host.getArguments().getBoolean(StringDecoder.decode(1861)));
    }

    @Test
    public void startConversationOpensTheHostWithTheConversationExtras() {
        SupportApi.startConversation(game);
        Intent intent = nextStarted();

        assertEquals(1, intent.getIntExtra(StringDecoder.decode(1849), 0));
        assertTrue(intent.getBooleanExtra(StringDecoder.decode(1850), false));
        assertTrue(intent.getBooleanExtra(StringDecoder.decode(1852), false));
        SupportHost host = host(intent);
        assertEquals(1, host.getArguments().getInt(StringDecoder.decode(1849)));
    }

    @Test
    public void theHostAppliesTheOrientationSetAtInitAndClosesBeforeTheStart() {
        // Set before startFaq, so the value is in place when the host activity is created from the
        // intent.
        SettingsHolder.getInstance().settings.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        SupportApi.startFaq(game);
        Intent intent = nextStarted();
        ParentActivity shown = Robolectric.buildActivity(ParentActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shown.getRequestedOrientation());

        // With both flags cleared, the same intent yields an activity that is already finishing
        // right after setup.
        SdkState.started.set(false);
        SdkState.ready.set(false);
        Activity closed = Robolectric.buildActivity(ParentActivity.class, intent).setup().get();
        assertTrue(closed.isFinishing());
    }
}
