package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's login result (a sign-in service, not rebuilt): handed to the
 * login callback on success, once the new token is current.
 */
public class LoginResult {
}
