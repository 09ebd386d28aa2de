/*
 * Decodes a content URI with ImageDecoder, available from API 28, choosing a sample size from the
 * image header so large pictures shrink during decoding. The header listener runs inside
 * decodeBitmap before the pixels are decoded, so it can still set the sample size and allocator.
 * Only an IOException becomes a failure. The URI string is the cache key.
 */
package com.helpshift.support.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Size;

import com.helpshift.util.BitmapUtils;
import com.helpshift.util.Logger;
import com.helpshift.util.ResultCallback;
import com.helpshift.util.SdkState;

import java.io.IOException;

import app.bridge.StringDecoder;

public class UriImageSource implements ImageSource {
    private Uri uri;

    public UriImageSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void load(final int width, final boolean isViewHardwareAccelerated, ResultCallback<Bitmap, String> callback) {
        ContentResolver resolver = SdkState.getAppContext().getContentResolver();

        try {
            ImageDecoder.Source source = ImageDecoder.createSource(resolver, uri);
            ImageDecoder.OnHeaderDecodedListener listener = new ImageDecoder.OnHeaderDecodedListener() {
                @Override
                public void onHeaderDecoded(@NonNull ImageDecoder decoder, @NonNull ImageDecoder.ImageInfo info, @NonNull ImageDecoder.Source source) {
                    Size size = info.getSize();
                    int originalWidth = size.getWidth();
                    int originalHeight = size.getHeight();

                    // The sample size stays 4 when the width or the image size is unknown.
                    // Otherwise the computed size is raised by one when below 4: 1 becomes 2 and 3
                    // becomes 4, while 6 stays 6.
                    int minSampleSize = 4;
                    if (width > 0 && originalWidth > 0 && originalHeight > 0) {
                        int scaledSize = BitmapUtils.computeScaledDimension(originalWidth, originalHeight, width);
                        minSampleSize = BitmapUtils.calculateInSampleSize(originalWidth, originalHeight, width, scaledSize);

                        if (minSampleSize < 4) {
                            minSampleSize += 1;
                        }
                    }

                    if (!isViewHardwareAccelerated) {
                        // Hardware bitmaps cannot be drawn by a software-rendered view, so those
                        // views get heap-backed pixels.
                        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                    }

                    decoder.setTargetSampleSize(minSampleSize);
                }
            };

            String msg = StringDecoder.decode(6182) + uri;
            Logger.debug(StringDecoder.decode(6181), msg);

            // ImageDecoder either returns a bitmap or throws, so the success path never passes
            // null.
            callback.onSuccess(ImageDecoder.decodeBitmap(source, listener));
        } catch (IOException e) {
            callback.onFailure(StringDecoder.decode(6183) + uri.toString());
        }
    }

    @Override
    @NonNull
    public String getKey() {
        return this.uri.toString();
    }
}
