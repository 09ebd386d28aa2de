package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's share result (a sign-in service, not rebuilt): handed to the
 * share callback when a share went through.
 */
public class a_2 {
}
