/*
 * Fetches the remote config through a chain of request handlers, parses the response, saves it to
 * the settings store, records the sync time, and then passes the payload and signature to
 * ConfigSync. requestConfig claims the inProgress flag with a compare-and-set and runs the fetch
 * on the cached executor. onError is registered with the backoff manager for CONFIG events and
 * re-runs the fetch on its own thread. Success or failure is reported to an optional, weakly held
 * callback.
 */
package app.settings;

import app.auth.storage.ConfigStorage;
import app.auth.storage.StorageProvider;
import app.concurrent.ServiceContainer;
import app.concurrent.Task;
import app.error.ErrorCallback;
import app.error.ErrorReporter.LifecycleEvent;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.network.handler.ApiConfig;
import app.network.handler.AuthErrorHandler;
import app.network.handler.HttpStatus;
import app.network.handler.NonRetriableHandler;
import app.network.handler.QueryGetRequest;
import app.network.handler.RequestParams;
import app.network.handler.RequestHandler;
import app.network.handler.SessionCookieHandler;
import app.network.handler.UnhandledStatusHandler;
import app.support.settings.config.ConfigData;
import app.resources.sync.ConfigSync;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.ApiSettings;
import app.sdk.core.platform.http.RequestBody;

import com.helpshift.util.ResultHandler;
import com.helpshift.util.StringUtils;
import com.helpshift.util.Logger;

