package app.network;

import android.support.annotation.NonNull;

/**
 * Monitors network connectivity changes
 **/
public interface NetworkMonitor {
    /**
    * Gets the last known network state
    */
    @NonNull
    ConnectionState getState();

    /**
     * Listen to network change events after this
     * until stop is called
    */
    void start(ConnectionListener listener);

    /**
     * Stops listening to network change events
    */
    void stop();
}
