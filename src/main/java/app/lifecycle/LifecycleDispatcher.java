/*
 * Eager singleton that sits between one LifecycleTracker and any number of LifecycleListeners.
 * install creates the tracker once and registers the dispatcher as its listener. Tracker callbacks
 * are then posted to the Dispatcher and fanned out to every listener while holding the shared
 * lock.
 */
package app.lifecycle;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.helpshift.util.threading.Dispatcher;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher implements LifecycleListener {

    private static LifecycleDispatcher instance = new LifecycleDispatcher();
    /**
     * This lock guards only the listener list; install synchronizes on the instance instead.
     */
    private static final Object lock = new Object();

    private LifecycleTracker tracker;
    /**
     * Listeners are never removed, and adding the same one twice makes it notified twice.
     */
    private List<LifecycleListener> listeners = new ArrayList<>();

    private LifecycleDispatcher() {

    }

    public static LifecycleDispatcher getInstance() {
        return instance;
    }

    @Override
    public void onForeground(final Context context) {
        // The loop is handed to the Dispatcher as a Runnable, not run inline, and it holds the lock so the
        // listener list cannot change mid-loop.
        Dispatcher.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (LifecycleListener listener : listeners) {
                        listener.onForeground(context);
                    }
                }
            }
        });
    }

    @Override
    public void onBackground(final Context context) {
        // The context is captured by the Runnable and delivered later on the Dispatcher's async
        // path.
        Dispatcher.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (LifecycleListener listener : listeners) {
                        listener.onBackground(context);
                    }
                }
            }
        });
    }

    /**
     * Only the first call takes effect; later calls return even if processTracker differs.
     */
    public synchronized void install(Application application, boolean processTracker) {
        if (tracker != null) {
            return;
        }
        tracker = processTracker ?
                new ProcessTracker(application) :
                new ActivityTracker(application);
        // The listener is set after construction, so anything the tracker reports inside its
        // constructor hits a null listener and is dropped.
        tracker.setListener(this);
    }

    public void addListener(@NonNull LifecycleListener listener) {
        // A listener added while a dispatch loop runs waits for that loop to finish.
        synchronized (lock) {
            listeners.add(listener);
        }
    }

}
