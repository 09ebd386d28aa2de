/*
 * Implements ConversationIndex by forwarding to ConversationStorage. A null argument becomes a
 * false result without any storage call.
 */
package app.auth.bridge;

import app.support.auth.model.Conversation;

import java.util.List;

public class ConversationAdapter implements ConversationIndex {
    private final ConversationStorage repository;

    public ConversationAdapter(final ConversationStorage repository) {
        this.repository = repository;
    }

    /**
     * The result is forwarded directly, with no filtering or null check, so callers get exactly
     * what storage returns.
     */
    @Override
    public List<Conversation> getAll() {
        return repository.getAllConversations();
    }

    @Override
    public boolean exists(final Long localId) {
        if (localId == null) {
            return false;
        }
        return repository.conversationExists(localId);
    }

    @Override
    public boolean updateStatus(final Long localId, final LoadState status) {
        if (localId == null || status == null) {
            return false;
        }
        return repository.updateConversationLoadState(localId, status);
    }
}
