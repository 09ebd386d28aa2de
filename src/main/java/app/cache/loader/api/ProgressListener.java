/*
 * Callback receiving integer progress updates for a key.
 */
package app.cache.loader.api;

public interface ProgressListener {
  void onProgress(String key, int percentage);
}
