/*
 * Reacts to synced changes by driving the registered IssueController and updating issue messages
 * through the repository. Every callback reads the controller from RequestSpec at call time, so
 * the same handler behaves differently depending on whether a controller is set. onIssueChanged
 * does nothing when there is no controller or when the controller refuses the issue; otherwise it
 * may show or hide agent typing and push status updates. onMessagesReceived always attaches the
 * messages and updates their state in the repository, but merges them into the message list only
 * when the controller accepts the issue. ConversationSync feeds it from its second pass, which
 * runs only while a controller is registered.
 */
package app.sync.listener;

import app.bridge.StringDecoder;
import app.concurrent.ServiceContainer;
import app.issue.IssueController;
import app.issue.IssueRepository;
import app.issue.IssueUtils;
import app.issue.message.AttachmentMessage;
import app.issue.message.FileMessage;
import app.issue.message.ImageMessage;
import app.issue.message.Message;
import app.issue.message.MessageState;
import app.issue.message.ReplyMessage;
import app.issue.message.SessionMessage;
import app.issue.message.SimpleMessage;
import app.issue.model.SupportAction;
import app.issue.status.IssueStatus;
import app.network.status.RequestSpec;
import app.support.core.SdkComponentProvider;

import com.helpshift.util.StringUtils;
import com.helpshift.util.Logger;

import java.util.List;

public class ServerEventHandler implements UpdateListener {

    private ServiceContainer serviceContainer;
    private SdkComponentProvider provider;
    private IssueRepository repository;
    private RequestSpec request;

    public ServerEventHandler(final ServiceContainer serviceContainer, final SdkComponentProvider provider, final IssueRepository repository, final RequestSpec request) {
        this.serviceContainer = serviceContainer;
        this.provider = provider;
        this.repository = repository;
        this.request = request;
    }

    /**
     * Binds each incoming message to the shared services, marks Simple, Image and File messages as
     * SENT, and registers the issue as an observer; other message types keep their current state.
     */
    private void attachMessages(final SupportAction issue, final List<Message> messages) {
        for (Message message : messages) {
            message.attach(serviceContainer, provider);
            if (message instanceof SimpleMessage) {
                ((SimpleMessage)message).setState(MessageState.SENT);
            } else if (message instanceof ImageMessage) {
                ((ImageMessage)message).setState(MessageState.SENT);
            } else if (message instanceof FileMessage) {
                ((FileMessage)message).setState(FileMessage.State.SENT);
            }
            message.addObserver(issue);
        }
    }

    private IssueController getController() {
        return request.getController();
    }

    /**
     * Full merge path, used only when a controller can update the issue: the batch is prepared,
     * merged into messageList through the repository and appended to messages, then each message
     * is set up by type and reported to the repository one at a time.
     */
    private void applyMessages(final SupportAction issue, final List<Message> incomingMessages) {
        IssueUtils.prepareMessages(incomingMessages);

        issue.messageList = repository.mergeMessages(incomingMessages, issue.messageList);
        issue.messages.addAll(incomingMessages);

        for (Message message : incomingMessages) {
            if (message instanceof SessionMessage) {
                ((SessionMessage) message).initialize(provider);
            } else if (message instanceof ReplyMessage) {
                // A reply message is enabled or disabled according to whether the repository
                // allows attachments on this issue.
                boolean attachmentsAllowed = repository.canAttach(issue);
                ((ReplyMessage) message).setEnabled(attachmentsAllowed);
            } else if (message instanceof AttachmentMessage) {
                ((AttachmentMessage) message).initialize(provider);
            }

            repository.onMessageAdded(issue, message);
        }
    }

    private void notifyAgentTyping() {
        Logger.debug(StringDecoder.decode(9103), StringDecoder.decode(9104));

        IssueController controller = getController();
        if (null == controller) {
            return;
        }

        controller.showAgentTyping();
    }

    private void notifyAgentStopped() {
        Logger.debug(StringDecoder.decode(9105), StringDecoder.decode(9106));

        IssueController controller = getController();
        if (null == controller) {
            return;
        }

        controller.hideAgentTyping();
    }

