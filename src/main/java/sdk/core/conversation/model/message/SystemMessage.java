package sdk.core.conversation.model.message;

/**
 * A line of text from the support system itself.
 */
public class SystemMessage {
    public final boolean isFirst;
    private final String text;

    public SystemMessage(String text, boolean isFirst) {
        this.text = text;
        this.isFirst = isFirst;
    }

    public String getText() {
        return text;
    }
}
