package app.issue.message;

/**
 * A file message, whose delivery state is its own.
 */
public class FileMessage extends Message {
    public State state;

    public FileMessage(String id, String body, boolean fromAgent, long createdAt) {
        super(id, body, fromAgent, createdAt);
    }

    public void setState(State state) {
        this.state = state;
        changed();
    }

    @Override
    public FileMessage copy() {
        FileMessage copy = new FileMessage(id, body, fromAgent, createdAt);
        copy.state = state;
        copy.unsent = unsent;
        return copy;
    }

    public enum State {
        SENT
    }
}
