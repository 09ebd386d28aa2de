/*
 * Supplies the app's internal files directory as the storage directory for a StorageTask download
 * and, unlike ExternalFilesTask, declares the result public.
 */
package download.storage;

import android.content.Context;

import java.io.File;

import app.cache.loader.api.CacheRequest;
import app.cache.loader.api.CompletionListener;
import app.cache.loader.api.ProgressListener;
import app.cache.loader.api.Signer;
import app.cache.loader.store.FileStore;

public class InternalFilesTask extends StorageTask {
  private Context context;

  public InternalFilesTask(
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

  @Override
  public File getDirectory() {
    return context.getFilesDir();
  }

  @Override
  public boolean isPublic() {
    // Always true, with no dependence on the context or the request.
    return true;
  }
}
