/*
 * Adds a MessageState to Message, settable with notification and kept in copies.
 */
package app.issue.message;

/**
 * An image message with a delivery state.
 */
public class ImageMessage extends Message {
    public MessageState state;

    public ImageMessage(String serverId, String body, boolean fromAgent, long createdAt) {
        super(serverId, body, fromAgent, createdAt);
    }

    public void setState(MessageState state) {
        this.state = state;
        // Notifies observers after the new state is stored, so they read it.
        changed();
    }

    @Override
    public ImageMessage copy() {
        ImageMessage copy = new ImageMessage(serverId, body, fromAgent, createdAt);
        // The state is set here because copyState does not include it.
        copy.state = state;
        return copyState(copy);
    }
}
