/*
 * Wraps another handler and converts a 304 Not Modified response into an ApiException with
 * CONTENT_UNCHANGED, so the caller gets an exception instead of a response with no new content.
 * All other responses pass through untouched.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;

/**
 * Checks for content being unchanged.
 */

public class ContentUnchangedHandler implements RequestHandler {

    private final RequestHandler next;

    public ContentUnchangedHandler(final RequestHandler next) {
        this.next = next;
    }

    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        ApiResponse response = next.handle(requestBody);
        // Only 304 is checked; other 3xx statuses are returned as they are.
        if (response.status == HttpStatus.HTTP_NOT_MODIFIED) {
            throw ApiException.wrap(null, ErrorCode.CONTENT_UNCHANGED);
        }

        return response;
    }
}
