/*
 * Resizes, rotates and re-encodes images on disk, and classifies paths or content URIs as images
 * against a fixed set of MIME types. compressImageToSize is the main path: it reads only the image
 * bounds, picks a power-of-two sample size with calculateInSampleSize, decodes, scales exactly
 * with scaleBitmap, optionally rotates, and writes the result back over the source file through
 * saveBitmap. decodeSampledFile returns a downsampled Bitmap without writing anything.
 */
package com.helpshift.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import app.bridge.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BitmapUtils {

    private static final Set<String> IMAGE_MIME_TYPES;

    static {
        String image_mime_types[] = {StringDecoder.decode(12719), StringDecoder.decode(12720), StringDecoder.decode(12721), StringDecoder.decode(12722), StringDecoder.decode(12723)};
        IMAGE_MIME_TYPES = new HashSet<String>(Arrays.asList(image_mime_types));

        new HashSet<String>(Arrays.asList(new String[]{image_mime_types[0], image_mime_types[1], StringDecoder.decode(12724)}));
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still exceed the
     * request, so the decoded image stays at least as large as requested. Example: 4000x3000 with
     * a 1000x750 request gives halves 2000 and 1500; at 1 both exceed, so the size becomes 2; at 2
     * the height gives 750, which is not above 750, so 2 is returned. An image already within the
     * request returns 1.
     */
    public static int calculateInSampleSize(int videoWidth, int videoHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (videoHeight > reqHeight || videoWidth > reqWidth) {
            int halfHeight = videoHeight / 2;
            int halfWidth = videoWidth / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        return calculateInSampleSize(width, height, reqWidth, reqHeight);
    }

    public static int computeScaledDimension(int oldWidth, int oldHeight, int newWidth) {
        // Keeps the aspect ratio: 4000 wide by 3000 high, scaled to 1000 wide, gives 750. The
        // float cast avoids integer division truncating the ratio to 0.
        return (int) ((float) oldHeight / oldWidth * newWidth);
    }

    public static Bitmap decodeFile(String filePath) {
        if (!FileUtils.canReadFile(filePath)) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
    }

    public static Bitmap decodeSampledFile(String filePath, int requestedImageSize) {
        if (!FileUtils.canReadFile(filePath)) {
            return null;
        }
        // Decode bounds to compute sampling size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With a positive size, the target height follows the aspect ratio, and a sample size
        // below 4 is raised by one. For 4000x3000 at 1000 this computes 2 and decodes with 3. A
        // size of zero or less skips the bounds pass and uses a fixed sample of 4.
        if (requestedImageSize > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            int h = computeScaledDimension(opts.outWidth, opts.outHeight, requestedImageSize);
            opts.inSampleSize = calculateSampleSize(opts, requestedImageSize, h);
            if (opts.inSampleSize < 4) {
                opts.inSampleSize++;
            }
        } else {
            opts.inSampleSize = 4;
        }
        // Decode the full bitmap with the calculated sampling size.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, opts);
    }

    private static Bitmap scaleBitmap(Bitmap source, int requestedImageSize) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Scale according to the original image size
        float scaleFactor = (float) requestedImageSize / Math.max(sourceHeight, sourceWidth);
        if (scaleFactor >= 1.0f) {
            return source;
        }
        int newWidth = (int) (sourceWidth * scaleFactor);
        int newHeight = (int) (sourceHeight * scaleFactor);
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    public static int getMediaColumnValue(Context context, Uri photoUri) {

        String colName = StringDecoder.decode(12725);

        String column[] = {colName};

        Cursor cursor = null;
        try {
            // Queries one column and returns its integer from the first row. A null cursor, no
            // rows or any exception give 0, and the cursor is closed in every case.
            cursor = context.getContentResolver()
                    .query(photoUri, column, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            // Falls back to 0
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    public static boolean isImageUri(Uri uri, Context context) {

        String mimeType = context.getContentResolver().getType(uri);
        // A null type from getType is not in the set, so it yields false.
        return IMAGE_MIME_TYPES.contains(mimeType);
    }

    public static boolean isImagePath(String path) {
        String extension = FileUtils.getContentTypeFromUrl(path);
        return IMAGE_MIME_TYPES.contains(extension);
    }

    private static Bitmap rotateBitmap(Bitmap original, int degrees) {
        Matrix matrix = new Matrix();
        matrix.preRotate(degrees);
        // createBitmap sizes the output to the rotated bounds, so a 90-degree rotation swaps width
        // and height.
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
    }

    private static void saveBitmap(Bitmap bitmap, String targetPath, String mimeType) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes into memory first, at quality 70: PNG when the MIME type contains a fixed marker
        // string, JPEG otherwise. The target file is opened only after encoding succeeds, so a
        // failed compress leaves the file as it was.
        boolean isSaved = bitmap.compress(mimeType.contains(StringDecoder.decode(12726)) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 70, out);
        String logTag = StringDecoder.decode(12727);
        if (isSaved) {
            byte[] outData = out.toByteArray();
            FileOutputStream fos = null;
            try {
                // Opens without append, so the existing file contents are replaced.
                fos = new FileOutputStream(targetPath, false);
                fos.write(outData);
                fos.flush();
            } catch (IOException e) {
                Logger.error(logTag, StringDecoder.decode(12728), e);
            } finally {
                StreamUtils.closeQuietly(out);
                StreamUtils.closeQuietly(fos);
            }
        } else {
            Logger.info(logTag, StringDecoder.decode(12729));
        }
    }

    public static void compressImage(String sourcePath, int desiredLength) {
        compressImageToSize(sourcePath, desiredLength, 0);
    }

    public static void compressImageToSize(String sourcePath, int desiredLength, int saveWithAngle) {
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }

        File sourceFile = new File(sourcePath);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opts);
        int sourceHeight = opts.outHeight;
        int sourceWidth = opts.outWidth;

        // Example: 4000x3000 with desiredLength 1000 gives 0.25. The sample then targets 1000x750,
        // decoding at sample 2 gives 2000x1500, and scaleBitmap brings it to 1000x750.
        final float scaleFactor = (float) desiredLength / Math.max(sourceHeight, sourceWidth);

        // Source image dimensions are within the requested range
        if (scaleFactor >= 1.0f) {
            // Nothing is rewritten here, so an image already small enough keeps its original
            // encoding and orientation even when saveWithAngle is non-zero.
            return;
        }

        opts.inSampleSize = calculateSampleSize(opts, ((int) (sourceWidth * scaleFactor)), ((int) (sourceHeight * scaleFactor)));
        opts.inJustDecodeBounds = false;

        Bitmap decodedBitmap = BitmapFactory.decodeFile(sourcePath, opts);

        if (decodedBitmap != null) {
            decodedBitmap = scaleBitmap(decodedBitmap, desiredLength);

            if (saveWithAngle != 0) {
                decodedBitmap = rotateBitmap(decodedBitmap, saveWithAngle);
            }

            // Overwrites the source path. A null decode, for an unreadable or non-image file,
            // leaves the file untouched.
            saveBitmap(decodedBitmap, sourcePath, FileUtils.getContentTypeFromUrl(sourcePath));
        }
    }

}
