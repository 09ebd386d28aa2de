/*
 * Loads a bitmap for a target width and reports it or an error through the callback. getKey is its
 * memory cache key.
 */
package com.helpshift.support.image;

import android.graphics.Bitmap;

import com.helpshift.util.ResultCallback;

public interface ImageSource {
    void load(int screenWidth, boolean isViewHardwareAccelerated, ResultCallback<Bitmap, String> callback);
    String getKey();
}
