/*
 * Declares the storage and notification calls for issues and their messages; 13 of the 18 take the
 * SupportAction they act on, and the last two judge any IssueModel.
 */
package app.issue;

import app.issue.message.AgentMessage;
import app.issue.message.Message;
import app.issue.model.IssueModel;
import app.issue.model.SupportAction;

import java.util.List;

/**
 * Where synced issues and messages are kept and announced.
 */
public interface IssueRepository {
    void saveIssues(List<SupportAction> issues);

    void saveMessages(SupportAction issue, List<Message> messages);

    /**
     * Takes the incoming and the already held messages as separate lists and hands back one
     * combined list.
     */
    List<Message> mergeMessages(List<Message> incoming, List<Message> existing);

    boolean canAttach(SupportAction issue);

    void onMessageAdded(SupportAction issue, Message message);

    void persistIssue(SupportAction issue);

    void updateMessagesState(SupportAction issue, List<Message> messages);

    void updateResolution(SupportAction issue, boolean resolved, boolean notify);

    void notifyAgentReply(SupportAction issue, AgentMessage message, int timeoutMs, String notice,
                          boolean hasRejected);

    void markExpired(SupportAction issue);

    void notifySubmitted(SupportAction issue);

    void notifyRejected(SupportAction issue);

    void markAccepted(SupportAction issue);

    void refreshIssue(SupportAction issue);

    void markResolutionExpired(SupportAction issue);

    void notifyAgentMessages(List<Message> messages);

    boolean isActive(IssueModel issue);

    /**
     * IssueFilterFactory's filter syncs only the issues for which this returns false.
     */
    boolean isRejected(IssueModel issue);
}
