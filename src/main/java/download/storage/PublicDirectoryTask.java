/*
 * Stores a StorageTask download in a shared public external-storage directory. That is the named
 * subDirectory, or Downloads when none is given. The result counts as public only when a
 * subdirectory was named and allowed is set.
 */
package download.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.cache.loader.api.CacheRequest;
import app.cache.loader.api.CompletionListener;
import app.cache.loader.api.ProgressListener;
import app.cache.loader.api.Signer;
import app.cache.loader.store.FileStore;

public class PublicDirectoryTask extends StorageTask {
  private String subDirectory;
  private boolean allowed;

  public PublicDirectoryTask(
      Context context,
      CacheRequest request,
      String subDirectory,
      boolean allowed,
      FileStore fileStore,
      Signer signer,
      ProgressListener progressListener,
      CompletionListener resultListener
  ) {
    super(request, fileStore, signer, progressListener, resultListener);
    this.subDirectory = subDirectory;
    this.allowed = allowed;
  }

  @Override
  public File getDirectory() {
    // Null and empty both fall back to Downloads.
    if (TextUtils.isEmpty(subDirectory)) {
      return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    } else {
      return Environment.getExternalStoragePublicDirectory(subDirectory);
    }
  }

  @Override
  public boolean isPublic() {
    // Only null is checked, so an empty subDirectory returns allowed while getDirectory() uses
    // Downloads.
    if (subDirectory != null) {
      return allowed;
    } else {
      return false;
    }
  }
}