    private void notifyStatusChange(final SupportAction oldIssue, final SupportAction newIssue) {
        IssueStatus statusOld = oldIssue.status;
        IssueStatus statusNew = newIssue.status;
        String statusInfo = StringDecoder.decode(9107) + statusOld + StringDecoder.decode(9108) + statusNew;
        Logger.debug(StringDecoder.decode(9109), statusInfo);

        IssueController controller = getController();
        if (null == controller) {
            return;
        }

        // The issue is persisted before the controller decides whether to show the new status, so
        // it is saved even when no update follows.
        repository.persistIssue(newIssue);

        // Worked case: if the old status is COMPLETED_ISSUE_CREATED the status is always sent;
        // otherwise it is skipped only when both the old and new issues are open for resolution,
        // since sameState is then true and needsUpdate false.
        boolean sameState = newIssue.isOpenForResolution() && oldIssue.isOpenForResolution();
        boolean needsUpdate = statusOld == IssueStatus.COMPLETED_ISSUE_CREATED;

        if (needsUpdate
                || !sameState) {
            controller.updateStatus(statusNew);
        }
    }

    private void notifyStatus(final SupportAction issue) {
        String statusInfo = StringDecoder.decode(9110) + issue.status;
        Logger.debug(StringDecoder.decode(9111), statusInfo);

        IssueController controller = getController();
        if (null == controller) {
            return;
        }

        IssueStatus status = issue.status;
        // Unlike notifyStatusChange, this persists the issue and always forwards its status once a
        // controller exists.
        repository.persistIssue(issue);

        controller.updateStatus(status);
    }

    @Override
    public void onIssueChanged(final SupportAction oldIssue, final SupportAction newIssue) {
        String tag = StringDecoder.decode(9112);
        Logger.debug(tag, StringDecoder.decode(9113));

        IssueController controller = getController();
        if (null == controller) {
            Logger.debug(tag, StringDecoder.decode(9114));
            return;
        }

        // The controller can refuse updates for an issue, and that silences every notification
        // below.
        if (!controller.canUpdate(newIssue)) {
            Logger.debug(tag, StringDecoder.decode(9115));
            return;
        }

        String userId = request.getUserId();

        // Typing is shown only for an issue whose old clientId is blank, whose owner matches the
        // request's user, and which is now closed.
        if (StringUtils.isBlank(oldIssue.clientId)
                && null != userId
                && userId.equals(newIssue.ownerId)) {
            if (newIssue.isClosed()) {
                notifyAgentTyping();
            }
        }

        // Hiding typing fires on any closed-to-open transition, whether or not the check above
        // matched.
        if (oldIssue.isClosed() && !newIssue.isClosed()) {
            notifyAgentStopped();
        }

        // Status callbacks fire only when the status really changed; a closed issue takes the path
        // that updates without conditions, and an open one takes the filtered path.
        if (oldIssue.status != newIssue.status) {
            if (newIssue.isClosed()) {
                notifyStatus(newIssue);
            } else {
                notifyStatusChange(oldIssue, newIssue);
            }
        }
    }

    @Override
    public void onMessagesSent(final List<Message> allMessages, final List<Message> sentMessages) {
        String countInfo = StringDecoder.decode(9116) + sentMessages.size();
        Logger.debug(StringDecoder.decode(9117), countInfo);

        // Only Simple, Image and File messages are marked SENT here; other types are left as they
        // are.
        for (Message message : sentMessages) {
            if (message instanceof SimpleMessage) {
                ((SimpleMessage)message).setState(MessageState.SENT);
            } else if (message instanceof ImageMessage) {
                ((ImageMessage)message).setState(MessageState.SENT);
            } else if (message instanceof FileMessage) {
                ((FileMessage)message).setState(FileMessage.State.SENT);
            }
        }
    }

    @Override
    public void onMessagesReceived(final SupportAction issue, final List<Message> incomingMessages) {
        String countInfo = StringDecoder.decode(9118) + incomingMessages.size();
        Logger.debug(StringDecoder.decode(9119), countInfo);

        // Attachment happens before the controller check, so messages are bound to services even
        // when nothing is shown.
        attachMessages(issue, incomingMessages);

        IssueController controller = getController();
        boolean registered = null != controller;
        if (registered
                && controller.canUpdate(issue)) {
            applyMessages(issue, incomingMessages);
        } else {
            // Without a controller that accepts the issue, the messages are only appended to
            // messages: messageList is not merged, and no per-type setup or onMessageAdded call
            // runs.
            issue.messages.addAll(incomingMessages);
        }

        // Runs on both branches, so the repository records message state whatever the controller
        // does.
        repository.updateMessagesState(issue, incomingMessages);
    }
}
