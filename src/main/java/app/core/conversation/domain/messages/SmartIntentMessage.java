package app.core.conversation.domain.messages;

import java.util.List;

/**
 * A message the user sent by picking a smart intent: the labels of the picked path, root first.
 */
public class SmartIntentMessage extends ConversationMessage {
    public final List<String> labels;
    private SendStatus state;

    public SmartIntentMessage(MessageAuthor author, String displayedDate, String accessibilityDate, List<String> labels, SendStatus state) {
        super(author, displayedDate, accessibilityDate, false);
        this.labels = labels;
        this.state = state;
    }

    public SendStatus getState() {
        return state;
    }

    public void setState(SendStatus state) {
        this.state = state;
    }
}
