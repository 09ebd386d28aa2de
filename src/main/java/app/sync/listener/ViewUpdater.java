/*
 * Turns synced issue and message changes into repository calls such as submitted, rejected,
 * resolution and agent-reply notifications. Each call reads the controller, user id, current issue
 * and timeout from RequestSpec. onIssueChanged checks status and state separately, so one update
 * can trigger both kinds of handling. Only agent text and attachment messages are passed on as
 * sent replies, and only the last received message can raise an agent-reply notification.
 */
package app.sync.listener;

import app.bridge.StringDecoder;
import app.issue.IssueController;
import app.issue.IssueRepository;
import app.issue.message.AgentMessage;
import app.issue.message.AttachmentMessage;
import app.issue.message.Message;
import app.issue.message.TextMessage;
import app.issue.model.SupportAction;
import app.issue.state.IssueState;
import app.issue.status.IssueStatus;
import app.network.status.RequestSpec;

import com.helpshift.util.ListUtils;
import com.helpshift.util.StringUtils;
import com.helpshift.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies synced changes to the repository. Unlike ServerEventHandler, it still acts when no
 * controller is registered.
 */
public class ViewUpdater implements UpdateListener {
    private IssueRepository repository;
    private RequestSpec request;

    public ViewUpdater(final IssueRepository repository, final RequestSpec request) {
        this.repository = repository;
        this.request = request;
    }

    /**
     * Skipped entirely when a controller is present and read-only; with no controller it still
     * runs.
     */
    private void updateResolutionState(final SupportAction oldIssue, final SupportAction newIssue) {
        IssueController controller = request.getController();
        if (null != controller
                && controller.isReadOnly()) {
            return;
        }

        IssueStatus status = newIssue.status;

        // An issue leaving an open-for-resolution state into any of the four RESOLUTION_* statuses
        // gets (true, true) and returns early; otherwise an issue that is now open for resolution
        // gets (false, true), and when neither applies no call is made.
        if (oldIssue.isOpenForResolution()) {
            if (status == IssueStatus.RESOLUTION_REQUESTED
                    || status == IssueStatus.RESOLUTION_ACCEPTED
                    || status == IssueStatus.RESOLUTION_REJECTED
                    || status == IssueStatus.RESOLUTION_EXPIRED) {
                repository.updateResolution(newIssue, true, true);
                return;
            }
        }

        if (newIssue.isOpenForResolution()) {
            repository.updateResolution(newIssue, false, true);
        }
    }

    /**
     * The extra arguments come from the request's current issue: with none, notice is null and
     * hasRejected false; a closed one gives a null notice and true; an open one passes its text as
     * the notice.
     */
    private void notifyAgentReply(final SupportAction issue, final AgentMessage message) {
        SupportAction currentIssue = request.getCurrentIssue();
        int timeoutLimit = request.getTimeoutMs();
        String notice = null;
        boolean hasRejected = false;
        if (null != currentIssue) {
            if (currentIssue.isClosed()) {
                hasRejected = true;
            } else {
                notice = currentIssue.text;
            }
        }

        repository.notifyAgentReply(
                issue,
                message,
                timeoutLimit,
                notice,
                hasRejected);
    }

    private void handleExpired(final SupportAction oldIssue, final SupportAction newIssue) {
        // Called only when the states differ; it marks the issue expired unless it was
        // SUBMITTED_SYNCED before, so SUBMITTED_SYNCED to EXPIRED makes no call.
        if (newIssue.state == IssueState.EXPIRED) {
            if (oldIssue.state != IssueState.SUBMITTED_SYNCED) {
                repository.markExpired(newIssue);
            }
        }
    }

    private void onSubmittedIssue(final SupportAction newIssue) {
        Logger.debug(StringDecoder.decode(9088), StringDecoder.decode(9089));
        repository.notifySubmitted(newIssue);
    }

