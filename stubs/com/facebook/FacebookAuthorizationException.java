package com.facebook;

/**
 * Stand-in for the Facebook SDK's authorization error (a sign-in service, not rebuilt): what a
 * login that failed hands to its callback.
 */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
