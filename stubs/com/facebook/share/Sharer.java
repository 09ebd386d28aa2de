package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer (a sign-in service, not rebuilt): only its result, handed
 * to the share callback when a share went through.
 */
public interface Sharer {
    class Result {
    }
}
