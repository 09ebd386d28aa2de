/*
 * Decodes an image file from a local path through decodeBitmap, the step a subclass can replace.
 * It then rotates the result to match the file's EXIF orientation before handing it to the
 * callback. Rotation is read only after a successful decode, and any failure to read it leaves the
 * image unrotated. The path doubles as the memory cache key.
 */
package com.helpshift.support.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;

import com.helpshift.util.BitmapUtils;
import com.helpshift.util.FileUtils;
import com.helpshift.util.Logger;
import com.helpshift.util.ResultCallback;

import app.bridge.StringDecoder;

public class FileImageSource implements ImageSource {
    private String path;

    public FileImageSource(String path) {
        this.path = path;
    }

    /**
     * Returns clockwise degrees for the three plain EXIF rotations. Normal, mirrored or transposed
     * orientations give 0. So do files whose content type fails the check and any exception.
     */
    private static int getExifRotation(String image) {
        try {
            String mime = FileUtils.getContentTypeFromUrl(image);
            if(mime != null && mime.contains(StringDecoder.decode(13070))) {
                // Fix bitmap rotation
                ExifInterface exif =
                        new ExifInterface(image);
                int exifRotation = exif
                        .getAttributeInt(StringDecoder.decode(13071),
                                ExifInterface.ORIENTATION_NORMAL);

                if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
                    return 90;
                } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
                    return 180;
                } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
                    return 270;
                }
            }
        } catch(Exception e) {
            Logger.error(StringDecoder.decode(13072), StringDecoder.decode(13073), e);
        }
        return 0;
    }

    @Override
    public void load(int screenWidth, boolean isViewHardwareAccelerated, ResultCallback<Bitmap, String> callback) {
        Bitmap result = decodeBitmap(this.path, screenWidth);

        if (result != null) {
            int degrees = getExifRotation(this.path);
            if(degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.preRotate(degrees);
                // Builds a new rotated bitmap. At 90 or 270 degrees, width and height swap, so
                // 800x600 becomes 600x800.
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, false);
            }

            callback.onSuccess(result);

            String msg = StringDecoder.decode(13074) + this.path;
            Logger.debug(StringDecoder.decode(13075), msg);
        } else {
            callback.onFailure(StringDecoder.decode(13076) + this.path);
        }
    }

    @Override
    @NonNull
    public String getKey() {
        return this.path;
    }

    /**
     * Samples the decode down toward the given width. PathImageSource overrides this to decode at
     * full size.
     */
    public Bitmap decodeBitmap(String file, int width) {
        return BitmapUtils.decodeSampledFile(file, width);
    }
}
