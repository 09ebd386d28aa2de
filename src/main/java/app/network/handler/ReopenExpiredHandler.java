/*
 * Wraps another handler. On a 410 Gone response it parses an error reason from the body with
 * ApiSettings and throws CONVERSATION_REOPEN_EXPIRED only for one fixed reason. All other
 * responses, including any other 410, are returned.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.ApiSettings;
import app.sdk.core.platform.http.RequestBody;

/**
 * Handles reopen expired issues.
 */
public class ReopenExpiredHandler implements RequestHandler {

    private final RequestHandler next;
    private final ApiSettings store;

    public ReopenExpiredHandler(final RequestHandler next,
                                final SdkComponentProvider argumentProvider) {
        this.next = next;
        this.store = argumentProvider.createApiSettings();
    }

    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        ApiResponse response = next.handle(requestBody);
        if (response.status == HttpStatus.HTTP_GONE) {
            // A null or different reason falls through, because equals is called on the constant.
            // The comparison is case-sensitive.
            final String errorReason = store.readErrorReason(response.body);
            if (qkryt.w.a(13182).equals(errorReason)) {
                throw ApiException.wrap(null, ErrorCode.CONVERSATION_REOPEN_EXPIRED);
            }
        }

        return response;
    }
}
