package app.session;

/**
 * View of the current session identifiers and lifecycle operations.
 */
public interface SessionState {

    String getSessionToken();

    String getDeviceId();

    /**
     * Returns nothing, so callers cannot tell from this call whether clearing worked.
     */
    void clear();

}
