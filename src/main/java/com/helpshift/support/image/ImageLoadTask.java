/*
 * Carries one image request. The executor calls call, which asks the source to load, and the
 * source reports back through onSuccess or onFailure. A success is stored in the memory cache and
 * then posted to the handler as a BitmapDisplayTask. A failure cancels the request. The view and
 * listener are held weakly, so a pending load does not keep a closed screen alive. submit must run
 * before cancel for the future to be interrupted.
 */
package com.helpshift.support.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.helpshift.util.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import app.bridge.StringDecoder;

public class ImageLoadTask implements Callable<Void>, com.helpshift.util.ResultCallback<Bitmap, String> {
    private final ImageSource source;
    private final boolean hardwareAccelerated;
    private final int targetWidth;

    /**
     * These same reference objects are handed to every BitmapDisplayTask, so clearing them in
     * cancel also silences displays already posted.
     */
    private WeakReference<ImageView> viewRef;
    private WeakReference<ImageLoadListener> callbackRef;

    private BitmapMemoryCache cache;
    private Handler handler;

    @Nullable
    private Future<?> future;

    public ImageLoadTask(ImageSource source,
                         int targetWidth,
                         boolean hardwareAccelerated,
                         ImageView view,
                         ImageLoadListener callback,
                         BitmapMemoryCache cache,
                         Handler handler) {
        this.source = source;
        this.targetWidth = targetWidth;
        this.hardwareAccelerated = hardwareAccelerated;

        this.viewRef = new WeakReference<>(view);
        this.callbackRef = new WeakReference<>(callback);
        this.cache = cache;

        this.handler = handler;
    }

    @Override
    public final Void call() {
        // The source may report during this call or later from its own thread. Either way,
        // onSuccess hands the view update to the handler.
        source.load(targetWidth, hardwareAccelerated, this);

        return null;
    }

    public boolean cancel() {
        // Returns false if never submitted (for example, rejected) or already finished. A running
        // load is interrupted; a load that still finishes, or whose result is already posted, no
        // longer reaches the view or the listener.
        viewRef.clear();
        callbackRef.clear();
        return this.future != null && this.future.cancel(true);
    }

    public ImageView getView() {
        return viewRef.get();
    }

    @Override
    public void onFailure(String error) {
        Logger.warn(StringDecoder.decode(12995), error);
        cancel();
    }

    @Override
    public void onSuccess(Bitmap result) {
        // The bitmap is cached even when the view is already gone, so a later request for the same
        // key hits memory.
        this.cache.putBitmap(this.source.getKey(), result);
        handler.post(new BitmapDisplayTask(result, viewRef, callbackRef));
    }

    public void submit(@NonNull ExecutorService executor) {
        try {
            this.future = executor.submit(this);
        } catch (RejectedExecutionException e) {
            Logger.error(StringDecoder.decode(12996), StringDecoder.decode(12997), e);
        }
    }
}
