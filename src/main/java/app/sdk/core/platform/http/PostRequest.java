package app.sdk.core.platform.http;

import java.util.List;

/**
 * A POST whose body is sent as given.
 */
public class PostRequest extends HttpRequest {
    public final String body;

    public PostRequest(String url, String body, List<Header> headers, int timeout) {
        super(HttpMethod.POST, url, headers, timeout);
        this.body = body;
    }
}
