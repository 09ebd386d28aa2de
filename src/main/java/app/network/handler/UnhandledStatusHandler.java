/*
 * Wraps another handler and throws UNHANDLED_STATUS_CODE, carrying the actual status, for any
 * response outside 200 to 299. Only 2xx responses are returned.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;

/**
 * Unhandled http status codes, unexpected.
 */
public class UnhandledStatusHandler implements RequestHandler {

    private final RequestHandler next;

    public UnhandledStatusHandler(final RequestHandler next) {
        this.next = next;
    }

    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        ApiResponse response = next.handle(requestBody);
        final int status = response.status;
        // Example: 204 passes, while 102, 302 and 503 all throw.
        if (status < HttpStatus.HTTP_OK || status >= 300) {
            ErrorCode errorCode = ErrorCode.UNHANDLED_STATUS_CODE;
            errorCode.statusCode = response.status;
            throw ApiException.wrap(null, errorCode);
        }
        return response;
    }
}
