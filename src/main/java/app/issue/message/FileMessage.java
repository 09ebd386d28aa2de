/*
 * Adds a State field to Message that is copied along with the message.
 */
package app.issue.message;

/**
 * A file message, whose delivery state is its own.
 */
public class FileMessage extends Message {
    public State state;

    public FileMessage(String serverId, String body, boolean fromAgent, long createdAt) {
        super(serverId, body, fromAgent, createdAt);
    }

    public void setState(State state) {
        this.state = state;
        // Observers hear of the change only through this setter; assigning the field directly
        // notifies no one.
        changed();
    }

    @Override
    public FileMessage copy() {
        FileMessage copy = new FileMessage(serverId, body, fromAgent, createdAt);
        // copyState leaves this field out, so it is carried over here.
        copy.state = state;
        return copyState(copy);
    }

    public enum State {
        SENT
    }
}
