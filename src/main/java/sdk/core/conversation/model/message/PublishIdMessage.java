package sdk.core.conversation.model.message;

/**
 * The row that shows the conversation's published id.
 */
public class PublishIdMessage {
    public final boolean isFirst;
    public final String publishId;

    public PublishIdMessage(String publishId, boolean isFirst) {
        this.publishId = publishId;
        this.isFirst = isFirst;
    }
}
