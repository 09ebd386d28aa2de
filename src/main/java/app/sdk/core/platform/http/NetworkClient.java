package app.sdk.core.platform.http;

/**
 * Sends a request and returns the response, whatever its status.
 */
public interface NetworkClient {
    ApiResponse execute(HttpRequest request);
}
