package com.helpshift.support;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

/**
 * The support component's options as the host passes them.
 */
public final class SupportConfig {
    private static Context context;

    private SupportConfig() {
    }

    /**
     * Keeps the application context the options are read in.
     */
    public static void init(Context context) {
        SupportConfig.context = context.getApplicationContext();
    }

    /**
     * Drops the options the host passed as null, so that they count as not given.
     */
    public static void normalize(HashMap<String, Object> config) {
        config.values().removeAll(Collections.singleton(null));
    }
}
