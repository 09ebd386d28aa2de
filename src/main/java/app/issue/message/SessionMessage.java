package app.issue.message;

import app.support.core.SdkComponentProvider;

/**
 * A message tied to the support session.
 */
public class SessionMessage extends Message {
    public SessionMessage(String serverId, String body, boolean fromAgent, long createdAt) {
        super(serverId, body, fromAgent, createdAt);
    }

    /**
     * Hands the message the platform it is shown with; it keeps nothing of it.
     */
    public void initialize(SdkComponentProvider provider) {
    }

    @Override
    public SessionMessage copy() {
        SessionMessage copy = new SessionMessage(serverId, body, fromAgent, createdAt);
        return copyState(copy);
    }
}
