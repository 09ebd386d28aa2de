/*
 * Holds process-wide SDK state in static fields: the application Context, the component provider,
 * the SDK instance built from that provider, and the ready and started flags. Call setAppContext
 * before init, because init passes whatever context is stored at that moment into the components.
 * init creates each object only once. isSdkReady gates callers on the ready flag and on the user
 * setup state.
 */
package com.helpshift.util;

import android.content.Context;
import android.util.Log;

import app.support.SupportSdk;
import app.support.SupportSdkImpl;
import app.error.ErrorCode;
import app.support.core.SdkComponentProvider;
import app.support.core.SdkComponents;
import app.support.errors.SdkNotInitializedException;
import app.bridge.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

public class SdkState {
    private static Context appContext;
    private static SupportSdk sdk;
    private static SdkComponentProvider platform;
    private static final Object lock = new Object();

    public static AtomicBoolean started = new AtomicBoolean(false);
    public static AtomicBoolean ready = new AtomicBoolean(false);

    public static Context getAppContext() {
        return appContext;
    }

    public static SupportSdk getSdk() {
        return sdk;
    }

    public static SdkComponentProvider getPlatform() {
        return platform;
    }

    public static void init(String apiKey, String domainName, String appId) {
        if (platform == null) {
            platform = new SdkComponents(appContext, apiKey, domainName, appId);
        }

        if (sdk == null) {
            sdk = new SupportSdkImpl(platform);
        }
    }

    public static void setAppContext(Context context) {
        synchronized (lock) {
            // The first non-null context sticks and later calls are ignored; a null argument
            // leaves the field open for a later call.
            if (appContext == null) appContext = context;
        }
    }

    public static boolean isSdkReady() {
        String logTag = StringDecoder.decode(511);

        if (!ready.get()) {
            String message = StringDecoder.decode(512);
            if (appContext == null || appContext.getApplicationInfo() == null) {
                Log.e(logTag, message);
                return false;
            }

            // When not ready, a debuggable app throws SdkNotInitializedException, while other
            // builds only log and return false. Without a context or application info, both only
            // log.
            if (AppUtils.isDebuggable(appContext)) {
                throw new SdkNotInitializedException(message);
            } else {
                Log.e(logTag, message);
                return false;
            }
        } else {
            // False only when the platform's user setup state is FETCH_ACTIVE_USER_ERROR; a null
            // sdk or platform counts as ready.
            boolean userReady = !(sdk != null &&
                    sdk.getSdkPlatform() != null &&
                    sdk.getSdkPlatform().getUserSetupState() == ErrorCode.FETCH_ACTIVE_USER_ERROR);
            if (!userReady) {
                Log.e(logTag, StringDecoder.decode(513));
            }
            return userReady;
        }
    }
}
