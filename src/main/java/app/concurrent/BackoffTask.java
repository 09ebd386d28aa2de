/*
 * Runs a wrapped task over and over, delaying each next run by what the backoff policy returns for
 * the last status code. start marks the loop live and queues the first run. Each run executes the
 * task and maps success to HTTP_OK, or an ErrorCode failure to its status code. It then asks the
 * policy for the next delay and queues itself again, or notifies the listener when the policy
 * answers -100. stop only clears the flag and resets the policy, so a run that is already queued
 * returns at once when it fires.
 */
package app.concurrent;

import app.core.backoff.BackoffPolicy;
import app.network.handler.HttpStatus;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.bridge.StringDecoder;

import com.helpshift.util.Logger;

/**
 * A {@link Task} wrapper that runs the wrapped task repeatedly, spaced by its backoff policy.
 *
 */
public class BackoffTask extends Task {
    private final ServiceContainer container;
    private final BackoffMode priority;
    private final Task task;
    private BackoffPolicy backoffPolicy;
    private final BackoffTask.ExhaustedListener exhaustedListener;
    /**
     * Volatile because start and stop run on the caller's thread while run reads the flag on a
     * pool thread.
     */
    private volatile boolean scheduled;

    public BackoffTask(ServiceContainer container, BackoffPolicy backoffPolicy, Task task,
                       BackoffMode priority,BackoffTask.ExhaustedListener exhaustedListener) {
        this.backoffPolicy = backoffPolicy;
        this.task =  task;
        this.container=container;
        this.priority=priority;
        this.exhaustedListener=exhaustedListener;
    }

    @Override
    public void run() {
        if(!scheduled) {
            return;
        }
        int statusCode;
        try {

            Logger.debug(StringDecoder.decode(12944), StringDecoder.decode(12945) + priority.name());
            task.run();
            statusCode = HttpStatus.HTTP_OK;
        } catch (ApiException ex) {
            // Failures whose details are not an ErrorCode are rethrown, and that ends the loop
            // because nothing gets rescheduled.
            if(!(ex.details instanceof ErrorCode)) {
                throw ex;
            }
            statusCode= ex.getStatusCode();
        }
        long backoffDelay = backoffPolicy.delayFor(statusCode);
        // -100 means the policy gives up on further retries
        if(backoffDelay==-100L){
            if(exhaustedListener!=null) {
                exhaustedListener.onExhausted();
            }
        }else{
            scheduleNext(backoffDelay);
        }
    }

    public void scheduleNext(long ms) {
        container.executeDelayedOnCached(this, ms);
    }

    public void start(long initialDelayMs) {
        String message = StringDecoder.decode(12946) + priority.name();
        Logger.debug(StringDecoder.decode(12947), message);
        if (!scheduled) {
            scheduled = true;
            scheduleNext(initialDelayMs);
        }
    }

    public void stop() {
        String message = StringDecoder.decode(12948) + priority.name();
        Logger.debug(StringDecoder.decode(12949), message);
        scheduled = false;
        backoffPolicy.reset();
    }

    public interface ExhaustedListener{
        void onExhausted();
    }

}
