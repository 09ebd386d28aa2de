/*
 * Returns the support component's static state to that of a fresh process between tests sharing
 * one JVM. It first waits for queued dispatcher work, then nulls static fields by reflection,
 * clears the ready and started flags, and drops the lifecycle dispatcher's tracker and registered
 * listeners.
 */
package com.helpshift.support;

import app.auth.bridge.AuthBridge;
import app.lifecycle.LifecycleDispatcher;

import com.helpshift.util.SdkState;
import com.helpshift.util.threading.Dispatcher;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Puts the component's process-wide state back to a fresh process, since one JVM runs every test.
 */
final class SupportState {
    private SupportState() {
    }

    static void reset() throws Exception {
        // Waiting first stops a task queued by an earlier test from writing a field after it has
        // been cleared.
        Dispatcher.getInstance().awaitPendingTasks();
        set(AuthBridge.class, null, "database", null);
        set(SdkState.class, null, "appContext", null);
        set(SdkState.class, null, "sdk", null);
        set(SdkState.class, null, "platform", null);
        SdkState.ready.set(false);
        SdkState.started.set(false);
        set(SupportSdk.class, null, "faqManager", null);
        set(SupportSdk.class, null, "storage", null);
        set(SupportSdk.class, null, "appContext", null);
        LifecycleDispatcher dispatcher = LifecycleDispatcher.getInstance();
        set(LifecycleDispatcher.class, dispatcher, "tracker", null);
        Field listeners = LifecycleDispatcher.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Collection<?>) listeners.get(dispatcher)).clear();
    }

    /**
     * A null target sets a static field; getDeclaredField sees only fields declared on that exact
     * class, not inherited ones.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
