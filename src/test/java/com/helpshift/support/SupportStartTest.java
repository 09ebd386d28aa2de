package com.helpshift.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.error.ErrorCode;
import app.support.SupportSdkImpl;

import com.evrivel.ue4.GameActivity;
import com.helpshift.util.SdkState;
import com.helpshift.util.threading.Dispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import payload.Payloads;

/**
 * The support component as the game starts it: from GameActivity with the keys of its launching
 * intent, through SupportApi.initLifecycle and initSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportStartTest {

    @Before
    public void setUp() throws Exception {
        SupportState.reset();
    }

    static GameActivity startGame(boolean withKeys) {
        return startGameController(withKeys).get();
    }

    /**
     * A fresh game start with the component as a finished initSupport leaves it (the real one stops
     * at the hidden library versions): no custom animations flag, ready and started.
     */
    static GameActivity startReadyGame() throws Exception {
        SupportState.reset();
        GameActivity game = startGame(true);
        app.settings2.SettingsHolder.getInstance().settings.setEnabled(false);
        SdkState.ready.set(true);
        SdkState.started.set(true);
        return game;
    }

    static ActivityController<GameActivity> startGameController(boolean withKeys) {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (withKeys) {
            launch.putExtra(GameActivity.EXTRA_SUPPORT_API_KEY, "api-key");
            launch.putExtra(GameActivity.EXTRA_SUPPORT_DOMAIN, "example.test");
            launch.putExtra(GameActivity.EXTRA_SUPPORT_APP_ID, "app-id");
        }
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        Dispatcher.getInstance().awaitPendingTasks();
        return controller;
    }

    @Test
    public void withoutKeysTheComponentStaysOffAndTheApiDoesNothing() {
        GameActivity activity = startGame(false);

        assertNull(SdkState.getSdk());
        assertFalse(SdkState.isSdkReady());
        SupportApi.startFaq(activity);
        SupportApi.startConversation(activity);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withKeysTheGameStartsTheComponent() {
        GameActivity activity = startGame(true);

        // The platform keeps the keys in the order SdkState.init passes them.
        assertEquals("api-key", SdkState.getPlatform().getApiKey());
        assertEquals("example.test", SdkState.getPlatform().getDomain());
        assertEquals("app-id", SdkState.getPlatform().getAppId());
        assertTrue(SdkState.getSdk() instanceof SupportSdkImpl);
        assertNotNull(Payloads.createMapPayload("options", new HashMap<String, Object>()));

        // initSupport stops in the library-version migration: the stored version reads as a
        // hidden default and the versions are hidden texts that do not parse. The component is
        // left not ready, and the API opens nothing.
        assertFalse(SdkState.ready.get());
        assertFalse(SdkState.started.get());
        assertFalse(SdkState.isSdkReady());
        SupportApi.startFaq(activity);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void readyOnlyWithoutAUserSetupError() {
        Application application = RuntimeEnvironment.getApplication();
        SupportApi.getInstance().initLifecycle(application, "api-key", "example.test", "app-id", null);
        assertFalse(SdkState.isSdkReady());
        // The active user initSupport asks for: the store keeps none and the request stops at
        // hidden text, so there is none, which initSupport reports.
        assertNull(SdkState.getSdk().getUserProfile().getUser());

        SdkState.ready.set(true);
        assertTrue(SdkState.isSdkReady());
        SdkState.getSdk().getState().reportError(ErrorCode.FETCH_ACTIVE_USER_ERROR);
        assertFalse(SdkState.isSdkReady());
    }

    @Test
    public void laterInitsKeepTheFirstComponents() {
        Application application = RuntimeEnvironment.getApplication();
        SupportApi.getInstance().initLifecycle(application, "api-key", "example.test", "app-id", null);
        Object sdk = SdkState.getSdk();
        SupportApi.getInstance().initLifecycle(application, "other-key", "other.test", "other-id", null);

        assertSame(sdk, SdkState.getSdk());
        assertEquals("api-key", SdkState.getPlatform().getApiKey());
    }
}
