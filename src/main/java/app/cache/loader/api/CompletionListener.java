/*
 * Callback receiving a fetch's outcome, value, status code and reason.
 */
package app.cache.loader.api;

public interface CompletionListener {
  void onComplete(boolean success, String key, Object value, int code, String reason);
}
