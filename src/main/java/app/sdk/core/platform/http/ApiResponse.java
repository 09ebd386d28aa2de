package app.sdk.core.platform.http;

import java.util.List;

/**
 * A response as the executor read it. status is a primitive, so handlers compare it by value.
 */
public class ApiResponse {
    public final int status;
    public final String body;
    public final List<Header> headers;

    public ApiResponse(int status, String body, List<Header> headers) {
        this.status = status;
        this.body = body;
        this.headers = headers;
    }
}
