/*
 * Writes a download into a MediaStore record and keeps the record's content Uri in fileStore until
 * the write completes. writeContent() first takes the stored Uri, or inserts a new record on
 * Android 10 and later. It saves that location, streams the body while reporting percentages,
 * marks the record complete and clears fileStore. getExistingLength() and reset() read the same
 * stored Uri.
 */
package download.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.helpshift.util.Logger;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import app.cache.loader.ContentUriUtils;
import app.cache.loader.api.CacheRequest;
import app.cache.loader.api.CompletionListener;
import app.cache.loader.api.ProgressListener;
import app.cache.loader.api.Signer;
import app.cache.loader.store.FileStore;

import static app.bridge.StringDecoder.decode;

public class MediaStoreTask extends AbstractDownloadTask {

  private FileStore fileStore;
  private Context context;

  public MediaStoreTask(
      Context context,
      CacheRequest request,
      FileStore fileStore,
      Signer signer,
      ProgressListener progressListener,
      CompletionListener resultListener
  ) {
    super(request, signer, progressListener, resultListener);
    this.context = context;
    this.fileStore = fileStore;
  }

  /**
   * Returns null both when ContentUriUtils says the key can't be opened and when parsing throws.
   */
  private Uri parseUri(String key) {
    if (!ContentUriUtils.canOpenUri(context, key)) {
      return null;
    }
    Uri uri = null;
    try {
      uri = Uri.parse(key);
    } catch (Exception e) {
      Logger.warn(decode(262), decode(263), e);
    }
    return uri;
  }

  /**
   * Below Android 10 no record is made, so a download with no stored Uri fails in writeContent().
   * The path picks the image or the downloads collection, and one column starts at 1.
   */
  private Uri insertMediaRecord(String name, String path) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return null;
    }
    ContentValues values = new ContentValues();
    ContentResolver resolver = context.getContentResolver();
    // identify image
    boolean isImage = isImagePath(path);
    String volume = decode(264);
    String pendingColumn = decode(265);
    String typeColumn = decode(266);
    values.put(decode(267), name);
    values.put(typeColumn, path);
    values.put(pendingColumn, 1);
    // select proper collection
    Uri collection = isImage ?
        MediaStore.Images.Media.getContentUri(volume) :
        MediaStore.Downloads.getContentUri(volume);
    // insert in MediaStore
    return resolver.insert(collection, values);
  }

  private void deleteRecord(Uri uri) {
    if (uri == null) {
      return;
    }
    try {
      context.getContentResolver().delete(uri, null, null);
    } catch (Exception e) {
      Logger.warn(decode(268), decode(269), e);
    }
  }

  /**
   * The name is a decoded prefix, the current time in milliseconds and the key's text after its
   * last separator. If the separator is absent, lastIndexOf gives -1 and the whole key is
   * appended.
   */
  private String buildFileName() {
    return decode(270) +
        System.currentTimeMillis() +
        request.key.substring(request.key.lastIndexOf(decode(271)) + 1);
  }

  /**
   * An empty location gives null. A location that can't be opened is cleared from fileStore, so
   * later calls don't retry it.
   */
  private Uri getStoredUri() {
    String key = fileStore.getLocation();
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    Uri uri = parseUri(key);
    if (uri != null) {
      return uri;
    }
    fileStore.clear();
    return null;
  }

  private Uri resolveUri() {
    Uri uri = getStoredUri();
    if (uri != null) {
      return uri;
    }
    uri = insertMediaRecord(buildFileName(), request.sourceUrl);
    return uri;
  }

  private boolean isImagePath(String path) {
    if (TextUtils.isEmpty(path)) {
      return false;
    }
    boolean image = false;
    // A pattern or matcher error is logged and treated as not an image.
    String pattern = decode(272);
    try {
      image = Pattern.compile(pattern).matcher(path).matches();
    } catch (Exception e) {
      Logger.warn(decode(273), decode(274), e);
    }
    return image;
  }


  private void markComplete(Uri uri, String path) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return;
    }
    ContentValues values = new ContentValues();
    isImagePath(path);
    values.put(decode(275), 0);
    context.getContentResolver().update(uri, values, null, null);
  }

  @Override
  public void reset() {
    // The Uri is read before clear(), because getStoredUri() depends on the location held in
    // fileStore.
    Uri uri = getStoredUri();
    fileStore.clear();
    deleteRecord(uri);
  }

  @Override
  public long getExistingLength() {
    // Returns 0 when no Uri is stored or opening it fails; otherwise it returns the record's
    // current size.
    long size = 0;
    Uri uri = getStoredUri();
    if (uri != null) {
      ParcelFileDescriptor descriptor = null;
      try {
        descriptor = context.getContentResolver().openFileDescriptor(uri, decode(276));
        if (descriptor != null) {
          size = descriptor.getStatSize();
        }
      } catch (Exception e) {
        Logger.warn(decode(277), decode(278), e);
      } finally {
        if (descriptor != null) {
          try {
            descriptor.close();
          } catch (Exception e) {
          }
        }
      }
    }
    return size;
  }

  @Override
  public boolean isGzipEnabled() {
    return false;
  }

  @Override
  public void writeContent(
      InputStream stream,
      int length,
      int httpCode,
      String eTag
  ) throws IOException {
    // length already stored, used to compute the progress
    long storedLength = getExistingLength();
    Uri uri = resolveUri();
    FileOutputStream outputStream = null;
    if (uri == null) {
      notifyResult(false, null, httpCode, eTag);
      return;
    } else {
      // The location is saved before writing, so a run that stops early leaves it for
      // getExistingLength() and reset().
      fileStore.setLocation(uri.toString());
    }

    ParcelFileDescriptor descriptor = null;
    try {
      descriptor = context.getContentResolver().openFileDescriptor(uri, decode(279));
      if (descriptor == null) {
        notifyResult(false, null, httpCode, eTag);
        return;
      } else {
        outputStream = new FileOutputStream(descriptor.getFileDescriptor());
      }
      long last = 0; // last reported percentage
      int bufferSize = 8 * 1024;
      byte buffer[] = new byte[bufferSize];
      for (; ; ) {
        int count;
        count = stream.read(buffer, 0, bufferSize);
        if (count == -1) {
          break;
        }
        if (count < 0) {
          throw new EOFException();
        }
        outputStream.write(buffer, 0, count);
        // Compute percentage and report it only when it changes.
        long percents = (long) ((((float) descriptor.getStatSize())
            / (length + storedLength)) * 100);
        if (percents != last) {
          notifyProgress((int) percents);
          last = percents;
        }
      }
      markComplete(uri, request.sourceUrl);
      // After this, the next download with this store inserts a new record.
      fileStore.clear();
      Logger.debug(decode(280), decode(281) + request.key + decode(282) + uri);
      notifyResult(true, uri, httpCode, eTag);
    } finally {
      closeQuietly(outputStream);
      ContentUriUtils.closeQuietly(descriptor);
    }
  }
}
