/*
 * A Message with no fields of its own.
 */
package app.issue.message;

/**
 * A plain text message.
 */
public class TextMessage extends Message {
    public TextMessage(String serverId, String body, boolean fromAgent, long createdAt) {
        super(serverId, body, fromAgent, createdAt);
    }

    @Override
    public TextMessage copy() {
        TextMessage copy = new TextMessage(serverId, body, fromAgent, createdAt);
        // copyState brings over the local id, delivery, handled, owner and unsent values.
        return copyState(copy);
    }
}