import app.bridge.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigFetcher implements ErrorCallback {
    private SdkComponentProvider platform;
    private ServiceContainer sdk;
    private SettingsStore settings;
    private ApiSettings parser;

    /**
     * Set from the moment requestConfig claims it until the finally block in fetchConfig clears
     * it. onError and isInProgress read it to skip starting a second fetch.
     */
    private final AtomicBoolean inProgress;

    /**
     * Held weakly so the fetcher does not keep the callback alive. Once the callback is collected,
     * notifications are silently dropped.
     */
    private WeakReference<ResultHandler<Void, Void>> callbackRef;

    public ConfigFetcher(SdkComponentProvider platform, ServiceContainer sdk) {
        this.platform = platform;
        this.sdk = sdk;
        this.settings = sdk.getSettings();
        this.parser = platform.createApiSettings();

        // Registers this object so that scheduled CONFIG retries come back through onError.
        this.sdk.getBackoffManager().register(LifecycleEvent.CONFIG, this);
        this.inProgress = new AtomicBoolean(false);
    }

    /**
     * Called from the anonymous Task in requestConfig, where the fetch runs.
     */
    public static void runFetch(ConfigFetcher fetcher) {
        fetcher.fetchConfig();
    }

    public static ServiceContainer getSdk(ConfigFetcher fetcher) {
        return fetcher.sdk;
    }

    public static void notifyResult(ConfigFetcher fetcher, boolean success) {
        fetcher.notifyCallback(success);
    }

    /**
     * Does nothing if no callback was set or if it has been collected. Both outcomes pass null
     * because the handler's types are Void.
     */
    private void notifyCallback(boolean success) {
        if (callbackRef != null) {
            ResultHandler<Void, Void> cb = callbackRef.get();
            if (cb != null) {
                if (success) {
                    cb.onSuccess(null);
                } else {
                    cb.onFailure(null);
                }
            }
        }
    }

    private void fetchConfig() {
        // Set again here because the onError path calls this method directly without claiming the
        // flag.
        inProgress.set(true);

        final String tag = StringDecoder.decode(7178);
        Logger.debug(tag, StringDecoder.decode(7179));

        StorageProvider storage = sdk.getStorageProvider();
        ConfigStorage configStorage = storage.getConfigStorage();

        String route = ApiConfig.sdkVersion;
        QueryGetRequest getRequest = new QueryGetRequest(route, sdk, platform);
        AuthErrorHandler authHandler = new AuthErrorHandler(getRequest);
        SessionCookieHandler cookieHandler = new SessionCookieHandler(authHandler, platform, route);
        NonRetriableHandler nonRetriableHandler = new NonRetriableHandler(cookieHandler);
        // handle is called on UnhandledStatusHandler, the last wrapper built. Each wrapper receives
        // the one built before it, so the handlers that map specific statuses see them first.
        RequestHandler handler = new UnhandledStatusHandler(nonRetriableHandler);
        // The request body is built from the currently stored config.
        RequestBody body = new RequestBody(RequestParams.buildIssueParams(configStorage));

        // Stays null on a 304 response or a swallowed NON_RETRIABLE error, so ConfigSync is
        // skipped at the end.
        ConfigData configData = null;

        try {
            ApiResponse out = handler.handle(body);
            Logger.debug(tag, StringDecoder.decode(7180));

            configData = parser.parse(out.body);

            settings.saveSettings(configData);
            // Runs only after the new config is saved, so the forwarded event sees the stored
            // data.
            settings.forwardEvent(configStorage, configData, storage);
            settings.recordSyncTimeSeconds();

            Logger.debug(tag, StringDecoder.decode(7181));
            notifyCallback(true);

        } catch (ApiException e) {
            Object desc = e.details;
            // A 304 arrives as an ApiException whose details is an ErrorCode carrying that status
            // code.
            if (desc instanceof ErrorCode && ((ErrorCode) desc).statusCode == HttpStatus.HTTP_NOT_MODIFIED.intValue()) {
                // Config unchanged on the server: only the sync time is updated
                Logger.debug(tag, StringDecoder.decode(7182));
                settings.recordSyncTimeSeconds();
                notifyCallback(true);

            } else if (e.details != ErrorCode.NON_RETRIABLE) {
                // Any other ApiException reaches the caller. NON_RETRIABLE is swallowed, and the
                // callback is not notified.
                throw e;
            }

        } finally {
            // Cleared on success and on failure alike, before ConfigSync runs, so a new request
            // can start while this one's sync is still running.
            inProgress.set(false);
        }

        if (configData != null) {
            // Runs outside the try block, so its exceptions skip the 304 and NON_RETRIABLE
            // handling above.
            new ConfigSync(platform, sdk).sync(configStorage, configData.payload, configData.signature);
        }
    }

    @Override
    public void onError(LifecycleEvent event) {
        // Retries only when no fetch is running and StringUtils.isBlank holds for the value stored under
        // ApiConfig.sdkVersion. The fetch runs on the thread delivering the event.
        if (event == LifecycleEvent.CONFIG && !inProgress.get()) {
            String version = platform.getLocalStorage().getGlobal(ApiConfig.sdkVersion);
            if (StringUtils.isBlank(version)) {
                Logger.debug(StringDecoder.decode(7184), StringDecoder.decode(7183) + callbackRef);
                fetchConfig();
            }
        }
    }

    /**
     * Returns at once if a fetch is queued or running; otherwise the fetch runs on the cached
     * executor.
     */
    public void requestConfig(final boolean notifyIssues) {
        // Only one caller can flip the flag from false to true; the others return here without
        // queuing anything.
        if (!inProgress.compareAndSet(false, true)) {
            Logger.debug(StringDecoder.decode(7185), StringDecoder.decode(7186));
            return;
        }

        sdk.runOnCachedExecutor(new Task() {
            @Override
            public void run() {
                try {
                    ConfigFetcher.runFetch(ConfigFetcher.this);
                } catch (ApiException e) {
                    // A backoff retry is scheduled only when notifyIssues is set and the error is
                    // retriable. The status code goes to the backoff manager, which later calls
                    // onError.
                    if (notifyIssues) {
                        if (e.details != ErrorCode.NON_RETRIABLE) {
                            sdk.getBackoffManager().scheduleRetry(LifecycleEvent.CONFIG, e.getStatusCode());
                        }
                    }
                    // Failure is reported before rethrowing, so the callback hears about it even
                    // though the exception leaves the task.
                    notifyResult(ConfigFetcher.this, false);
                    throw e;
                }
            }
        });
    }

    public boolean isInProgress() {
        return inProgress.get();
    }

    public void setCallback(ResultHandler<Void, Void> callback) {
        // Passing null clears the callback, so later results are not reported.
        this.callbackRef = callback == null ? null : new WeakReference<ResultHandler<Void, Void>>(callback);
    }
}
