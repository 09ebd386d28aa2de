/*
 * Keeps a request id stable across retries of the same logical request. The first attempt stores
 * its id in the session store under a key pair, and later attempts reuse that saved id instead of
 * their own. The saved id, and the global entry keyed by it, are cleared once the response is null
 * or the retry policy accepts its status; otherwise they stay for the next attempt.
 */
package app.network.handler;

import app.network.status.StatusPredicate;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;
import app.sdk.core.platform.http.SessionStore;
import com.helpshift.util.StringUtils;

/**
 * Handles retriable issues.
 */
public class RetryHandler implements RequestHandler {

    /**
     * The one-argument constructor sets only this field; the others stay null.
     */
    private RequestHandler next;
    private StatusPredicate retryPolicy;
    private SessionStore sessionStore;
    private String cacheKey;
    private String cacheSubKey;

    /**
     * Without a store, requests pass through and keep their own ids.
     */
    public RetryHandler(final RequestHandler next) {
        this.next = next;
    }

    public RetryHandler(final RequestHandler next,
                        final SdkComponentProvider argumentProvider,
                        final StatusPredicate retryPolicy,
                        final String cacheKey,
                        final String cacheSubKey) {
        this.next = next;
        this.retryPolicy = retryPolicy;
        this.sessionStore = argumentProvider.getLocalStorage();
        this.cacheKey = cacheKey;
        this.cacheSubKey = cacheSubKey;
    }

    @Override
    public ApiResponse handle(RequestBody requestBody) {
        if (sessionStore == null) {
            return next.handle(requestBody);
        }
        final String savedRequestId = sessionStore.getNested(cacheKey, cacheSubKey);
        // Example: a first call with id X and nothing saved stores X. If the policy rejects the
        // status, a later call carrying id Y is sent as X.
        if (StringUtils.isBlank(savedRequestId)) {
            sessionStore.putNested(cacheKey, cacheSubKey, requestBody.getRequestId());
        } else {
            requestBody.setRequestId(savedRequestId);
        }

        ApiResponse resp = next.handle(requestBody);

        // If next throws, this step is never reached and the saved id survives for the next
        // attempt.
        if (resp == null || retryPolicy.accepts(resp.status)) {
            sessionStore.removeNested(cacheKey, cacheSubKey);
            sessionStore.removeGlobal(requestBody.getRequestId());
        }

        return resp;
    }
}
