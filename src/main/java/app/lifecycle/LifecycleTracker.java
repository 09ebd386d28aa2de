/*
 * Base class that holds a Context and at most one listener. Subclasses call notifyForeground and
 * notifyBackground, which pass that context on.
 */
package app.lifecycle;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class LifecycleTracker {

    private Context context;
    private LifecycleListener listener;

    public LifecycleTracker(Context context) {
        this.context = context;
    }

    public void notifyBackground() {
        // The field is read once, so the null check and the call use the same reference.
        LifecycleListener listener = this.listener;
        if (listener == null) {
            return;
        }
        listener.onBackground(context);
    }

    public void notifyForeground() {
        LifecycleListener listener = this.listener;
        if (listener == null) {
            return;
        }
        listener.onForeground(context);
    }

    /**
     * Replaces any previous listener; only one is kept.
     */
    public void setListener(@NonNull LifecycleListener listener) {
        this.listener = listener;
    }

}
