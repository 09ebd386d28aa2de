/*
 * Copies a file path or a content Uri into the app's private files directory under a fresh random
 * name. Both copy methods build that name with buildFileName, stream the bytes in 8 KB chunks
 * through context.openFileOutput, then compress the copy if BitmapUtils judges its path to be an
 * image. copyToAppFiles returns the new absolute path. copyUriToAppFiles instead writes the path
 * and a copied flag onto the ConversationSync it is given. Both methods close their streams in
 * finally blocks.
 */
package com.helpshift.support.helpers;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import app.core.conversation.sync.ConversationSync;

import com.helpshift.support.FaqManager;
import com.helpshift.util.BitmapUtils;
import com.helpshift.util.FileUtils;
import com.helpshift.util.Logger;
import com.helpshift.util.SdkState;
import com.helpshift.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import app.bridge.StringDecoder;

/**
 * Utility for managing the file system
 */
public final class AttachmentFiles {

    /**
     * Builds the name from a random UUID set between two decoded strings. The extension is
     * appended only when it is non-null, so a null extension gives a name without one.
     */
    private static String buildFileName(String extension) {
        String base = StringDecoder.decode(1010) + UUID.randomUUID().toString() + StringDecoder.decode(1011);
        if (extension != null) {
            base += StringDecoder.decode(1012) + extension;
        }
        return base;
    }

    /**
     * Returns the absolute path of the copy, or null if a NullPointerException is thrown on the
     * way. An IOException from opening, reading or writing propagates to the caller.
     */
    public static String copyToAppFiles(String inputPath) throws IOException {
        final Context context = SdkState.getAppContext();
        FaqManager fm = new FaqManager(context);
        String extension = FileUtils.getFileExtension(inputPath);
        FileOutputStream out = null;
        InputStream in = null;

        try {
            String newFileName = buildFileName(extension);
            File destFile = new File(context.getFilesDir(), newFileName);
            String outputPath = destFile.getAbsolutePath();
            // If a file with this name is already there, its path is returned and nothing is
            // copied.
            if (destFile.exists()) {
                return outputPath;
            }

            fm.addSearchTerm(newFileName);
            in = new FileInputStream(new File(inputPath));
            out = context.openFileOutput(newFileName, Context.MODE_PRIVATE);

            // read returns the number of bytes it filled, up to 8192, or -1 at end of stream. Only
            // that count is written, so a short last chunk writes no stale bytes.
            byte[] buff = new byte[8192];
            int read;
            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }

            // Compression works on the copy at outputPath after the copy is complete, never on the
            // source file.
            if (BitmapUtils.isImagePath(outputPath)) {
                BitmapUtils.compressImage(outputPath, 1024);
            }

            return outputPath;
        } catch (NullPointerException e) {
            Logger.error(StringDecoder.decode(1013), StringDecoder.decode(1014), e);
            return null;
        } finally {
            // Either stream may still be null here if the failure came before it was opened.
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Copies the content at preMessage.uri and records the result on preMessage: filePath gets the
     * copy's absolute path and copied becomes true. A null uri is only logged and leaves
     * preMessage unchanged. On an IOException the fields keep their old values.
     */
    public static void copyUriToAppFiles(
            @NonNull final ConversationSync preMessage
    ) throws IOException {
        Uri uri = ((Uri) preMessage.uri);
        if (uri == null) {
            Logger.log(StringDecoder.decode(1015), StringDecoder.decode(1016));
            return;
        }

        final Context context = SdkState.getAppContext();
        FaqManager fm = new FaqManager(context);
        FileOutputStream out = null;
        InputStream in = null;

        try {
            String extension = FileUtils.getUriExtension(context, uri);
            String newFileName = buildFileName(extension);
            File destFile = new File(context.getFilesDir(), newFileName);
            String outputPath = destFile.getAbsolutePath();

            // An existing file counts as a finished copy, so the fields are set exactly as they
            // are after a real copy.
            if (destFile.exists()) {
                preMessage.filePath = outputPath;
                preMessage.copied = true;
                return;
            }

            fm.addSearchTerm(newFileName);
            in = context.getContentResolver().openInputStream(uri);
            out = context.openFileOutput(newFileName, Context.MODE_PRIVATE);

            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            // The fields are set before compression, so they already point at the copy if the
            // compression step throws.
            preMessage.filePath = outputPath;
            preMessage.copied = true;

            if (BitmapUtils.isImagePath(outputPath)) {
                // Unlike copyToAppFiles, this passes a value read from the source uri's media
                // column to the compression call.
                BitmapUtils.compressImageToSize(outputPath, 1024, BitmapUtils.getMediaColumnValue(context, uri));
            }

        } finally {
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
        }
    }
}
