package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;
import app.support.core.SdkComponentProvider;

/**
 * Maps the statuses that say the user is unknown (404) or not ready (412) to USER_NOT_FOUND and
 * USER_PRE_CONDITION_FAILED, carrying the status. Every other response passes through.
 */
public class ConfigRepository implements RequestHandler {

    private final RequestHandler next;

    public ConfigRepository(final RequestHandler next,
                            final SdkComponentProvider argumentProvider) {
        this.next = next;
    }

    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        ApiResponse response = next.handle(requestBody);
        ErrorCode errorCode = null;
        if (response.status == HttpStatus.HTTP_NOT_FOUND) {
            errorCode = ErrorCode.USER_NOT_FOUND;
        } else if (response.status == HttpStatus.HTTP_PRECONDITION_FAILED) {
            errorCode = ErrorCode.USER_PRE_CONDITION_FAILED;
        }
        if (errorCode != null) {
            errorCode.statusCode = response.status;
            throw ApiException.wrap(null, errorCode);
        }

        return response;
    }
}
