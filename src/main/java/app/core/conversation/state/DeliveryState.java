/*
 * The delivery stage of a message: pending, sent or rejected.
 */
package app.core.conversation.state;

public enum DeliveryState {
    PENDING,
    SENT,
    REJECTED
}
