package app.support.auth.model;

/**
 * A stored conversation, known by its local id.
 */
public class Conversation {
    public final Long localId;

    public Conversation(Long localId) {
        this.localId = localId;
    }
}
