package app.network.status;

import app.sdk.sync.api.ResponseHandler;
import app.sdk.sync.api.model.RequestMethod;

import java.util.Map;

/**
 * Describes one request: path, params per method, method, response handler and a timeout in
 * milliseconds.
 */
public interface RequestSpec {

    public String getPath();

    public Map<String, String> buildParams(final RequestMethod method);

    public RequestMethod getMethod();

    public ResponseHandler getResponseHandler();

    public int getTimeoutMs();
}
