package app.issue.model;

import app.issue.message.Message;
import app.issue.state.IssueState;
import app.issue.status.IssueStatus;

import com.helpshift.util.CollectionCopier;
import com.helpshift.util.DeepCopyable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * An issue of the user: its local id, first text, owner, status, state and messages. messages holds
 * every message received; messageList is the merged list that is shown. It tells its own observers
 * when one of its messages changes.
 */
public class SupportAction extends Observable implements IssueModel, DeepCopyable, Observer {
    public String clientId;
    public String text;
    public String ownerId;
    public long createdAt;
    public IssueStatus status;
    public IssueState state;
    public List<Message> messages = new ArrayList<>();
    public List<Message> messageList = new ArrayList<>();

    /**
     * Open for resolution: the agent asked whether the issue is solved.
     */
    public boolean isOpenForResolution() {
        return status == IssueStatus.RESOLUTION_REQUESTED;
    }

    /**
     * Closed: rejected, or resolved by acceptance or expiry.
     */
    public boolean isClosed() {
        return status == IssueStatus.REJECTED
                || status == IssueStatus.RESOLUTION_ACCEPTED
                || status == IssueStatus.RESOLUTION_EXPIRED;
    }

    @Override
    public SupportAction copy() {
        SupportAction copy = new SupportAction();
        copy.clientId = clientId;
        copy.text = text;
        copy.ownerId = ownerId;
        copy.createdAt = createdAt;
        copy.status = status;
        copy.state = state;
        copy.messages = CollectionCopier.deepCopyList(messages);
        copy.messageList = CollectionCopier.deepCopyList(messageList);
        return copy;
    }

    @Override
    public void update(Observable message, Object argument) {
        setChanged();
        notifyObservers(message);
    }
}
