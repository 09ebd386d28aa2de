/*
 * Keeps decoded bitmaps in memory by source key and weighs each entry by its allocated bytes. Once
 * the byte budget is exceeded, the least recently used entries are evicted.
 */
package com.helpshift.support.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.BitmapCompat;
import android.support.v4.util.LruCache;

import com.helpshift.util.Logger;

import app.bridge.StringDecoder;

public class BitmapMemoryCache {
    private final LruCache<String,Bitmap> cache;

    public BitmapMemoryCache() {
        int maxSize = 8388608; // 8 MB
        // The budget is 15% of the heap limit, capped at 8 MB. For example, a 32 MB heap gives
        // 5033165 bytes, while a 256 MB heap is capped at 8388608.
        int cacheSize = Math.round(Runtime.getRuntime().maxMemory() * 0.15F);
        if(cacheSize >= maxSize) {
            cacheSize = maxSize;
        }

        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(@NonNull String key, @NonNull Bitmap value) {
                return BitmapCompat.getAllocationByteCount(value);
            }
        };

    }

    private int maxCacheSize() {
        return cache.maxSize();
    }

    public void clear() {
        cache.evictAll();
    }

    @Nullable
    public Bitmap getBitmap(String key) {
        if(key != null) {
            String msg = StringDecoder.decode(13159) + key;
            Logger.debug(StringDecoder.decode(13160), msg);
            return cache.get(key);
        }
        return null;
    }

    public void putBitmap(@NonNull String key, @NonNull Bitmap bitmap) {
        // A bitmap larger than the whole budget is not cached. It only drops any older entry under
        // the same key, rather than going in and evicting every other entry.
        if (BitmapCompat.getAllocationByteCount(bitmap) > maxCacheSize()) {
            cache.remove(key);
        } else {
            cache.put(key, bitmap);
        }
    }
}
