/*
 * Models one agent's card in a conversation: the immutable ActionCard content plus a download
 * state that can change after construction. hasTitle checks the card's title, so screens can omit
 * the title when it is empty.
 */
package app.core.conversation.domain.messages;

import com.helpshift.util.StringUtils;

/**
 * An agent's card with an optional image and title, and one action button.
 */
public class ActionCardMessage extends ConversationMessage {
    public final ActionCard actionCard;
    /**
     * Not final, unlike the card, so it can be reassigned after the message is built.
     */
    public DownloadState downloadState;

    public ActionCardMessage(MessageAuthor author, String displayedDate, String accessibilityDate, boolean adjustMargins,
                             ActionCard actionCard, DownloadState downloadState) {
        super(author, displayedDate, accessibilityDate, adjustMargins);
        this.actionCard = actionCard;
        this.downloadState = downloadState;
    }

    /**
     * Decided by StringUtils.isEmpty on the card's title; throws if actionCard is null.
     */
    public boolean hasTitle() {
        return !StringUtils.isEmpty(actionCard.title);
    }

    public static class ActionCard {
        public final String imageUrl;
        public final String title;
        public final Action action;

        public ActionCard(String imageUrl, String title, Action action) {
            this.imageUrl = imageUrl;
            this.title = title;
            this.action = action;
        }
    }

    public static class Action {
        public final String title;

        public Action(String title) {
            this.title = title;
        }
    }
}
