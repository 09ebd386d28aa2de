/*
 * Where CacheManager writes downloads: internal, external, or external with fallback.
 */
package app.cache.loader.api;

public enum StorageMode {
  INTERNAL_ONLY,
  EXTERNAL_ONLY,
  EXTERNAL_OR_INTERNAL
}
