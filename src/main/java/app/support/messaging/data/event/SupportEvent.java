package app.support.messaging.data.event;

/**
 * The kind of message a sent-message callback reports.
 */
public enum SupportEvent {
    TEXT,
    ATTACHMENT
}
