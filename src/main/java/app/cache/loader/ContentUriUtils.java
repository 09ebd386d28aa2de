/*
 * Helpers that tell content URIs from file paths and test whether a content URI can still be
 * opened through the ContentResolver.
 */
package app.cache.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import app.bridge.StringDecoder;

public class ContentUriUtils {
  public static boolean canOpenUri(Context context, String uriString) {
    if (!isContentUri(uriString)) return false;
    ParcelFileDescriptor fd = null;
    try {
      Uri uri = Uri.parse(uriString);
      ContentResolver resolver = context.getContentResolver();
      // Opening a descriptor in the decoded mode is the probe; any exception gives false, and
      // finally closes the descriptor either way.
      fd = resolver.openFileDescriptor(
          uri, StringDecoder.decode(3096));
      return fd != null;
    } catch (Exception e) {
      return false;
    } finally {
      closeQuietly(fd);
    }
  }

  public static void closeQuietly(ParcelFileDescriptor fd) {
    if (fd == null) return;
    try {
      fd.close();
    } catch (IOException ignored) {
    }
  }

  public static boolean isContentUri(String uriString) {
    // Null and empty strings are never content URIs.
    if (uriString == null || uriString.length() == 0) return false;
    return uriString.startsWith(
        StringDecoder.decode(3097));
  }
}
