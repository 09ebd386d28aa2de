/*
 * Adapts an ExecutorService to TaskWrapper: wrap returns a task whose run submits the original to
 * the executor and returns at once. The submitted runnable catches whatever the task throws.
 * Loggable ApiExceptions become warnings, with the error code as payload when there is one, and
 * any other Exception becomes an error log. ServiceContainer builds its main, single and cached
 * executors from this class.
 */
package app.concurrent;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.error.ErrorType;
import payload.Payload;
import payload.Payloads;
import app.bridge.StringDecoder;

import com.helpshift.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * Dispatches {@link Task} execution to the underlying {@link ExecutorService}.
 */
public class ExecutorTaskWrapper implements TaskWrapper {
    public final ExecutorService executor;

    public ExecutorTaskWrapper(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public Task wrap(final Task task) {
        return new Task() {
            @Override
            public void run() {
                // The trace is taken on the submitting thread, so the logs below can show where
                // the work was queued from. It is stored on the inner task and overwritten each
                // time the wrapper runs.
                task.creationStackTrace = new Throwable();
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            String TAG = StringDecoder.decode(8225);
                            try {
                                task.run();
                            } catch (ApiException ex) {
                                if (ex.isLoggable()) {
                                    String logMessage = ex.message;
                                    if (logMessage == null) {
                                        logMessage = StringDecoder.decode(8227);
                                    }
                                    ErrorType details = ex.details;
                                    Payload data = null ;
                                    if (details instanceof ErrorCode) {
                                        String code = ((ErrorCode) details).code;
                                        data = Payloads.createStringPayload(StringDecoder.decode(8228), code);
                                    }
                                    Logger.warn(TAG, logMessage, new Throwable[]{ex.cause, task.creationStackTrace}, data);
                                }
                            } catch (Exception ex) {
                                Logger.error(TAG, StringDecoder.decode(8226), new Throwable[]{ex, task.creationStackTrace}, new Payload[0]);
                            }
                        }
                    });
                } catch (RejectedExecutionException ex) {
                    // The executor can reject the submit, for example after shutdown; the task is
                    // then dropped and only a warning is logged.
                    Logger.warn(StringDecoder.decode(1261), StringDecoder.decode(1262), ex);
                }
            }
        };
    }
}
