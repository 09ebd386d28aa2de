package app.issue.message;

import app.support.core.SdkComponentProvider;

/**
 * A file attached to a message. Its body is where the file comes from; initialize finds the local
 * copy of it.
 */
public class AttachmentMessage extends Message {
    public String localPath;

    public AttachmentMessage(String serverId, String body, boolean fromAgent, long createdAt) {
        super(serverId, body, fromAgent, createdAt);
    }

    public void initialize(SdkComponentProvider provider) {
        this.localPath = provider.resolveUrl(body);
    }

    @Override
    public AttachmentMessage copy() {
        AttachmentMessage copy = new AttachmentMessage(serverId, body, fromAgent, createdAt);
        copy.localPath = localPath;
        return copyState(copy);
    }
}
