/*
 * Contract for conversation lookup and load-state updates, keyed by a local Long id.
 */
package app.auth.bridge;

import app.support.auth.model.Conversation;

import java.util.List;

public interface ConversationIndex {
    List<Conversation> getAll();
    boolean exists(Long localId);
    boolean updateStatus(Long localId, LoadState status);
}
