package sdk.core.conversation.model.message;

/**
 * What a user row shows besides its content.
 */
public class DisplayOptions {
    private final boolean showStatus;

    public DisplayOptions(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public boolean shouldShowStatus() {
        return showStatus;
    }
}
