package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link content (a sign-in service, not rebuilt).
 */
public final class ShareLinkContent extends ShareContent {
    public static final String EXTRA_LINK = "link";

    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public void addTo(Intent intent) {
        intent.putExtra(EXTRA_LINK, contentUrl);
    }

    public static class Builder {
        private Uri contentUrl;

        /** Sets the link. */
        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /** Builds the content. */
        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
