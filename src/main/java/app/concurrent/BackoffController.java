/*
 * Holds three prebuilt retry policies for one task and keeps at most one BackoffTask alive at a
 * time. schedule stops any running BackoffTask, then starts a new one with the policy picked by
 * the mode and the given first delay. cancel stops it and drops the reference. Both methods are
 * synchronized, so switching modes from several threads cannot leave two loops running for this
 * controller.
 */
package app.concurrent;

import app.core.backoff.BackoffPolicy;
import app.core.backoff.TimeSpan;
import app.network.handler.HttpStatus;

import java.util.concurrent.TimeUnit;

/**
 * Schedules a task under one of three backoff policies.
 *
 */
public class BackoffController {

    private final ServiceContainer container;
    private final Task task;
    private BackoffPolicy conservativePolicy;
    private BackoffPolicy aggressivePolicy;
    private BackoffPolicy passivePolicy;
    /**
     * The only live BackoffTask; it is null when nothing is scheduled and again after cancel.
     */
    private BackoffTask currentTask;

    public BackoffController(ServiceContainer container, Task task) {
        BackoffPolicy.Builder conservativeBuilder = new BackoffPolicy.Builder();
        conservativeBuilder.setMinDelay(TimeSpan.of(5, TimeUnit.SECONDS))
                .setMaxDelay(TimeSpan.of(1, TimeUnit.MINUTES))
                .setJitter(0.1f)
                .setMultiplier(2)
                .setRetryFilter(createRetryFilter());
        conservativePolicy = conservativeBuilder.build();

        BackoffPolicy.Builder agressiveBuilder = new BackoffPolicy.Builder();
        agressiveBuilder.setMinDelay(TimeSpan.of(3, TimeUnit.SECONDS))
                .setMaxDelay(TimeSpan.of(3, TimeUnit.SECONDS))
                .setJitter(0.0f)
                .setMultiplier(1)
                .setRetryFilter(createRetryFilter());
        aggressivePolicy = agressiveBuilder.build();

        BackoffPolicy.Builder passiveBuilder = new BackoffPolicy.Builder();
        passiveBuilder.setMinDelay(TimeSpan.of(30, TimeUnit.SECONDS))
                .setMaxDelay(TimeSpan.of(5, TimeUnit.MINUTES))
                .setJitter(0.1f)
                .setMultiplier(4)
                .setRetryFilter(createRetryFilter());
        passivePolicy = passiveBuilder.build();
        this.container = container;
        this.task = task;
    }

    /**
     * Each policy gets its own filter instance, and the filter decides whether a status code may
     * lead to another attempt.
     */
    private BackoffPolicy.RetryFilter createRetryFilter() {
        return new BackoffPolicy.RetryFilter() {
            @Override
            public boolean isRetryable(int v) {
                // The two custom statuses named here are never retried. Any other code is
                // retryable exactly when HttpStatus.ERROR_STATUSES does not contain it.
                if(v == HttpStatus.HTTP_CUSTOM_441 || v == HttpStatus.HTTP_CUSTOM_443) {
                    return false;
                }
                return !HttpStatus.ERROR_STATUSES.contains(v);
            }
        };
    }

    public synchronized void schedule(BackoffMode priority, long delay,BackoffTask.ExhaustedListener exhaustedListener) {
        // Cancelling comes first even when priority is null, so a null mode stops the current loop
        // and schedules nothing.
        cancel();
        if(priority==null){
            return;
        }
        switch(priority){
            case AGGRESSIVE:
                currentTask = new BackoffTask(container,aggressivePolicy,task, BackoffMode.AGGRESSIVE,exhaustedListener);
                break;
            case PASSIVE:
                currentTask = new BackoffTask(container,passivePolicy,task, BackoffMode.PASSIVE,exhaustedListener);
                break;
            case CONSERVATIVE:
                currentTask = new BackoffTask(container,conservativePolicy,task, BackoffMode.CONSERVATIVE,exhaustedListener);
                break;
            default:
                break;
        }
        // The new task's first run is queued after delay milliseconds on the delayed executor.
        currentTask.start(delay);
    }

    public synchronized void cancel() {
        if (currentTask != null) {
            currentTask.stop();
            currentTask = null;
        }
    }

}
