package app.network;

/**
 * An enum for different network connection states.
 *
 */
public enum ConnectionState {
    /**
     * Reported when the connectivity service cannot be obtained; no listener callback follows it.
     */
    UNKNOWN,
    CONNECTED,
    NOT_CONNECTED
}
