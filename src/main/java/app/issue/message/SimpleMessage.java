package app.issue.message;

/**
 * A text message with a delivery state.
 */
public class SimpleMessage extends Message {
    public MessageState state;

    public SimpleMessage(String id, String body, boolean fromAgent, long createdAt) {
        super(id, body, fromAgent, createdAt);
    }

    public void setState(MessageState state) {
        this.state = state;
        changed();
    }

    @Override
    public SimpleMessage copy() {
        SimpleMessage copy = new SimpleMessage(id, body, fromAgent, createdAt);
        copy.state = state;
        copy.unsent = unsent;
        return copy;
    }
}
