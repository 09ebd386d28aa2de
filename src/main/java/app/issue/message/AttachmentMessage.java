package app.issue.message;

import app.support.core.SdkComponentProvider;

/**
 * A file attached to a message. Its body is where the file comes from; initialize finds the local
 * copy of it.
 */
public class AttachmentMessage extends Message {
    public String localPath;

    public AttachmentMessage(String id, String body, boolean fromAgent, long createdAt) {
        super(id, body, fromAgent, createdAt);
    }

    public void initialize(SdkComponentProvider provider) {
        this.provider = provider;
        this.localPath = provider.resolveUrl(body);
    }

    @Override
    public AttachmentMessage copy() {
        AttachmentMessage copy = new AttachmentMessage(id, body, fromAgent, createdAt);
        copy.localPath = localPath;
        copy.unsent = unsent;
        return copy;
    }
}
