/*
 * Builder gathers the added photos' bitmaps, and addTo puts them into the share intent as one
 * parcelable list.
 */
package com.facebook.share.model;

import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Stand-in for the Facebook SDK's photo content (a sign-in service, not rebuilt).
 */
public final class SharePhotoContent extends ShareContent {
    public static final String EXTRA_PHOTOS = "photos";

    private final ArrayList<Bitmap> photos;

    private SharePhotoContent(ArrayList<Bitmap> photos) {
        this.photos = photos;
    }

    @Override
    public void addTo(Intent intent) {
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
    }

    public static class Builder {
        private final ArrayList<Bitmap> photos = new ArrayList<Bitmap>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo.bitmap);
            return this;
        }

        /** Builds the content. */
        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
