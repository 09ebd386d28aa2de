package app.sdk.core.platform.http;

import java.util.List;

/**
 * A PUT whose body is sent as given.
 */
public class PutBodyRequest extends HttpRequest {
    public final String body;

    public PutBodyRequest(String url, String body, List<Header> headers, int timeout) {
        super(HttpMethod.PUT, url, headers, timeout);
        this.body = body;
    }
}
