package app.issue.message;

/**
 * Delivery state of a message that has one.
 */
public enum MessageState {
    SENT
}
