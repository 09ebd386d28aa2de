/*
 * Process-wide entry point that shows images in ImageViews. Each display call cancels the view's
 * previous request, shows the placeholder and serves a memory-cache hit at once. Otherwise it
 * picks a source for the path and submits an ImageLoadTask to a small thread pool. Results come
 * back on the main thread through mainHandler. The display methods set views directly, so they
 * belong on the main thread. release tears everything down and lets getInstance build a new
 * loader.
 */
package com.helpshift.support.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import app.concurrent.NamedThreadFactory;
import app.download.Dispatcher;
import app.cache.loader.ContentUriUtils;

import com.helpshift.util.SdkState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.bridge.StringDecoder;

public final class ImageLoader {
    private static ImageLoader instance;
    /**
     * Keyed by view, so a new request for a view replaces the old one after cancelling it. The
     * keys are weak (a request holds its view weakly), so a closed screen's views are not kept.
     */
    private final Map<ImageView, ImageLoadTask> requests = new WeakHashMap<>();
    private final ExecutorService executor;
    private final Handler mainHandler;
    private BitmapMemoryCache memoryCache;

    private ImageLoader(ExecutorService executor) {
        this.executor = executor;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.memoryCache = new BitmapMemoryCache();
    }

    private void cancelRequest(ImageView container) {
        ImageLoadTask request = requests.remove(container);
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Content URIs (decoded by ImageDecoder, from API 28), paths that isRemoteUrl accepts, and
     * anything else as a local file each get their own source. A null path gives null.
     */
    private ImageSource createSource(String path) {
        ImageSource source = null;

        if (path != null) {
            // On older API levels, a content URI falls through to the remote check and then to
            // FileImageSource.
            if (ContentUriUtils.isContentUri(path) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                source = new UriImageSource(Uri.parse(path));
            } else if (isRemoteUrl(path)) {
                Dispatcher diskCache = SdkState.getPlatform().getEventDispatcher();
                source = new NetworkImageSource(path, diskCache, SdkState.getSdk().getServiceContainer(), SdkState.getPlatform());
            } else {
                source = new FileImageSource(path);
            }
        }

        return source;
    }

    public synchronized static ImageLoader getInstance() {
        if (instance == null) {
            // The pool has one core thread and up to three threads, and idle extra threads are
            // kept for 10 seconds. The LIFO queue runs the most recently submitted waiting request
            // first.
            ExecutorService executor =
                    new ThreadPoolExecutor(1, 3, 10, TimeUnit.SECONDS, new LifoBlockingDeque<Runnable>(), new NamedThreadFactory(StringDecoder.decode(13062)));
            instance = new ImageLoader(executor);
        }
        return instance;
    }

    private boolean isRemoteUrl(String path) {
        // An empty path is never remote. Only paths starting with one of the two accepted prefixes
        // count as remote.
        return !path.isEmpty() &&
                (path.startsWith(StringDecoder.decode(13063)) || path.startsWith(StringDecoder.decode(13064)));
    }

    private void loadIntoView(
            String path,
            ImageView target,
            Drawable placeholder,
            ImageLoadListener callback,
            int targetWidth) {
        // Cancelling first means a slow earlier load for a reused view can no longer overwrite the
        // image requested now.
        cancelRequest(target);

        if (placeholder != null) {
            target.setImageDrawable(placeholder);
        }

        if (path == null) {
            return;
        }

        // A hit is set synchronously and the listener is called right away, without going through
        // the executor.
        Bitmap cachedBitmap = memoryCache.getBitmap(path);
        if (cachedBitmap != null) {
            target.setImageBitmap(cachedBitmap);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        ImageSource source = createSource(path);

        if (source != null) {
            ImageLoadTask request = new ImageLoadTask(source, targetWidth,
                    target.isHardwareAccelerated(), target, callback, memoryCache, mainHandler);
            // The request is registered before submitting, so a later request or cancelAll can
            // find and cancel it.
            requests.put(target, request);
            request.submit(executor);
        }
    }

    public void cancelAll() {
        // The values are copied first because cancelRequest removes entries from the map while the
        // loop runs.
        List<ImageLoadTask> requestsList = new ArrayList<>(requests.values());

        for (ImageLoadTask request : requestsList) {
            cancelRequest(request.getView());
        }

        // Drops any entry the loop could not remove, such as one whose view lookup came back null.
        requests.clear();
    }

    public void release() {
        cancelAll();
        memoryCache.clear();
        executor.shutdown();
        // Cleared so the next getInstance builds a loader with a fresh executor, since this one no
        // longer accepts work.
        instance = null;
    }

    public void display(@NonNull String path, @NonNull ImageView target, Drawable placeholder) {
        displayWithCallback(path, target, placeholder, null);
    }

    public void displayWithSize(@NonNull String path, @NonNull ImageView target, Drawable placeholder, int targetWidth, ImageLoadListener callback) {
        loadIntoView(path, target, placeholder, callback, targetWidth);
    }

    public void displayWithCallback(@NonNull String path, @NonNull ImageView target, Drawable placeholder, ImageLoadListener callback) {
        // Before layout, getWidth returns 0, and UriImageSource then falls back to a sample size
        // of 4.
        displayWithSize(path, target, placeholder, target.getWidth(), callback);
    }

    public void displayFile(@NonNull String path, @NonNull ImageView target, Drawable placeholder, int requiredSize) {
        cancelRequest(target);

        if (placeholder != null) {
            target.setImageDrawable(placeholder);
        }

        if (path == null) {
            return;
        }

        Bitmap cachedBitmap = memoryCache.getBitmap(path);
        if (cachedBitmap != null) {
            target.setImageBitmap(cachedBitmap);
            return;
        }

        // This is always a file source that ignores the width, so requiredSize has no effect on
        // the decode. No listener is attached.
        PathImageSource source = new PathImageSource(path);

        ImageLoadTask request = new ImageLoadTask(source, requiredSize, target.isHardwareAccelerated(), target, null, memoryCache, mainHandler);
        requests.put(target, request);
        request.submit(executor);
    }
}
