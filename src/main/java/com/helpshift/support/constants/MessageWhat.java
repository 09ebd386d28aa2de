package com.helpshift.support.constants;

/**
 * The what codes of the messages FaqManager sends to the FAQ screens' handlers. Distinct and
 * non-zero, since a fetch result with an unknown status leaves what at 0.
 */
public final class MessageWhat {
    public static final int LOADED = 1;
    public static final int LOAD_FAILED = 2;
    public static final int FETCH_DONE = 3;
    public static final int FETCH_UPDATED = 4;
    public static final int FETCH_UNCHANGED = 5;
    public static final int FETCH_FAILED = 6;

    private MessageWhat() {
    }
}
