/*
 * A text message holding a MessageState that observers hear about and copies keep.
 */
package app.issue.message;

/**
 * A text message with a delivery state.
 */
public class SimpleMessage extends Message {
    public MessageState state;

    public SimpleMessage(String serverId, String body, boolean fromAgent, long createdAt) {
        super(serverId, body, fromAgent, createdAt);
    }

    public void setState(MessageState state) {
        this.state = state;
        // Notifies observers only after storing the state; setting the field directly sends
        // nothing.
        changed();
    }

    @Override
    public SimpleMessage copy() {
        SimpleMessage copy = new SimpleMessage(serverId, body, fromAgent, createdAt);
        // copyState does not cover this field, so it is copied here.
        copy.state = state;
        return copyState(copy);
    }
}