    private void onRejectedIssue(final SupportAction newIssue) {
        Logger.debug(StringDecoder.decode(9090), StringDecoder.decode(9091));
        repository.notifyRejected(newIssue);
    }

    private void handleStateChange(final SupportAction oldIssue, final SupportAction newIssue) {
        IssueStatus nextStatus = newIssue.status;
        String statusInfo = StringDecoder.decode(9092) + oldIssue.status + StringDecoder.decode(9093) + nextStatus;
        Logger.debug(StringDecoder.decode(9094), statusInfo);

        // COMPLETED_ISSUE_CREATED triggers the same repository call as onSubmittedIssue, without
        // that method's log line.
        if (nextStatus == IssueStatus.COMPLETED_ISSUE_CREATED) {
            repository.notifySubmitted(newIssue);
        } else if (nextStatus == IssueStatus.RESOLUTION_ACCEPTED) {
            // Acceptance is recorded only if the old issue was open for resolution and not closed,
            // but the refresh happens either way.
            if (oldIssue.isOpenForResolution() && !oldIssue.isClosed()) {
                repository.markAccepted(newIssue);
            }
            repository.refreshIssue(newIssue);
        } else if (nextStatus == IssueStatus.RESOLUTION_EXPIRED) {
            repository.markResolutionExpired(newIssue);
            repository.refreshIssue(newIssue);
        } else if (nextStatus == IssueStatus.REJECTED) {
            repository.refreshIssue(newIssue);
        }

        // Runs after every branch, including statuses that match no case above.
        updateResolutionState(oldIssue, newIssue);
    }

    @Override
    public void onIssueChanged(final SupportAction oldIssue, final SupportAction newIssue) {
        Logger.debug(StringDecoder.decode(9095), StringDecoder.decode(9096));
        if (oldIssue.status != newIssue.status) {
            handleStateChange(oldIssue, newIssue);
        }

        if (oldIssue.state != newIssue.state) {
            handleExpired(oldIssue, newIssue);
        }

        // Applies when the old clientId fails StringUtils.isBlank and the new issue belongs to the request's
        // user. A closed issue counts as rejected, otherwise as submitted.
        String userId = request.getUserId();
        if (StringUtils.isBlank(oldIssue.clientId)
                && null != userId
                && userId.equals(newIssue.ownerId)) {
            if (newIssue.isClosed()) {
                onRejectedIssue(newIssue);
            }
            else {
                onSubmittedIssue(newIssue);
            }
        }
    }

    @Override
    public void onMessagesSent(final List<Message> allMessages, final List<Message> sentMessages) {
        String countInfo = StringDecoder.decode(9097) + sentMessages.size();
        Logger.debug(StringDecoder.decode(9098), countInfo);
        List<Message> replies = new ArrayList<>();

        for (Message item : sentMessages) {
            // Example: an agent text, a user text and an agent message of some other type yield a
            // list holding only the agent text; notifyAgentMessages is still called when the list
            // is empty.
            if (item.fromAgent) {
                if (item instanceof TextMessage
                        || item instanceof AttachmentMessage) {
                    replies.add(item);
                }
            }
        }
        repository.notifyAgentMessages(replies);
    }

    @Override
    public void onMessagesReceived(final SupportAction issue, final List<Message> incomingMessages) {
        // Null or empty input returns here, before the last element is read.
        if (ListUtils.isEmpty(incomingMessages)) {
            return;
        }

        String countInfo = StringDecoder.decode(9099) + incomingMessages.size();
        Logger.debug(StringDecoder.decode(9100), countInfo);
        // Only the last message is checked, so an agent reply followed by any other message raises
        // no notification.
        Message lastMessage = incomingMessages.get(incomingMessages.size() - 1);
        if (lastMessage instanceof AgentMessage) {
            AgentMessage agentMessage = (AgentMessage) lastMessage;
            // Hidden agent messages do not trigger a reply notification.
            if (!agentMessage.isHidden()) {
                notifyAgentReply(issue, agentMessage);
            }
        }
    }
}
