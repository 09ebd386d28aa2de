/*
 * Wraps another handler and throws NON_RETRIABLE for any response whose status is in
 * HttpStatus.ERROR_STATUSES, recording that status in the error code. All other responses pass
 * through.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;

/**
 * This checker determines whether or not a given status is non retriable.
 */
public class NonRetriableHandler implements RequestHandler {

    private final RequestHandler next;

    public NonRetriableHandler(final RequestHandler next) {
        this.next = next;
    }

    private boolean isNonRetriable(final int status) {
        return HttpStatus.ERROR_STATUSES.contains(status);
    }

    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        ApiResponse response = next.handle(requestBody);
        final int status = response.status;
        if (isNonRetriable(status)) {
            ErrorCode errorCode = ErrorCode.NON_RETRIABLE;
            // For a 404 the thrown error carries statusCode 404. A 401 or a 500 is not in the set,
            // so the response is returned instead.
            errorCode.statusCode = status;
            throw ApiException.wrap(null, errorCode);
        }

        return response;
    }
}
