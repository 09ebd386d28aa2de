package app.issue.message;

/**
 * A plain text message.
 */
public class TextMessage extends Message {
    public TextMessage(String id, String body, boolean fromAgent, long createdAt) {
        super(id, body, fromAgent, createdAt);
    }

    @Override
    public TextMessage copy() {
        TextMessage copy = new TextMessage(id, body, fromAgent, createdAt);
        copy.unsent = unsent;
        return copy;
    }
}
