package app.network.handler;

import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;

/**
 * Interface for all available handlers.
 */

public interface RequestHandler {

    /**
     * Handles the request and returns the resulting ApiResponse.
     * @param requestBody the body of the request to be made
     * @return ApiResponse
     */
    public ApiResponse handle(final RequestBody requestBody);
}
