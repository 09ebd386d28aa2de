package com.facebook;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's setup (a sign-in service, not rebuilt). The application id and
 * name come from the manifest's meta-data, as with the real SDK; none is set here, so they are null.
 */
public final class FacebookSdk {
    private static final String VERSION = "stand-in";

    private static boolean initialized;
    private static boolean debugEnabled;
    private static String applicationId;
    private static String applicationName;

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
    public static boolean isInitialized() {
        return initialized;
    }

    /** Adds a logging behavior; the stand-in logs nothing, so it keeps none. */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    /** Sets debug logging. */
    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /** Whether debug logging is on. */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /** The application id. */
    public static String getApplicationId() {
        return applicationId;
    }

    /** The application name. */
    public static String getApplicationName() {
        return applicationName;
    }

    /** The SDK version. */
    public static String getSdkVersion() {
        return VERSION;
    }

    /** Sets automatic logging of app events; the stand-in logs and collects nothing. */
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    /** Sets advertiser-id collection; the stand-in logs and collects nothing. */
    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }
}
