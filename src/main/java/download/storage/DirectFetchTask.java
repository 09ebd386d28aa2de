package download.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.cache.loader.api.CacheRequest;
import app.cache.loader.api.CompletionListener;
import app.cache.loader.api.ProgressListener;
import app.cache.loader.api.Signer;

/**
 * Fetches without writing to storage: the body is handed to the listener as text. Nothing is kept
 * between attempts, so each one starts from the first byte.
 */
public class DirectFetchTask extends AbstractDownloadTask {

  public DirectFetchTask(
      CacheRequest request,
      Signer signer,
      ProgressListener progressListener,
      CompletionListener resultListener
  ) {
    super(request, signer, progressListener, resultListener);
  }

  @Override
  public void reset() {
  }

  @Override
  public long getExistingLength() {
    return 0;
  }

  @Override
  public boolean isGzipEnabled() {
    return true;
  }

  @Override
  public void writeContent(
      InputStream stream,
      int length,
      int httpCode,
      String eTag
  ) throws IOException {
    ByteArrayOutputStream content = new ByteArrayOutputStream();
    StorageTask.copy(this, stream, content, length, 0);
    notifyResult(true, new String(content.toByteArray(), StandardCharsets.UTF_8), httpCode, eTag);
  }
}
