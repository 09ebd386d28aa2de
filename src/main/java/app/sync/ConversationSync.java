package app.sync;

import app.auth.storage.ConfigStorage;
import app.bridge.StringDecoder;
import app.concurrent.ServiceContainer;
import app.filter.IssueFilterFactory;
import app.issue.IssueRepository;
import app.issue.IssueUtils;
import app.issue.message.Message;
import app.issue.model.SupportAction;
import app.network.status.RequestSpec;
import app.support.core.SdkComponentProvider;
import app.sync.error.SyncException;
import app.sync.listener.ServerEventHandler;
import app.sync.listener.UpdateListener;
import app.sync.listener.ViewUpdater;
import app.sync.model.ChangeSet;
import app.sync.model.IssueChanges;
import app.sync.model.IssueIndex;
import app.sync.strategy.LocalSyncStrategy;
import app.sync.strategy.RemoteSyncStrategy;
import app.sync.strategy.SyncStrategy;

import com.helpshift.util.CollectionCopier;
import com.helpshift.util.ListUtils;
import com.helpshift.util.CollectionFilter;
import com.helpshift.util.StringUtils;
import com.helpshift.util.Pair;
import com.helpshift.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Syncs a list of issues in batches. For each batch it computes remote changes and replays them
 * into the view listener. When a controller is registered, it then runs the local strategy
 * on copies of the changed issues and replays that result into the server-event listener. The
 * batch is saved last.
 */
public class ConversationSync {
    private IssueRepository store;
    private RequestSpec request;
    private SyncStrategy remoteSync;
    private SyncStrategy localSync;
    private UpdateListener localListener;
    private UpdateListener remoteListener;

    public ConversationSync(ServiceContainer serviceContainer, SdkComponentProvider provider, ConfigStorage storage, RequestSpec requestSpec, IssueRepository issueRepository) {
        this.store = issueRepository;
        this.request = requestSpec;
        this.remoteSync = new RemoteSyncStrategy(provider, serviceContainer, storage, requestSpec);
        this.localSync = new LocalSyncStrategy(provider, serviceContainer, requestSpec);
        this.localListener = new ViewUpdater(issueRepository, requestSpec);
        this.remoteListener = new ServerEventHandler(serviceContainer, provider, issueRepository, requestSpec);
    }

    /**
     * Builds a copy of each changed issue and appends the sent and then the received messages from
     * its change entry. Issues with no entry are copied without extra messages.
     */
    private List<SupportAction> prepareItems(final ChangeSet changeSet) {
        List<SupportAction> issues = new ArrayList<>();
        for (SupportAction issue : changeSet.changed) {
            SupportAction copy = issue.copy();
            IssueChanges changes = changeSet.changes.get(issue);
            if (null != changes) {
                copy.messages.addAll(CollectionCopier.deepCopyList(changes.sent));
                copy.messages.addAll(CollectionCopier.deepCopyList(changes.received));
            }
            issues.add(copy);
        }

        return issues;
    }

    /**
     * A null listener or change set does nothing. onIssueChanged fires only when IssueIndex finds
     * a match in the previous list. Message callbacks fire for every issue with a change entry,
     * whether matched or not.
     */
    private void applyChanges(final UpdateListener listener, final ChangeSet changeSet) {
        if (null == listener
                || null == changeSet) {
            return;
        }

        List<SupportAction> oldList = changeSet.issues;
        List<SupportAction> newList = changeSet.changed;
        IssueIndex issueIndex = new IssueIndex(oldList, request);

        for (SupportAction newIssue : newList) {
            Pair<Integer, SupportAction> pair = issueIndex.find(newIssue);

            if (null != pair) {
                SupportAction oldIssue = pair.second;
                listener.onIssueChanged(oldIssue, newIssue);
            }

            IssueChanges issueChanges = changeSet.changes.get(newIssue);
            if (null == issueChanges) {
                continue;
            }

            List<Message> received = issueChanges.received;
            if (!ListUtils.isEmpty(received)) {
                listener.onMessagesReceived(newIssue, received);
            }

            List<Message> sent = issueChanges.sent;
            if (!ListUtils.isEmpty(sent)) {
                // This callback gets the entry's full message list plus the sent subset, not the
                // issue.
                listener.onMessagesSent(issueChanges.allMessages, sent);
            }
        }
    }

