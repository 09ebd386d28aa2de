/*
 * Builds a GET request with no body from a url, headers and a millisecond timeout.
 */
package app.sdk.core.platform.http;

import java.util.List;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, List<Header> headers, int timeout) {
        super(HttpMethod.GET, url, headers, timeout);
    }
}
