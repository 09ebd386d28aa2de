/*
 * Wraps another handler. On a 410 Gone response it reads an error reason from the body and throws
 * CSAT_EXPIRED only when that reason matches one fixed value. Every other response, including any
 * other 410, goes back to the caller.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.ApiSettings;
import app.sdk.core.platform.http.RequestBody;

/**
 * Handles expired csat status.
 */

public class CsatExpiredHandler implements RequestHandler {

    private final RequestHandler next;
    private final ApiSettings csatStore;

    public CsatExpiredHandler(final RequestHandler next,
                              final SdkComponentProvider argumentProvider) {
        this.next = next;
        // Each handler instance gets its own ApiSettings from the provider, used only to parse
        // error reasons.
        this.csatStore = argumentProvider.createApiSettings();
    }

    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        ApiResponse response = next.handle(requestBody);
        if (response.status == HttpStatus.HTTP_GONE) {
            // Parses the reason out of the raw body of the 410 response.
            final String errorReason = csatStore.readErrorReason(response.body);
            // Calling equals on the constant means a null reason simply falls through. The match
            // is case-sensitive.
            if (qkryt.w.a(13191).equals(errorReason)) {
                throw ApiException.wrap(null, ErrorCode.CSAT_EXPIRED);
            }
        }

        return response;
    }
}
