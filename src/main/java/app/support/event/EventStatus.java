/*
 * The three states an event row can be set to through updateStatus.
 */
package app.support.event;

public enum EventStatus {
    PENDING,
    SENT,
    FAILED
}
