/*
 * Downloads files through a CacheManager that runs on a five-thread pool and reports each result
 * to every callback registered under the request key. request first registers the caller's
 * callback, then builds the cache request and options and hands signer, progress and completion
 * hooks to fetch. Progress is broadcast from a copy of the key's callback set, while success or
 * failure takes and removes the whole set, so each callback hears one terminal event per key.
 * Every read or write of the key-to-callbacks map goes through synchronized methods.
 */
package app.support.core;

import android.content.Context;

import app.cache.loader.CacheManager;
import app.cache.loader.CacheOptions;
import app.cache.loader.api.CacheRequest;
import app.cache.loader.api.CompletionListener;
import app.cache.loader.api.ProgressListener;
import app.cache.loader.api.Signer;
import app.cache.loader.api.StorageMode;
import app.concurrent.NamedThreadFactory;
import app.download.ConversationRequest;
import app.download.Dispatcher;
import app.download.RequestCallback;
import app.network.handler.RequestSigner;
import app.sdk.core.platform.http.HttpMethod;
import app.bridge.StringDecoder;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventDispatcher implements Dispatcher {

    private static final TimeUnit keepAliveUnit;
    static {
        keepAliveUnit = TimeUnit.SECONDS;
    }

    /**
     * Maps a request key to the callbacks waiting on it; an entry exists from the first
     * registration for that key until success or failure removes it in takeListeners.
     */
    private Map<String, Set<RequestCallback>> listeners = new HashMap<>();
    private final CacheManager requestClient;

    public EventDispatcher(Context context,
            KeyValueStore pairKeyStore) {
        // Gives the cache manager get and put access to the shared key-value store.
        StoreAdapter loader = new StoreAdapter(pairKeyStore);
        // Five core and five maximum threads with an unbounded queue, so at most five fetches run
        // at once and further work waits in the queue instead of being rejected.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 1, keepAliveUnit,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(StringDecoder.decode(2095)));
        requestClient = new CacheManager(context, loader, executor);
    }

    private synchronized void addListener(String key,
            RequestCallback requestCallback) {
        // A null callback is ignored, so the request still runs but this caller is never notified.
        if (requestCallback == null) {
            return;
        }
        Set hashSet = this.listeners.get(key);
        if (hashSet == null) {
            hashSet = new HashSet();
        }
        hashSet.add(requestCallback);
        // The put is needed for a newly created set and harmless for an existing one; adding the
        // same callback twice keeps one entry because the container is a set.
        this.listeners.put(key, hashSet);
    }

    /**
     * Only INTERNAL_ONLY also sets the subdirectory flag, and every result writes to cache; a null
     * scope throws NullPointerException from the switch, and any other value throws
     * IllegalStateException.
     */
    private CacheOptions buildRequestOptions(Scope scope, boolean checkCacheFirst) {
        boolean useSubdirectory = false;
        StorageMode storageMode;
        switch (scope) {
            case INTERNAL_ONLY:
                storageMode = StorageMode.INTERNAL_ONLY;
                useSubdirectory = true;
                break;
            case EXTERNAL_ONLY:
                storageMode = StorageMode.EXTERNAL_ONLY;
                break;
            case EXTERNAL_OR_INTERNAL:
                storageMode = StorageMode.EXTERNAL_OR_INTERNAL;
                break;
            default:
                throw new IllegalStateException(
                        StringDecoder.decode(2096));
        }
        CacheOptions.Builder builder = new CacheOptions.Builder();
        builder.setCheckCacheFirst(checkCacheFirst);
        builder.setUseSubdirectory(useSubdirectory);
        builder.setWriteToCache(true);
        builder.setStorageMode(storageMode);
        return builder.build();
    }

    /**
     * Copies and removes under one lock, so no callback can be added between the two steps and
     * then dropped unnotified; a second terminal event for the same key finds an empty set.
     */
    private synchronized Set<RequestCallback> takeListeners(String key) {
        Set<RequestCallback> listeners;
        listeners = copyListeners(key);
        removeListeners(key);
        return listeners;
    }

    private synchronized Set<RequestCallback> copyListeners(String key) {
        Set<RequestCallback> listeners = this.listeners.get(key);
        if (listeners == null) {
            listeners = new HashSet<>();
        } else {
            // Notifiers iterate this copy outside the lock, so addListener can keep changing the
            // live set meanwhile.
            listeners = new HashSet<>(listeners);
        }
        return listeners;
    }

    private synchronized void removeListeners(String key) {
        this.listeners.remove(key);
    }

    @Override
    public void request(final ConversationRequest requestAdapter, Scope scope,
            final RequestSigner requestSigner, RequestCallback requestCallback) {
        // Registered before fetch starts so an early completion still finds it; two requests with
        // the same key share one set, and both callbacks get whichever result arrives first.
        addListener(requestAdapter.key, requestCallback);
        final CacheRequest cacheRequest = new CacheRequest(
                requestAdapter.key,
                requestAdapter.localOnly,
                requestAdapter.sourceUrl,
                requestAdapter.targetPath);
        // For example forceRefresh false gives checkCacheFirst true, letting the cache answer
        // before the network.
        boolean checkCacheFirst = !requestAdapter.forceRefresh;
        CacheOptions options = buildRequestOptions(scope,
                checkCacheFirst);
        Signer signer = new Signer() {
            @Override
            public Map<String, String> sign(Map<String, String> paramMap)
                    throws GeneralSecurityException {
                // Returns the same map object it was given, so any signature has to be written
                // into it by signParams.
                requestSigner.signParams(HttpMethod.GET, paramMap);
                return paramMap;
            }
        };
        ProgressListener progressCallback = new ProgressListener() {
            @Override
            public void onProgress(String key, int progress) {
                EventDispatcher.this.notifyProgress(key,
                        progress);
            }
        };
        CompletionListener listener = new CompletionListener() {
            @Override
            public void onComplete(boolean status, String key, Object data,
                    int errorCode, String message) {
                // data must be non-null on success or toString throws; its string is reported as
                // the file path and message is passed on as the eTag.
                if (status)
                    EventDispatcher.this
                            .notifySucceeded(
                                    key,
                                    data.toString(),
                                    message);
                else {
                    EventDispatcher.this
                            .notifyFailed(
                                    key,
                                    errorCode);
                }
            }
        };
        this.requestClient.fetch(cacheRequest, options, signer,
                progressCallback, listener);
    }

    /**
     * The callbacks are removed before they are called, so a later request for the same key starts
     * a fresh set.
     */
    public void notifyFailed(String key, int errorCode) {
        Set<RequestCallback> listeners = takeListeners(key);
        for (RequestCallback listener : listeners) {
            listener.onFailed(key, errorCode);
        }
    }

    /**
     * Same take-then-notify order as notifyFailed, so each registered callback gets exactly one
     * terminal call for this round.
     */
    public void notifySucceeded(String key, String filePath, String eTag) {
        Set<RequestCallback> listeners = takeListeners(key);
        for (RequestCallback listener : listeners) {
            listener.onSucceeded(key, filePath, eTag);
        }
    }

    // Listeners stay registered here, unlike on success or failure
    public void notifyProgress(String key, int progress) {
        Set<RequestCallback> listeners = copyListeners(key);
        for (RequestCallback listener : listeners) {
            listener.onProgress(key, progress);
        }
    }

}
