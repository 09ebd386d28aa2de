package app.issue;

import app.issue.model.SupportAction;
import app.issue.status.IssueStatus;

/**
 * The open conversation screen as sync sees it: typing indicator, status, and which issues it
 * takes updates for.
 */
public interface IssueController {
    void showAgentTyping();

    void hideAgentTyping();

    void updateStatus(IssueStatus status);

    boolean canUpdate(SupportAction issue);

    boolean isReadOnly();
}
