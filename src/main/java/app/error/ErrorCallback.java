/*
 * Single-method callback that is handed an ErrorReporter.LifecycleEvent through onError.
 */
package app.error;

public interface ErrorCallback {

    void onError(ErrorReporter.LifecycleEvent err);

}
