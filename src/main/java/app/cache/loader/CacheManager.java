/*
 * Deduplicates downloads by key and caches their results. fetch either answers from the cache
 * store, adds its listeners to a download already in flight, or builds a task for the chosen
 * storage mode and runs it on the executor. callbacksByKey and progressByKey hold one listener
 * queue per in-flight key. The wrapper listeners made in createTask fan each progress update and
 * the final result out to those queues. On completion the result is stored when caching is on,
 * both queues are removed under the manager lock, and each queued listener is called.
 */
package app.cache.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.cache.loader.api.CacheRequest;
import app.cache.loader.api.CompletionListener;
import app.cache.loader.api.ProgressListener;
import app.cache.loader.api.Signer;
import app.cache.loader.api.Storage;
import app.cache.loader.store.CacheStore;
import app.cache.loader.store.FileStore;

import app.bridge.StringDecoder;

import com.helpshift.util.Logger;

import download.storage.AbstractDownloadTask;
import download.storage.DirectFetchTask;
import download.storage.ExternalFilesTask;
import download.storage.InternalFilesTask;
import download.storage.MediaStoreTask;
import download.storage.PublicDirectoryTask;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class CacheManager {
  private Context context;
  private Storage storage;
  private CacheStore store;
  private ThreadPoolExecutor executor;
  /**
   * A key counts as in flight while it has queues here and in progressByKey; fetch puts both and
   * the completion wrapper removes both under the manager lock.
   */
  public ConcurrentHashMap<String, ConcurrentLinkedQueue<CompletionListener>> callbacksByKey;
  public ConcurrentHashMap<String, ConcurrentLinkedQueue<ProgressListener>> progressByKey;

  public CacheManager(Context context, Storage storage, ThreadPoolExecutor executor) {
    this.context = context;
    this.storage = storage;
    this.executor = executor;
    callbacksByKey = new ConcurrentHashMap<>();
    progressByKey = new ConcurrentHashMap<>();
    // The store wraps the same Storage that each task's FileStore is given.
    store = new CacheStore(storage);
  }

  /**
   * Static accessor the anonymous completion wrapper uses to reach the store of its enclosing
   * manager.
   */
  public static CacheStore getStore(CacheManager manager) {
    return manager.store;
  }

  /**
   * A usable cache hit completes on the caller's thread and starts no task. Null listeners are
   * never queued. Fetches run under the lock the completion listener takes to remove the key, so a
   * fetch either joins a batch before it is taken or starts a new one.
   */
  public synchronized void fetch(CacheRequest request,
      CacheOptions options, Signer signer, ProgressListener progressListener, CompletionListener completionListener) {
    // With checkCacheFirst off, a cached entry is neither returned nor checked for staleness, and
    // the download runs again.
    if (options.checkCacheFirst) {
      String cachedValue = resolveCachedPath(request.key);
      if (!TextUtils.isEmpty(cachedValue)) {
        if (completionListener != null) {
          // The cached path or URI is passed as the value with code 200, the same shape a fresh
          // download reports.
          completionListener.onComplete(true, request.key, cachedValue, HttpURLConnection.HTTP_OK, StringDecoder.decode(3197));
        }
        return;
      }
    }

    ConcurrentLinkedQueue<CompletionListener> callbacks = callbacksByKey.get(request.key);
    ConcurrentLinkedQueue<ProgressListener> progresses = progressByKey.get(request.key);
    // Both queues must exist for the key to count as in flight; they are put and removed together.
    boolean isInProgress = callbacks != null && progresses != null;
    if (isInProgress) {
      // A joining caller's request, options and signer are ignored; the first caller's task
      // decides where the file goes and whether it is cached.
      if (completionListener != null) {
        callbacks.add(completionListener);
      }
      if (progressListener != null) {
        progresses.add(progressListener);
      }
      return;
    }

    ConcurrentLinkedQueue<CompletionListener> newCallbacks = new ConcurrentLinkedQueue<>();
    ConcurrentLinkedQueue<ProgressListener> newProgresses = new ConcurrentLinkedQueue<>();
    if (completionListener != null) {
      newCallbacks.add(completionListener);
    }
    if (progressListener != null) {
      newProgresses.add(progressListener);
    }
    // The task is made first, so a mode that throws leaves no key in flight. Queues must be
    // registered before the task runs so its progress and completion find them.
    AbstractDownloadTask task = createTask(request, options, signer);
    callbacksByKey.put(request.key, newCallbacks);
    progressByKey.put(request.key, newProgresses);

    // The task runs outside the lock; its wrapper listeners reach back into the two maps by key.
    executor.execute(task);
  }

  /**
   * Each task gets fresh fan-out wrappers, and the completion wrapper keeps these options, so the
   * first caller's writeToCache decides whether a success is stored.
   */
  private AbstractDownloadTask createTask(CacheRequest request, CacheOptions options, Signer signer) {
    ProgressListener progressListener = createProgressListener();
    CompletionListener completionListener = createCompletionListener(options);

    // With caching off there is no FileStore, and the completion wrapper skips the store as well.
    if (!options.writeToCache) {
      return new DirectFetchTask(request, signer, progressListener, completionListener);
    }

    FileStore fileStore = new FileStore(request, storage);
    switch (options.storageMode) {
      case INTERNAL_ONLY:
        return new InternalFilesTask(
          context,
          request,
          fileStore,
          signer,
          progressListener,
          completionListener);
      case EXTERNAL_ONLY:
        // Under scoped storage EXTERNAL_ONLY goes through MediaStoreTask; otherwise it needs the
        // permission checked below and writes under options.rootDirectory.
        if (usesScopedStorage()) {
          return new MediaStoreTask(
            context,
            request,
            fileStore,
            signer,
            progressListener,
            completionListener);
        }
        // Without the permission the request fails at once rather than falling back to internal
        // storage as EXTERNAL_OR_INTERNAL does.
        if (!hasStoragePermission()) {
          throw new IllegalStateException(
            StringDecoder.decode(3193));
        }
        return new PublicDirectoryTask(
          context,
          request,
          options.rootDirectory,
          options.useSubdirectory,
          fileStore,
          signer,
          progressListener,
          completionListener);
      // Tried in order: app external files under scoped storage, the public directory with
      // permission, then internal files; e.g. API 28 without the permission gives
      // InternalFilesTask.
      case EXTERNAL_OR_INTERNAL:
        if (usesScopedStorage()) {
          return new ExternalFilesTask(
            context,
            request,
            fileStore,
            signer,
            progressListener,
            completionListener);
        }
        if (hasStoragePermission()) {
          return new PublicDirectoryTask(
            context,
            request,
            options.rootDirectory,
            options.useSubdirectory,
            fileStore,
            signer,
            progressListener,
            completionListener);
        }
        return new InternalFilesTask(
          context,
          request,
          fileStore,
          signer,
          progressListener,
          completionListener);
      // All three shown modes are handled above, so this is not reached by them; a null
      // storageMode throws NullPointerException at the switch instead.
      default:
        throw new IllegalStateException(StringDecoder.decode(3192));
    }
  }

  /**
   * Asks PackageManager about the decoded permission for this package. Any exception is logged at
   * debug level and read as not granted, which sends EXTERNAL_OR_INTERNAL to internal storage and
   * makes EXTERNAL_ONLY throw.
   */
  private boolean hasStoragePermission() {
    String permission =
        StringDecoder.decode(3194);
    try {
      String packageName = context.getPackageName();
      return context.getPackageManager().checkPermission(permission, packageName)
          == PackageManager.PERMISSION_GRANTED;
    } catch (Exception e) {
      String errorMsg = StringDecoder.decode(3195)
          + permission;
      Logger.debug(
          StringDecoder.decode(3196),
          errorMsg,
          e
      );
      return false;
    }
  }

  // Scoped storage is in force from API 29 unless the app opted into legacy external storage.
  private boolean usesScopedStorage() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return !Environment.isExternalStorageLegacy();
    }
    return false;
  }

  // Returns the cached location only if it can still be read; stale entries are dropped.
  private String resolveCachedPath(String key) {
    // A missing or empty value returns null without touching the store.
    String cachedValue = store.get(key);
    if (TextUtils.isEmpty(cachedValue)) {
      return null;
    }
    // Content URIs are probed by opening a descriptor, plain paths by exists and canRead.
    if (ContentUriUtils.isContentUri(cachedValue)) {
      if (ContentUriUtils.canOpenUri(context, cachedValue)) {
        return cachedValue;
      }
    } else {
      File cachedFile = new File(cachedValue);
      if (cachedFile.exists() && cachedFile.canRead()) {
        return cachedValue;
      }
    }
    // Dropping the entry lets fetch go on to download, and a successful result then replaces it.
    store.remove(key);
    return null;
  }

  private CompletionListener createCompletionListener(CacheOptions options) {
    return new CompletionListener() {
      @Override
      public void onComplete(boolean success, String key, Object value, int code, String reason) {
        // The store is written before the key leaves the maps, so a fetch arriving meanwhile
        // either joins this batch or, with checkCacheFirst, reads the new entry.
        if (success && options.writeToCache) {
          CacheManager.getStore(CacheManager.this).put(key, value.toString());
        }
        ConcurrentLinkedQueue<CompletionListener> callbacks;
        // Only the removal is locked; the listeners below run after the lock is released, so
        // callbacks never run while holding the manager lock.
        synchronized (CacheManager.this) {
          callbacks = callbacksByKey.remove(key);
          progressByKey.remove(key);
        }
        if (callbacks != null) {
          for (CompletionListener callback : callbacks) {
            if (callback != null) {
              callback.onComplete(success, key, value, code, reason);
            }
          }
        }
      }
    };
  }

  private ProgressListener createProgressListener() {
    return new ProgressListener() {
      @Override
      public void onProgress(String key, int progress) {
        // The queue is looked up on every update without the lock; updates after completion find
        // no queue and are dropped, and listeners that join mid-download only see later updates.
        ConcurrentLinkedQueue<ProgressListener> progresses = progressByKey.get(key);
        if (progresses != null) {
          for (ProgressListener listener : progresses) {
            if (listener != null) {
              listener.onProgress(key, progress);
            }
          }
        }
      }
    };
  }
}
