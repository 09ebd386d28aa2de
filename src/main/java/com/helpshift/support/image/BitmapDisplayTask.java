/*
 * Posted to a handler, it sets the decoded bitmap on the view and then notifies the listener. Both
 * weak references are the same ones ImageLoadTask holds, so its cancel empties them here too.
 */
package com.helpshift.support.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BitmapDisplayTask implements Runnable {
    private Bitmap bitmap;
    private WeakReference<ImageView> imageViewRef;
    private WeakReference<ImageLoadListener> callbackRef;

    public BitmapDisplayTask(Bitmap bitmap, WeakReference<ImageView> imageView, WeakReference<ImageLoadListener> callback) {
        this.bitmap = bitmap;
        this.imageViewRef = imageView;
        this.callbackRef = callback;
    }

    public void run() {
        if(imageViewRef.get() != null) {
            if(bitmap != null) {
                imageViewRef.get().setImageBitmap(bitmap);
            }
        }

        // The listener is notified even when the bitmap was null and nothing was set.
        if(callbackRef.get() != null) {
            callbackRef.get().onSuccess();
        }
    }
}
