package app.quarato.model;

/**
 * The smart-intent session that analytics events are reported under.
 */
public class SessionData {
    public final String id;

    public SessionData(String id) {
        this.id = id;
    }
}
