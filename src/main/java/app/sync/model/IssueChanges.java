package app.sync.model;

import app.issue.message.Message;

import java.util.List;

/**
 * The messages one issue gained in a sync: the user's (sent), the agent's (received), and the
 * issue's whole list after the sync.
 */
public class IssueChanges {
    public final List<Message> sent;
    public final List<Message> received;
    public final List<Message> allMessages;

    public IssueChanges(List<Message> sent, List<Message> received, List<Message> allMessages) {
        this.sent = sent;
        this.received = received;
        this.allMessages = allMessages;
    }
}
