package app.sync.strategy;

import app.concurrent.ServiceContainer;
import app.issue.model.SupportAction;
import app.network.status.RequestSpec;
import app.support.core.SdkComponentProvider;
import app.sync.model.ChangeSet;

import java.util.Collections;
import java.util.List;

/**
 * Compares issues with the one the conversation screen shows (the request's issue), so the screen
 * hears only of what it does not show yet.
 */
public class LocalSyncStrategy implements SyncStrategy {
    private final RequestSpec request;

    public LocalSyncStrategy(SdkComponentProvider provider, ServiceContainer serviceContainer,
                             RequestSpec request) {
        this.request = request;
    }

    @Override
    public ChangeSet compute(List<SupportAction> issues) {
        return ChangeSet.between(Collections.<SupportAction>emptyList(), issues, request);
    }
}
