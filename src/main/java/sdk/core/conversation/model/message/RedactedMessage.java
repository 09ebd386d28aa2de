package sdk.core.conversation.model.message;

/**
 * Stands for messages removed from the conversation, and how many.
 */
public class RedactedMessage {
    public final int redactedCount;

    public RedactedMessage(int redactedCount) {
        this.redactedCount = redactedCount;
    }
}
