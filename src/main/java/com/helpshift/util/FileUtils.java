/*
 * Small file and URI helpers: reading extensions, probing content types through java.net.URL
 * connections, checking and deleting local files, downloading a URL into a file, and testing MIME
 * types against a fixed supported set. The helpers catch their failures, log them via Logger, and
 * return null or false rather than throwing. deleteFile and canReadFile both go through
 * getExistingFile, so blank or missing paths are handled in one place.
 */
package com.helpshift.util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.webkit.MimeTypeMap;

import app.bridge.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FileUtils {
    public static final String LOG_TAG = null;
    /**
     * Read by isSupportedMimeType using exact string matching.
     */
    private static final Set<String> MIME_TYPES;

    static {
        StringDecoder.initClass(FileUtils.class, 166);
        String supported_mime_types[] = {
                StringDecoder.decode(6781),
                StringDecoder.decode(6782),
                StringDecoder.decode(6783),
                StringDecoder.decode(6784),
                StringDecoder.decode(6785),
                StringDecoder.decode(6786),
                StringDecoder.decode(6787)
        };
        MIME_TYPES = new HashSet<String>(Arrays.asList(supported_mime_types));
    }

    public static boolean canOpenUri(Uri uri, Context context) {
        ParcelFileDescriptor fileDescriptor = null;
        boolean result = false;
        try {
            // This only tests whether the URI can be opened: the descriptor is closed at once in
            // finally, and any failure to open gives false.
            fileDescriptor = context.getContentResolver().openFileDescriptor(uri, StringDecoder.decode(6788));
            result = fileDescriptor != null;
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(6789) + uri, e);
        } finally {
            try {
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                }
            } catch (IOException e) {
                // do nothing
            }
        }
        return result;
    }

    public static String getFileExtension(String fileUrl) {
        if (StringUtils.isBlank(fileUrl)) {
            return null;
        }
        int posLastSlash = fileUrl.lastIndexOf('/');
        int posLastDot = fileUrl.lastIndexOf('.');
        // The dot must not be first or last, and must come after the last slash. "a/b.png" gives
        // "png", while ".png", "name." and "dir.v2/file" give null.
        if (posLastDot > 0 && posLastDot < fileUrl.length() - 1 && posLastSlash < posLastDot) {
            return fileUrl.substring(posLastDot + 1);
        } else {
            return null;
        }
    }

    /**
     * Method to get file extension from a URI
     * @param context Instance of android.content.Context
     * @param uri Instance of android.net.Uri
     * @return String representing the extension of file in the URI
     */
    public static String getUriExtension(Context context, @NonNull Uri uri) {
        String type = uri.getScheme();
        // When the scheme equals the fixed string, the extension comes from the content resolver's
        // MIME type; otherwise it is taken from the path text through a file URI. MimeTypeMap can
        // return null in either branch.
        return StringDecoder.decode(6790).equals(type)
                ? MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri))
                : MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
    }

    /**
     * Method to find the content type of a URL built from the given string.
     *
     * @param urlStr the target url
     * @return String representing the content type of the target url, or null on failure.
     */
    public static String getContentTypeFromUrl(String urlStr) {
        try {
            // The path is prefixed to form a URL; a malformed result is logged and null is
            // returned.
            URL url = new URL(StringDecoder.decode(6791) + urlStr);
            return getContentType2(url);
        } catch (MalformedURLException e) {
            Logger.error(LOG_TAG, StringDecoder.decode(6792), e);
        }
        return null;
    }

    public static String getContentType2(URL url) {
        try {
            // Any exception while opening the connection or reading its type gives null.
            return url.openConnection().getContentType();
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(6793), e);
        }
        return null;
    }

    public static boolean isSupportedMimeType(String mimeType) {
        return MIME_TYPES.contains(mimeType);
    }

    /**
     * Downloads the contents of url into a local file.
     *
     * @param url         Instance of java.net.URL
     * @param destination Instance of java.io.File representing the file in local file system.
     */
    public static void downloadFile(URL url, File destination) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = url.openStream();
            os = new FileOutputStream(destination);
            byte[] buffer = new byte[500];
            int count;
            // Copies in 500-byte chunks until read returns -1. A failure partway is logged and can
            // leave a partly written destination; both streams are closed either way.
            while ((count = is.read(buffer, 0, buffer.length)) >= 0) {
                os.write(buffer, 0, count);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(6794), e);
        } finally {
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(os);
        }
    }

    public static boolean deleteFile(String filePath) {
        File file = getExistingFile(filePath);
        // False for blank or missing paths, and also when delete fails.
        return file != null && file.delete();
    }

    public static boolean canReadFile(String filePath) {
        File file = getExistingFile(filePath);
        return file != null && file.canRead();
    }

    // returns null if file does not exist
    public static File getExistingFile(String filePath) {
        // Blank paths are rejected before a File is built, so callers need no separate check.
        if (!StringUtils.isBlank(filePath)) {
            final File file = new File(filePath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }
}
