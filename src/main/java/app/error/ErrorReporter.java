package app.error;

/**
 * Holds the lifecycle events a failed background job is retried under.
 */
public class ErrorReporter {

    /**
     * Which job an ErrorCallback is asked to run again.
     */
    public enum LifecycleEvent {
        CONFIG,
        ANALYTICS,
        MIGRATION
    }
}
