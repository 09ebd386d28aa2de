/*
 * Supplies the app-specific external files root as the storage directory for a StorageTask
 * download, and declares the result not public. The context is kept only for that lookup.
 */
package download.storage;

import android.content.Context;

import java.io.File;

import app.cache.loader.api.CacheRequest;
import app.cache.loader.api.CompletionListener;
import app.cache.loader.api.ProgressListener;
import app.cache.loader.api.Signer;
import app.cache.loader.store.FileStore;

public class ExternalFilesTask extends StorageTask {
  private Context context;

  public ExternalFilesTask(
      Context context,
      CacheRequest request,
      FileStore fileStore,
      Signer signer,
      ProgressListener progressListener,
      CompletionListener resultListener
  ) {
    super(request, fileStore, signer, progressListener, resultListener);
    this.context = context;
  }

  /**
   * getExternalFilesDir(null) returns null when shared storage is unavailable.
   */
  @Override
  public File getDirectory() {
    return context.getExternalFilesDir(null);
  }

  @Override
  public boolean isPublic() {
    return false;
  }
}
