package app.network.status;

import app.issue.IssueController;
import app.issue.model.SupportAction;

import java.util.Map;

/**
 * Describes one request: the user it is made for, params per issue, the issue it is open on, the
 * controller of the screen showing that issue and a timeout in milliseconds.
 */
public interface RequestSpec {

    public String getUserId();

    public Map<String, String> buildParams(final SupportAction issue);

    public SupportAction getCurrentIssue();

    public IssueController getController();

    public int getTimeoutMs();
}
