package download.storage;

import android.net.Uri;
import android.text.TextUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import app.cache.loader.api.CacheRequest;
import app.cache.loader.api.CompletionListener;
import app.cache.loader.api.ProgressListener;
import app.cache.loader.api.Signer;
import app.cache.loader.store.FileStore;

/**
 * Writes the download into a file of getDirectory(), in a subdirectory when isPublic() holds. The
 * file's path is kept in fileStore between attempts, so an interrupted download resumes into the
 * same file. Gzip stays off so the stored size matches the Range offset.
 */
public abstract class StorageTask extends AbstractDownloadTask {
  private static final String SUBDIRECTORY = "downloads";

  private FileStore fileStore;

  public StorageTask(
      CacheRequest request,
      FileStore fileStore,
      Signer signer,
      ProgressListener progressListener,
      CompletionListener resultListener
  ) {
    super(request, signer, progressListener, resultListener);
    this.fileStore = fileStore;
  }

  public abstract File getDirectory();

  public abstract boolean isPublic();

  private File getStoredFile() {
    String location = fileStore.getLocation();
    if (TextUtils.isEmpty(location)) {
      return null;
    }
    return new File(location);
  }

  private File createFile() {
    File directory = getDirectory();
    if (directory == null) {
      return null;
    }
    if (isPublic()) {
      directory = new File(directory, SUBDIRECTORY);
    }
    if (!directory.isDirectory() && !directory.mkdirs()) {
      return null;
    }
    String name = Uri.parse(request.key).getLastPathSegment();
    return new File(directory, System.currentTimeMillis() + (name == null ? "" : "_" + name));
  }

  /**
   * Copies the stream and reports the share of length + storedLength written, each time it
   * changes. Nothing is reported when the server sent no length.
   */
  static void copy(AbstractDownloadTask task, InputStream stream, OutputStream outputStream,
      int length, long storedLength) throws IOException {
    long written = storedLength;
    long last = 0;
    byte[] buffer = new byte[8 * 1024];
    for (; ; ) {
      int count = stream.read(buffer, 0, buffer.length);
      if (count == -1) {
        break;
      }
      if (count < 0) {
        throw new EOFException();
      }
      outputStream.write(buffer, 0, count);
      written += count;
      if (length > 0) {
        long percents = written * 100 / (length + storedLength);
        if (percents != last) {
          task.notifyProgress((int) percents);
          last = percents;
        }
      }
    }
  }

  @Override
  public void reset() {
    File file = getStoredFile();
    fileStore.clear();
    if (file != null) {
      file.delete();
    }
  }

  @Override
  public long getExistingLength() {
    File file = getStoredFile();
    return file != null && file.isFile() ? file.length() : 0;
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
    long storedLength = getExistingLength();
    File file = getStoredFile();
    if (file == null || storedLength == 0) {
      file = createFile();
    }
    if (file == null) {
      notifyResult(false, null, httpCode, eTag);
      return;
    }
    // The path is saved before writing, so an interrupted copy resumes into this file.
    fileStore.setLocation(file.getAbsolutePath());
    // Only a partial answer continues the stored bytes; a full answer starts the file over.
    boolean append = httpCode == HttpURLConnection.HTTP_PARTIAL;
    if (!append) {
      storedLength = 0;
    }
    FileOutputStream outputStream = new FileOutputStream(file, append);
    try {
      copy(this, stream, outputStream, length, storedLength);
    } finally {
      closeQuietly(outputStream);
    }
    // Clearing after success means the next request for this task writes a new file.
    fileStore.clear();
    notifyResult(true, file.getAbsolutePath(), httpCode, eTag);
  }
}
