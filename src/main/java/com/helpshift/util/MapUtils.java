package com.helpshift.util;

import java.util.Map;

public final class MapUtils {

    /**
     * The value under key when it is of the given class; otherwise, also for a null map,
     * defaultValue.
     */
    public static <T> T getValue(Map<String, ?> map, String key, Class<T> clazz, T defaultValue) {
        if (map == null) return defaultValue;
        Object value = map.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }
}
