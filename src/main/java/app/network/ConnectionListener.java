package app.network;

/**
 * NetworkStateManager forwards each monitor event to all registered listeners.
 */
public interface ConnectionListener {
    /** Called when there is network connectivity **/
    void onConnected();

    /** Called when there is no network connectivity **/
    void onDisconnected();
}
