package app.sdk.core.platform.http;

import java.util.List;

/**
 * What the executor needs to send one request; timeout is in milliseconds.
 */
public abstract class HttpRequest {
    public final HttpMethod method;
    public final String url;
    public final List<Header> headers;
    public final int timeout;

    protected HttpRequest(HttpMethod method, String url, List<Header> headers, int timeout) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.timeout = timeout;
    }
}
