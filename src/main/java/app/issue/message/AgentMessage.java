package app.issue.message;

/**
 * A reply of the agent. A hidden one is kept but not announced.
 */
public class AgentMessage extends Message {
    private final boolean hidden;

    public AgentMessage(String serverId, String body, long createdAt, boolean hidden) {
        super(serverId, body, true, createdAt);
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public AgentMessage copy() {
        AgentMessage copy = new AgentMessage(serverId, body, createdAt, hidden);
        return copyState(copy);
    }
}
