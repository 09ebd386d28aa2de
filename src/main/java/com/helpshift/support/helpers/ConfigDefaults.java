/*
 * Holds two static maps of default configuration values, keyed by decoded strings.
 * getGeneralDefaults and getExtraDefaults each fill their map on the first call that finds it
 * empty, then return the same map instance on every later call.
 */
package com.helpshift.support.helpers;

import com.helpshift.support.SupportSdk;

import java.util.HashMap;
import java.util.Map;

import app.bridge.StringDecoder;

public class ConfigDefaults {
    /**
     * Callers get this map itself, not a copy, so a change one caller makes is seen by all later
     * callers.
     */
    private final static Map<String, Object> generalDefaults = new HashMap<>();
    private final static Map<String, Object> extraDefaults = new HashMap<>();

    public static Map<String, Object> getGeneralDefaults() {
        // An empty map counts as not yet filled. The check and the puts are not synchronized.
        if (generalDefaults.size() == 0) {
            generalDefaults.put(StringDecoder.decode(980),SupportSdk.IntConstants.ZERO);
            generalDefaults.put(StringDecoder.decode(981), false);
            generalDefaults.put(StringDecoder.decode(982), false);
            generalDefaults.put(StringDecoder.decode(983), false);
            generalDefaults.put(StringDecoder.decode(984), false);
            generalDefaults.put(StringDecoder.decode(985), false);
            generalDefaults.put(StringDecoder.decode(986), false);
            generalDefaults.put(StringDecoder.decode(987), false);
            generalDefaults.put(StringDecoder.decode(988), false);
        }
        return generalDefaults;
    }

    public static Map<String, Object> getExtraDefaults() {
        if (extraDefaults.size() == 0) {
            extraDefaults.put(StringDecoder.decode(989), false);
            extraDefaults.put(StringDecoder.decode(990), false);
            extraDefaults.put(StringDecoder.decode(991), false);
            extraDefaults.put(StringDecoder.decode(992), true);
            extraDefaults.put(StringDecoder.decode(993), true);
            extraDefaults.put(StringDecoder.decode(994), false);
            // These two keys map to null, so get returns null for them just as it does for an
            // absent key. Only containsKey tells the two cases apart.
            extraDefaults.put(StringDecoder.decode(995), null);
            extraDefaults.put(StringDecoder.decode(996), null);
            extraDefaults.put(StringDecoder.decode(997), -1);
            extraDefaults.put(StringDecoder.decode(998), false);
        }
        return extraDefaults;
    }
}
