package sdk.core.conversation.model.message;

/**
 * The line between two conversations; it tells whether the earlier one was closed.
 */
public class DividerMessage {
    public final boolean isClosed;

    public DividerMessage(boolean isClosed) {
        this.isClosed = isClosed;
    }
}
