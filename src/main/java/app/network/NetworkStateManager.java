/*
 * Shares one connectivity monitor among any number of listeners. The first addListener creates a
 * monitor through the factory and starts it with this manager as its listener, while later adds
 * get the monitor's current state replayed at once. Monitor events are fanned out to a snapshot of
 * the listener set. Removing the last listener stops the monitor and drops it, so the next add
 * builds a new one.
 */
package app.network;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class NetworkStateManager implements ConnectionListener {
    private static NetworkStateManager instance;
    private NetworkMonitor monitor;
    private Context context;
    private NetworkMonitorFactory factory;
    private Set<ConnectionListener> listeners = Collections
        .synchronizedSet(new LinkedHashSet<ConnectionListener>());

    private NetworkStateManager(Context ctx) {
        this.context = ctx;
        factory = new NetworkMonitorFactory();
    }

    /**
     * The first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static NetworkStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateManager(context);
        }
        return instance;
    }

    private void startMonitoring() {
        if (monitor == null) {
            monitor = factory.create(context);
        }
        monitor.start(this);
    }

    private void stopMonitoring() {
        if (monitor == null) {
            return;
        }
        monitor.stop();
        // Clearing the field lets startMonitoring build a fresh monitor from the factory instead
        // of restarting a stopped one.
        monitor = null;
    }

    public void onConnected() {
        // Events are forwarded to every listener in insertion order. The set is copied under its
        // lock, since listeners are added and removed on other threads.
        if (listeners.isEmpty()) {
            return;
        }
        for (ConnectionListener listener: new ArrayList<>(listeners)) {
            listener.onConnected();
        }
    }

    public void onDisconnected() {
        if (listeners.isEmpty()) {
            return;
        }
        for (ConnectionListener listener: new ArrayList<>(listeners)) {
            listener.onDisconnected();
        }
    }

    /**
     * Adds change listener and, instantly notifies with
     * the last known connectivity state.
     **/
    public synchronized void addListener(@NonNull ConnectionListener cl) {
        // Example: with no listeners, adding A starts the monitor, which then reports changes.
        // Adding B next asks the monitor for its state, so B gets onConnected at once when it is
        // CONNECTED and no call when it is UNKNOWN.
        boolean start = listeners.isEmpty();
        listeners.add(cl);
        if (start) {
            startMonitoring();
        } else {
            ConnectionState state = monitor.getState();
            switch (state) {
                case CONNECTED: cl.onConnected(); break;
                case NOT_CONNECTED: cl.onDisconnected(); break;
            }
        }
    }

    /**
     * Stops the listener from receiving any events
     */
    public synchronized void removeListener(@NonNull ConnectionListener cl) {
        listeners.remove(cl);
        if (listeners.isEmpty()) {
            stopMonitoring();
        }
    }
}
