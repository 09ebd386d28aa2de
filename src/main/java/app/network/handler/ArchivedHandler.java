/*
 * Wraps another handler: it forwards the request first, then turns a 410 Gone response into an
 * ApiException with CONVERSATION_ARCHIVED. Every other response is returned unchanged.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;

/**
 * Conversation gone as archived.
 */

public class ArchivedHandler implements RequestHandler {

    private final RequestHandler next;

    public ArchivedHandler(final RequestHandler next) {
        this.next = next;
    }

    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        ApiResponse response = next.handle(requestBody);
        // Only the status is checked, so every 410 maps to the archived error whatever its body
        // holds.
        if (response.status == HttpStatus.HTTP_GONE) {
            throw ApiException.wrap(null, ErrorCode.CONVERSATION_ARCHIVED);
        }

        return response;
    }
}
