package app.issue.message;

import app.support.core.SdkComponentProvider;

/**
 * A message tied to the support session; it keeps the platform it is shown with.
 */
public class SessionMessage extends Message {
    public SessionMessage(String serverId, String body, boolean fromAgent, long createdAt) {
        super(serverId, body, fromAgent, createdAt);
    }

    public void initialize(SdkComponentProvider provider) {
        this.provider = provider;
    }

    @Override
    public SessionMessage copy() {
        SessionMessage copy = new SessionMessage(serverId, body, fromAgent, createdAt);
        return copyState(copy);
    }
}
