package app.sync.model;

import app.issue.message.Message;
import app.issue.model.SupportAction;
import app.network.status.RequestSpec;

import com.helpshift.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a sync found: the issues as they were (issues), as they are now (changed), and for each
 * changed issue that gained messages, those messages.
 */
public class ChangeSet {
    public final List<SupportAction> issues;
    public final List<SupportAction> changed;
    public final Map<SupportAction, IssueChanges> changes;

    public ChangeSet(List<SupportAction> issues, List<SupportAction> changed,
                     Map<SupportAction, IssueChanges> changes) {
        this.issues = issues;
        this.changed = changed;
        this.changes = changes;
    }

    /**
     * Compares each updated issue with its earlier version (IssueIndex). Messages whose id the
     * earlier version lacks are new, each id once: the agent's are received, the others sent. An issue with no
     * earlier version gains all its messages.
     */
    public static ChangeSet between(List<SupportAction> issues, List<SupportAction> updated,
                                    RequestSpec request) {
        IssueIndex index = new IssueIndex(issues, request);
        Map<SupportAction, IssueChanges> changes = new HashMap<>();
        for (SupportAction issue : updated) {
            Set<String> knownIds = new HashSet<>();
            Pair<Integer, SupportAction> earlier = index.find(issue);
            if (earlier != null) {
                for (Message message : earlier.second.messages) {
                    knownIds.add(message.serverId);
                }
            }
            List<Message> sent = new ArrayList<>();
            List<Message> received = new ArrayList<>();
            for (Message message : issue.messages) {
                if (knownIds.add(message.serverId)) {
                    (message.fromAgent ? received : sent).add(message);
                }
            }
            if (!sent.isEmpty() || !received.isEmpty()) {
                changes.put(issue, new IssueChanges(sent, received, issue.messages));
            }
        }
        return new ChangeSet(issues, updated, changes);
    }
}
