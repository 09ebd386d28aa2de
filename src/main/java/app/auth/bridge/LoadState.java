/*
 * Four load-progress values, stored per conversation through ConversationIndex.updateStatus.
 */
package app.auth.bridge;

public enum LoadState {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED,
}
