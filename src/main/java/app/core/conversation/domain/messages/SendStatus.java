package app.core.conversation.domain.messages;

/**
 * Where a message the user wrote stands in being sent.
 */
public enum SendStatus {
    UNSENT_NOT_RETRYABLE,
    UNSENT_RETRYABLE,
    SENDING,
    SENT
}
