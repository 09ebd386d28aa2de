package app.download;

import app.network.handler.RequestSigner;

/**
 * Fetches a file into the cache and tells each callback registered for its key how it went.
 */
public interface Dispatcher {
    void request(ConversationRequest request, Scope scope, RequestSigner signer,
                 RequestCallback callback);

    enum Scope {
        INTERNAL_ONLY,
        EXTERNAL_ONLY,
        EXTERNAL_OR_INTERNAL
    }
}
