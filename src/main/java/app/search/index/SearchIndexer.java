package app.search.index;

import app.auth.storage.ConfigStorage;
import app.auth.storage.StorageProvider;
import app.concurrent.ServiceContainer;
import app.issue.IssueRepository;
import app.support.core.SdkComponentProvider;

public class SearchIndexer {
    private final SdkComponentProvider provider;
    private final ServiceContainer container;
    private final StorageProvider storageProvider;
    private IssueRepository issueRepository;

    public SearchIndexer(SdkComponentProvider provider, ServiceContainer container,
                         StorageProvider storageProvider) {
        this.provider = provider;
        this.container = container;
        this.storageProvider = storageProvider;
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
        return new AuthTokenInfo(storage.getKey(), null);
    }
}
