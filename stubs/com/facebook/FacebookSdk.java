package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's setup (a sign-in service, not rebuilt). The application id and
 * name come from the manifest's meta-data, as with the real SDK; none is set here, so they are null.
 */
public final class FacebookSdk {
    private static final String VERSION = "stand-in";

    private static boolean initialized;
    private static boolean debugEnabled;
    private static boolean autoLogAppEventsEnabled;
    private static boolean advertiserIdCollectionEnabled;
    private static String applicationId;
    private static String applicationName;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

    private FacebookSdk() {
    }

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        Bundle metaData = context.getApplicationInfo().metaData;
        if (metaData != null) {
            applicationId = metaData.getString("com.facebook.sdk.ApplicationId");
            applicationName = metaData.getString("com.facebook.sdk.ApplicationName");
        }
        initialized = true;
        callback.onInitialized();
    }

    /** Whether the SDK is initialized. */
    public static boolean v() {
        return initialized;
    }

    /** Adds a logging behavior. */
    public static void c(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    /** Sets debug logging. */
    public static void F(boolean enabled) {
        debugEnabled = enabled;
    }

    /** Whether debug logging is on. */
    public static boolean t() {
        return debugEnabled;
    }

    /** The application id. */
    public static String p() {
        return applicationId;
    }

    /** The application name. */
    public static String s() {
        return applicationName;
    }

    /** The SDK version. */
    public static String g() {
        return VERSION;
    }

    /** Sets automatic logging of app events (requests tracking). */
    public static void E(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    /** Sets advertiser-id collection. */
    public static void D(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }
}
