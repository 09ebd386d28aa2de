/*
 * Base unit of work handed to the wrappers. The wrappers fill creationStackTrace at submit time so
 * that later failure logs can show where the task was queued.
 */
package app.concurrent;

public abstract class Task {
    public Throwable creationStackTrace;
    public abstract void run();
}
