package com.facebook;

/**
 * Stand-in for the Facebook SDK's error (a sign-in service, not rebuilt): what a login or share
 * that failed hands to its callback.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
