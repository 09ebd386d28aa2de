/*
 * Wraps another handler and answers a 413 Payload Too Large by removing parts of the request
 * params and sending the smaller request again through the same next handler. When the allowed
 * retries are used up and the server still returns 413, it throws
 * ENTITY_TOO_LARGE_RETRIES_EXHAUSTED.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.support.core.SdkComponentProvider;
import app.support.core.Serializer;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles entity too large responses by shrinking the payload and retrying.
 */
public class EntityTooLargeHandler implements RequestHandler {

    private final RequestHandler next;
    private final Serializer trimmer;

    public EntityTooLargeHandler(final RequestHandler next,
                                 final SdkComponentProvider argumentProvider) {
        this.next = next;
        trimmer = argumentProvider.getSerializer();
    }

    private ApiResponse handleWithRetries(final RequestBody requestBody, int allowedRetries) {
        ApiResponse response = next.handle(requestBody);
        if (response.status == HttpStatus.HTTP_PAYLOAD_TOO_LARGE) {
            if (allowedRetries <= 0) {
                throw ApiException.wrap(null, ErrorCode.ENTITY_TOO_LARGE_RETRIES_EXHAUSTED);
            }
            // Only a copy is shrunk, so the caller's RequestBody params stay unchanged. The retry
            // is a new RequestBody built from the copied params alone.
            Map<String, String> mutableCopy = new HashMap<>(requestBody.params);
            shrinkPayload(mutableCopy);

            --allowedRetries;
            return handleWithRetries(new RequestBody(mutableCopy), allowedRetries);
        }

        return response;
    }

    private void shrinkPayload(final Map<String, String> map) {
        final String key = qkryt.w.a(13156);
        // The serializer rewrites one entry with a field removed, and the next line drops a second
        // entry entirely.
        map.put(key, trimmer.removeField(map.get(key), qkryt.w.a(13157)));

        map.remove(qkryt.w.a(13158));
    }

    @Override
    public ApiResponse handle(final RequestBody requestBody){
        // Allows one retry. A first 413 shrinks the params and resends with 0 retries left; a
        // second 413 then throws. So next is called at most twice.
        return handleWithRetries(requestBody, 1);
    }
}
