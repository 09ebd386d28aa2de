package com.helpshift.util;

import android.content.Context;

import app.support.errors.SdkNotInitializedException;

import com.helpshift.util.threading.Dispatcher;

/**
 * Brings the support component back before one of its screens attaches, for instance after the
 * system restarted the process on that screen.
 */
public final class SdkInitializer {

    /**
     * When the component is ready but not yet started, waits for the start work queued on the
     * dispatcher, as LaunchActivity does.
     *
     * @throws SdkNotInitializedException when it has still not started; the screen then relaunches
     *                                    the app, whose start initialises the component again
     */
    public static void initialize(Context context) {
        SdkState.setAppContext(context.getApplicationContext());
        if (!SdkState.started.get() && SdkState.isSdkReady()) {
            Dispatcher.getInstance().awaitPendingTasks();
        }
        if (!SdkState.started.get()) {
            throw new SdkNotInitializedException(context.getClass().getName());
        }
    }
}
