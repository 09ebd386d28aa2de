package com.helpshift.util;

public class TimestampUtils {

    /**
     * True for a set timestamp: not null and above 0. The default 0 counts as never set.
     */
    public static boolean isSet(Long timestamp) {
        return timestamp != null && timestamp > 0;
    }
}
