/*
 * Keeps the last synced version of each issue and reports how incoming issues differ from it.
 * compute builds the change set against the stored list first. Only then does it replace each
 * issue's earlier version with a copy of the incoming one. Stored issues that did not come in stay
 * stored, and the list starts empty.
 */
package app.sync.strategy;

import app.auth.storage.ConfigStorage;
import app.concurrent.ServiceContainer;
import app.issue.model.SupportAction;
import app.network.status.RequestSpec;
import app.support.core.SdkComponentProvider;
import app.sync.model.ChangeSet;
import app.sync.model.IssueIndex;

import com.helpshift.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the issues the server sends with the versions synced before, then keeps copies of the
 * new versions in their place for the next sync.
 */
public class RemoteSyncStrategy implements SyncStrategy {
    private final RequestSpec request;
    private List<SupportAction> synced = new ArrayList<>();

    public RemoteSyncStrategy(SdkComponentProvider provider, ServiceContainer serviceContainer,
                              ConfigStorage user, RequestSpec request) {
        this.request = request;
    }

    @Override
    public synchronized ChangeSet compute(List<SupportAction> issues) {
        ChangeSet changeSet = ChangeSet.between(synced, issues, request);
        IssueIndex index = new IssueIndex(synced, request);
        // With synced [A1, B1] and issues [A2, C1], kept becomes [B1, copy of A2, copy of C1].
        List<SupportAction> kept = new ArrayList<>(synced);
        for (SupportAction issue : issues) {
            Pair<Integer, SupportAction> earlier = index.find(issue);
            if (earlier != null) {
                kept.remove(earlier.second);
            }
            kept.add(issue.copy());
        }
        synced = kept;
        return changeSet;
    }
}
