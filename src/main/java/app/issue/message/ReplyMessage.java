package app.issue.message;

/**
 * A message the user can answer; the answer input is enabled or not.
 */
public class ReplyMessage extends Message {
    public boolean enabled;

    public ReplyMessage(String serverId, String body, boolean fromAgent, long createdAt) {
        super(serverId, body, fromAgent, createdAt);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        changed();
    }

    @Override
    public ReplyMessage copy() {
        ReplyMessage copy = new ReplyMessage(serverId, body, fromAgent, createdAt);
        copy.enabled = enabled;
        return copyState(copy);
    }
}
