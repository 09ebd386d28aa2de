/*
 * Immutable description of one fetch; key identifies it in the cache store and in CacheManager's
 * in-flight maps.
 */
package app.cache.loader.api;

public class CacheRequest {
  public final String key;
  public final boolean localOnly;
  public final String sourceUrl;
  public final String targetPath;

  public CacheRequest(
      String key,
      boolean localOnly,
      String sourceUrl,
      String targetPath) {
    this.key = key;
    this.localOnly = localOnly;
    this.sourceUrl = sourceUrl;
    this.targetPath = targetPath;
  }
}
