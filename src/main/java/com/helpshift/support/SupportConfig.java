package com.helpshift.support;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

/**
 * The support component's options as the host passes them.
 */
public final class SupportConfig {
    private SupportConfig() {
    }

    /**
     * The options need no context: they are read from the map the host passes.
     */
    public static void init(Context context) {
    }

    /**
     * Drops the options the host passed as null, so that they count as not given.
     */
    public static void normalize(HashMap<String, Object> config) {
        config.values().removeAll(Collections.singleton(null));
    }
}
