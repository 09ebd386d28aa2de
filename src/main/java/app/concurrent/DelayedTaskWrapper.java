/*
 * Contract for turning a task into one that, when run, schedules the original after a delay.
 */
package app.concurrent;

public interface DelayedTaskWrapper {
    Task wrapWithDelay(Task task, long delayInMillis);
}
