package app.network.status;

import app.issue.IssueController;
import app.issue.model.SupportAction;

import java.util.Map;

/**
 * Describes one request: path, params per method, method, response handler and a timeout in
 * milliseconds.
 */
public interface RequestSpec {

    public String getPath();

    public Map<String, String> buildParams(final SupportAction method);

    public SupportAction getMethod();

    public IssueController getResponseHandler();

    public int getTimeoutMs();
}
