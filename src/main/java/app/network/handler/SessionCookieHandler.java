/*
 * Carries a session cookie between requests. Before delegating, it adds the cookie stored globally
 * under cookieKey to the request's header params. After a 2xx response, it stores the value of a
 * named response header under the same key, so the next request sends it.
 */
package app.network.handler;

import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.Header;
import app.sdk.core.platform.http.RequestBody;
import app.sdk.core.platform.http.SessionStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles cookies.
 */

public class SessionCookieHandler implements RequestHandler {

    private final RequestHandler next;
    private final SessionStore store;
    private final String cookieKey;

    public SessionCookieHandler(final RequestHandler next,
                                final SdkComponentProvider argumentProvider,
                                final String cookieKey) {
        this.next = next;
        store = argumentProvider.getLocalStorage();
        this.cookieKey = cookieKey;
    }

    /**
     * Header names are matched case-insensitively and the first match wins. Null names are
     * skipped, and no match gives null.
     */
    private String findCookieValue(final List<Header> cookies,
                                   final String findKey) {
        for (Header cookie : cookies) {
            final String key = cookie.name;
            if (key != null && key.equalsIgnoreCase(findKey)) {
                return cookie.value;
            }
        }
        return null;
    }

    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        final String sessionCookie = store.getGlobal(cookieKey);
        if (sessionCookie != null) {
            Map<String, String> requestBodyParam = requestBody.getHeaderParams();
            // Creates the map when the request has none, then sets it back on the request so the
            // added header is actually used.
            if (requestBodyParam == null) {
                requestBodyParam = new HashMap<>();
            }
            requestBodyParam.put(qkryt.w.a(12717), sessionCookie);
            requestBody.setHeaderParams(requestBodyParam);
        }

        ApiResponse resp = next.handle(requestBody);
        // Only 2xx responses update the stored cookie. On other statuses, or when the header is
        // absent, the previous value is kept.
        if (resp.status >= HttpStatus.HTTP_OK && resp.status < 300) {
            final String cookieValue = findCookieValue(resp.headers, qkryt.w.a(12718));
            if (cookieValue != null) {
                store.putGlobal(cookieKey, cookieValue);
            }
        }

        return resp;
    }
}
