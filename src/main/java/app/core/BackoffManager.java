package app.core;

import app.concurrent.ServiceContainer;
import app.concurrent.Task;
import app.core.backoff.BackoffPolicy;
import app.error.ErrorCallback;
import app.error.ErrorReporter.LifecycleEvent;
import app.sdk.core.error.ApiException;
import app.support.core.SdkComponentProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs a failed background job again through the callback registered for its event, after the
 * policy's delay. A retry that fails schedules the next one; one that succeeds, or the policy
 * giving up, resets the policy.
 */
public class BackoffManager {
    private final ServiceContainer container;
    private final BackoffPolicy backoffPolicy;
    private final Map<LifecycleEvent, ErrorCallback> callbacks = new ConcurrentHashMap<>();

    public BackoffManager(ServiceContainer container, SdkComponentProvider platform,
                          BackoffPolicy backoffPolicy) {
        this.container = container;
        this.backoffPolicy = backoffPolicy;
    }

    public void register(LifecycleEvent event, ErrorCallback callback) {
        callbacks.put(event, callback);
    }

    /**
     * Called after a job under event failed with status.
     */
    public void scheduleRetry(final LifecycleEvent event, int status) {
        long delay = backoffPolicy.delayFor(status);
        if (delay == -100L) {
            backoffPolicy.reset();
            return;
        }
        container.executeDelayedOnCached(new Task() {
            @Override
            public void run() {
                ErrorCallback callback = callbacks.get(event);
                if (callback == null) {
                    return;
                }
                try {
                    callback.onError(event);
                    backoffPolicy.reset();
                } catch (ApiException e) {
                    scheduleRetry(event, e.getStatusCode());
                    throw e;
                }
            }
        }, delay);
    }
}
