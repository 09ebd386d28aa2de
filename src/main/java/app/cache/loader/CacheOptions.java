/*
 * Per-fetch settings that CacheManager reads to decide on cache lookup, storing the result and
 * which storage task to build; Builder starts from defaults and copies them into a fresh instance
 * in build.
 */
package app.cache.loader;

import app.bridge.StringDecoder;
import app.cache.loader.api.StorageMode;

public class CacheOptions {
  public boolean checkCacheFirst;
  public boolean writeToCache;
  public boolean useSubdirectory;
  /**
   * Read, together with useSubdirectory, only when CacheManager picks the public-directory task.
   */
  public String rootDirectory;
  public StorageMode storageMode;

  public static class Builder {
    /**
     * Defaults: look up and write the cache, internal storage only, no subdirectory.
     */
    private boolean checkCacheFirst = true;
    private boolean useSubdirectory = false;
    private boolean writeToCache = true;
    private StorageMode storageMode = StorageMode.INTERNAL_ONLY;
    /**
     * No Builder setter changes rootDirectory, so every built instance carries this decoded
     * default.
     */
    private String rootDirectory =
        StringDecoder.decode(9009);

    public CacheOptions build() {
      CacheOptions options = new CacheOptions();
      options.checkCacheFirst = this.checkCacheFirst;
      options.useSubdirectory = this.useSubdirectory;
      options.writeToCache = this.writeToCache;
      options.rootDirectory = this.rootDirectory;
      options.storageMode = this.storageMode;
      return options;
    }

    public Builder setStorageMode(StorageMode storageMode) {
      this.storageMode = storageMode;
      return this;
    }

    public Builder setUseSubdirectory(boolean useSubdirectory) {
      this.useSubdirectory = useSubdirectory;
      return this;
    }

    public Builder setCheckCacheFirst(boolean checkCacheFirst) {
      this.checkCacheFirst = checkCacheFirst;
      return this;
    }

    public Builder setWriteToCache(boolean writeToCache) {
      this.writeToCache = writeToCache;
      return this;
    }
  }
}
