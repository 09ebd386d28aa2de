package com.facebook.share.model;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's share content (a sign-in service, not rebuilt): what the share
 * dialog sends to the share activity.
 */
public abstract class ShareContent {
    public abstract void addTo(Intent intent);
}
