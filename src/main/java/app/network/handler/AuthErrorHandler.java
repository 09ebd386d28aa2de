package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;
import com.helpshift.util.StringUtils;

/**
 * These checks are invalid authentication errors.
 */
public class AuthErrorHandler implements RequestHandler {

    private final RequestHandler next;

    public AuthErrorHandler(final RequestHandler next) {
        this.next = next;
    }

    /**
     * Only 401 responses that pass the StringUtils.isBlank check are inspected. The body is compared
     * case-insensitively with two fixed values, and any other 401 is returned unchanged.
     */
    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        ApiResponse response = next.handle(requestBody);
        if (response.status == HttpStatus.HTTP_UNAUTHORIZED && !StringUtils.isBlank(response.body)) {
            if (qkryt.w.a(12730).equalsIgnoreCase(response.body)) {
                ErrorCode errorCode = ErrorCode.AUTH_TOKEN_NOT_PROVIDED;
                errorCode.statusCode = HttpStatus.HTTP_CUSTOM_441;
                // This throws instead of returning, so handlers that wrap this one never receive
                // these responses.
                throw ApiException.wrap(null, errorCode);
            } else if (qkryt.w.a(12731).equalsIgnoreCase(response.body)) {
                ErrorCode errorCode = ErrorCode.INVALID_AUTH_TOKEN;
                errorCode.statusCode = HttpStatus.HTTP_CUSTOM_443;
                throw ApiException.wrap(null, errorCode);
            }
        }

        return response;
    }
}
