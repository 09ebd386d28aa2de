package app.core.conversation.domain.messages;

/**
 * A message of a conversation as the rows show it: its author and its date, as displayed and as
 * read out.
 */
public class ConversationMessage {
    private final MessageAuthor author;
    private final String displayedDate;
    private final String accessibilityDate;
    private final boolean adjustMargins;

    public ConversationMessage(MessageAuthor author, String displayedDate, String accessibilityDate, boolean adjustMargins) {
        this.author = author;
        this.displayedDate = displayedDate;
        this.accessibilityDate = accessibilityDate;
        this.adjustMargins = adjustMargins;
    }

    public MessageAuthor getAuthor() {
        return author;
    }

    public String getDisplayedDate() {
        return displayedDate;
    }

    public String getAccessibilityDate() {
        return accessibilityDate;
    }

    public boolean shouldAdjustMargins() {
        return adjustMargins;
    }
}
