/*
 * A FileImageSource that decodes the file at full size, ignoring the width. It keeps the EXIF
 * rotation and callback handling it inherits.
 */
package com.helpshift.support.image;

import android.graphics.Bitmap;

import com.helpshift.util.BitmapUtils;

public class PathImageSource extends FileImageSource {
    public PathImageSource(String path) {
        super(path);
    }

    @Override
    public Bitmap decodeBitmap(String file, int width) {
        return BitmapUtils.decodeFile(file);
    }
}