    /**
     * Unless noValidate is set, this scans for a repeated clientId or a repeated text, and the
     * first repeat stops the scan. Values rejected by StringUtils.isBlank are not compared. For example, ids A,
     * B, A conflict at the third item.
     */
    private List<List<SupportAction>> partitionItems(final List<SupportAction> list,
                                                     final boolean noValidate) {
        if (!noValidate) {
            boolean hasConflicts = false;
            Set<String> seenIds = new HashSet<>();
            Set<String> uniqueBodies = new HashSet<>();

            for (SupportAction item : list) {
                if (!StringUtils.isBlank(item.clientId)) {
                    if (seenIds.contains(item.clientId)) {
                        hasConflicts = true;
                        break;
                    }
                    seenIds.add(item.clientId);
                }

                if (!StringUtils.isBlank(item.text)) {
                    if (uniqueBodies.contains(item.text)) {
                        hasConflicts = true;
                        break;
                    }
                    uniqueBodies.add(item.text);
                }
            }

            // Duplicates found: sync every item in its own batch
            if (hasConflicts) {
                Logger.debug(StringDecoder.decode(9129), StringDecoder.decode(9130));
                // On a conflict, the batches come from ListUtils.wrapEach instead of the single-list path.
                return ListUtils.wrapEach(list);
            }
        }

        // With no conflict, or when validation is skipped, the single batch is the same list
        // instance.
        List<List<SupportAction>> partitions = new ArrayList<>();
        partitions.add(list);
        return partitions;
    }

    /**
     * Filters with a filter built from the store, then sorts the filtered result. It may come back
     * empty.
     */
    private List<SupportAction> sortItems(final List<SupportAction> list) {
        List<SupportAction> sorted = CollectionFilter.filter(list, IssueFilterFactory.createFilter(store));
        IssueUtils.sort(sorted);

        return sorted;
    }

    /**
     * Saves the whole batch, then only the sent messages of each changed issue. Received messages
     * are not saved here.
     */
    private void updateStore(final List<SupportAction> list, final ChangeSet changeSet) {
        store.saveIssues(list);

        for (Map.Entry<SupportAction, IssueChanges> entry : changeSet.changes.entrySet()) {
            SupportAction issue = entry.getKey();
            IssueChanges changes = entry.getValue();
            store.saveMessages(issue, changes.sent);
        }
    }

    /**
     * Storage is the last step, so if either compute throws, updateStore is never reached and this
     * batch stays unsaved.
     */
    private void syncBatch (final List<SupportAction> list) throws SyncException {
        ChangeSet changes = remoteSync.compute(list);
        applyChanges(localListener, changes);

        // The second pass runs only while a controller is present.
        if (null != request.getController()) {
            List<SupportAction> sendable = prepareItems(changes);
            if (!ListUtils.isEmpty(sendable)) {
                ChangeSet diff = localSync.compute(sendable);
                applyChanges(remoteListener, diff);
            }
        }

        updateStore(list, changes);
    }

    /**
     * Returns early when the input or the filtered and sorted list fails the ListUtils.isEmpty check. Batches
     * run in order, so an exception stops the rest while earlier batches stay saved.
     */
    public void sync(final List<SupportAction> list, final boolean noValidate) throws SyncException {
        if (ListUtils.isEmpty(list)) {
            return;
        }

        List<SupportAction> sorted = sortItems(list);
        if (ListUtils.isEmpty(sorted)) {
            return;
        }

        List<List<SupportAction>> partitions = partitionItems(sorted, noValidate);
        for (List<SupportAction> partition : partitions) {
            syncBatch(partition);
        }
    }
}
