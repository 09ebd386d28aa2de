package com.helpshift.util;

public final class EmptyChecks {

    /**
     * True for null or "". Whitespace is not empty, unlike StringUtils.isBlank.
     */
    public static boolean isEmpty(String string) {
        return StringUtils.isEmpty(string);
    }
}
