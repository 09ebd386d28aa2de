/*
 * Adapts a ScheduledExecutorService to DelayedTaskWrapper: the returned task, when run, schedules
 * the original once after delayInMillis and returns without waiting. The scheduled runnable
 * catches ApiException and other Exceptions and logs them instead of letting them reach the
 * scheduler. ServiceContainer creates one lazily on a single scheduler thread. Its
 * executeDelayedOnCached uses this wrapper only to hop onto the cached pool, so BackoffTask's
 * retries wait out the delay here and run the real work there.
 */
package app.concurrent;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.error.ErrorType;
import payload.Payload;
import payload.Payloads;
import app.bridge.StringDecoder;

import com.helpshift.util.Logger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A {@link DelayedTaskWrapper} implementation that uses a {@link ScheduledExecutorService}.
 */
public class ScheduledTaskWrapper implements DelayedTaskWrapper {
    public final ScheduledExecutorService scheduler;

    public ScheduledTaskWrapper(ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Task wrapWithDelay(final Task task, final long delayInMillis) {
        return new Task() {
            @Override
            public void run() {
                // Captured when the delayed job is queued, not when it runs, so a later failure
                // can be traced back to the code that scheduled it.
                task.creationStackTrace = new Throwable();
                try {
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            String TAG = StringDecoder.decode(4017);
                            try {
                                task.run();
                            } catch (ApiException ex) {
                                if (ex.isLoggable()) {
                                    String logMessage = ex.message;
                                    if (logMessage == null) {
                                        logMessage = StringDecoder.decode(4019);
                                    }
                                    ErrorType details = ex.details;
                                    Payload data = null;
                                    if (details instanceof ErrorCode) {
                                        String code = ((ErrorCode) details).code;
                                        // When the details are an ErrorCode, its code goes into a
                                        // single string payload; otherwise the warning carries no
                                        // payload.
                                        data = Payloads.createStringPayload(StringDecoder.decode(4020), code);
                                    }
                                    Logger.warn(TAG, logMessage, new Throwable[]{ex.cause, task.creationStackTrace}, data);
                                }
                            } catch (Exception ex) {
                                Logger.error(TAG, StringDecoder.decode(4018), new Throwable[]{ex, task.creationStackTrace}, new Payload[0]);
                            }
                        }
                    }, delayInMillis, TimeUnit.MILLISECONDS);
                } catch (RejectedExecutionException ex) {
                    // A rejected schedule, such as after shutdown, means the task never runs; only
                    // a warning is logged.
                    Logger.warn(StringDecoder.decode(5923), StringDecoder.decode(5924), ex);
                }
            }
        };
    }
}
