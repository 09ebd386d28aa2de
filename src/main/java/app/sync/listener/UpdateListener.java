/*
 * Callback contract that ConversationSync.applyChanges drives for each changed issue: the issue
 * change first, then received messages, then sent ones.
 */
package app.sync.listener;

import app.issue.message.Message;
import app.issue.model.SupportAction;

import java.util.List;

public interface UpdateListener {
    public void onIssueChanged(final SupportAction oldIssue, final SupportAction newIssue);
    public void onMessagesSent(final List<Message> allMessages, final List<Message> sentMessages);
    public void onMessagesReceived(final SupportAction issue, final List<Message> incomingMessages);
}
