/*
 * Hands out the current user's auth token, taken from the storage's key and wrapped with no
 * resender. getCore returns this same instance.
 */
package app.search.index;

import app.auth.storage.ConfigStorage;
import app.auth.storage.StorageProvider;
import app.concurrent.ServiceContainer;
import app.issue.IssueRepository;
import app.support.core.SdkComponentProvider;

public class SearchIndexer {
    private IssueRepository issueRepository;

    public SearchIndexer(SdkComponentProvider provider, ServiceContainer container,
                         StorageProvider storageProvider) {
    }

    public SearchIndexer getCore() {
        return this;
    }

    public IssueRepository getIssueRepository() {
        return issueRepository;
    }

    /**
     * The user's auth token, which is the stored key of the user's record.
     */
    public AuthTokenInfo getAuthTokenInfo(ConfigStorage storage) {
        // The resender is passed as null, so callers of the returned info must not resend through
        // handler.
        return new AuthTokenInfo(storage.getKey(), null);
    }
}
