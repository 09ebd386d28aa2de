package app.issue.store;

import app.issue.message.Message;

import java.util.List;

/**
 * The stored issues and their messages, per user.
 */
public interface IssueStore {
    Messages getMessages(Long userLocalId);

    void clearAll();

    interface Messages {
        List<Message> getData();
    }
}
