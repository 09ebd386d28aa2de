/*
 * Checks how the handlers that wrap another RequestHandler without a component provider turn
 * response statuses into ErrorCode exceptions. respond builds an inner handler that always answers
 * one fixed status and body. codeOf sends an empty request through a chain and returns the
 * ErrorCode from the ApiException, also checking that the exception's status equals the code's, or
 * returns null when the response passes through. The tests cover the send chain, the 304 and 410
 * handlers, the 401 auth mapping, and the statuses SuccessStatusPredicate accepts.
 */
package app.network.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;

import app.network.status.SuccessStatusPredicate;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;

/**
 * The status-mapping rules of the handlers that need no component provider, in the orders the
 * program chains them.
 */
public class StatusHandlersTest {

    private static RequestHandler respond(int status) {
        return respond(status, null);
    }

    private static RequestHandler respond(final int status, final String body) {
        return new RequestHandler() {
            @Override
            public ApiResponse handle(RequestBody requestBody) {
                return new ApiResponse(status, body, null);
            }
        };
    }

    private static ErrorCode codeOf(RequestHandler handler) {
        try {
            handler.handle(new RequestBody(new HashMap<String, String>()));
        } catch (ApiException e) {
            ErrorCode code = (ErrorCode) e.details;
            // The shared constant's statusCode must match the status carried by the exception just
            // thrown.
            assertEquals(code.statusCode, e.getStatusCode());
            return code;
        }
        return null;
    }

    /** The chain analytics and migration send through: NonRetriable inside Unhandled. */
    private static RequestHandler sendChain(int status) {
        // NonRetriable sits inside, so a known error status becomes NON_RETRIABLE before the outer
        // handler can call it unhandled.
        return new UnhandledStatusHandler(new NonRetriableHandler(respond(status)));
    }

    @Test
    public void sendChainPassesSuccessMapsKnownErrorsAsNonRetriableAndTheRestAsUnhandled() {
        // Any 2xx status, including the upper edge 299, comes back untouched.
        for (int status : new int[]{200, 201, 204, 299}) {
            assertEquals(status, sendChain(status).handle(new RequestBody(new HashMap<String, String>())).status);
        }
        // Every status in HttpStatus.ERROR_STATUSES maps to NON_RETRIABLE, and the shared constant
        // records that status.
        for (int status : HttpStatus.ERROR_STATUSES) {
            assertSame(ErrorCode.NON_RETRIABLE, codeOf(sendChain(status)));
            assertEquals(status, ErrorCode.NON_RETRIABLE.statusCode);
        }
        // Informational, redirect, 401, the custom 441 and 443, and server statuses are outside
        // both 2xx and that list, so they fall through to UNHANDLED_STATUS_CODE.
        for (int status : new int[]{102, 300, 304, 401, 441, 443, 500, 503}) {
            assertSame(ErrorCode.UNHANDLED_STATUS_CODE, codeOf(sendChain(status)));
            assertEquals(status, ErrorCode.UNHANDLED_STATUS_CODE.statusCode);
        }
    }

    @Test
    public void unchangedAndArchivedMapOnlyTheirStatus() {
        assertSame(ErrorCode.CONTENT_UNCHANGED, codeOf(new ContentUnchangedHandler(respond(304))));
        assertSame(ErrorCode.CONVERSATION_ARCHIVED, codeOf(new ArchivedHandler(respond(410))));
        // When stacked, each handler leaves every status other than its own alone.
        for (int status : new int[]{200, 404, 500}) {
            assertEquals(status, new ContentUnchangedHandler(new ArchivedHandler(respond(status)))
                    .handle(new RequestBody(new HashMap<String, String>())).status);
        }
    }

    @Test
    public void only401sWithATokenErrorBodyBecomeAuthErrorsWithTheirCustomStatus() {
        // A 401 whose body matches a token-error text maps to that auth error.
        assertSame(ErrorCode.AUTH_TOKEN_NOT_PROVIDED,
                codeOf(new AuthErrorHandler(respond(401, qkryt.w.a(12730)))));
        // Auth errors carry their own statuses, 441 and 443, not the 401 that was received.
        assertEquals(441, ErrorCode.AUTH_TOKEN_NOT_PROVIDED.statusCode);
        assertSame(ErrorCode.INVALID_AUTH_TOKEN,
                codeOf(new AuthErrorHandler(respond(401, qkryt.w.a(12731).toUpperCase()))));
        assertEquals(443, ErrorCode.INVALID_AUTH_TOKEN.statusCode);
        // A 401 with another body or a blank one, and a 200 carrying a token-error body, all pass
        // through with no error.
        for (RequestHandler passing : new RequestHandler[]{respond(401, "other"), respond(401, " "),
                respond(200, qkryt.w.a(12730))}) {
            assertNull(codeOf(new AuthErrorHandler(passing)));
        }
    }

    @Test
    public void successPredicateAcceptsSuccessAndKnownErrorsButNeverProcessing() {
        SuccessStatusPredicate predicate = new SuccessStatusPredicate();
        assertTrue(predicate.accepts(200));
        assertTrue(predicate.accepts(299));
        // 413 is accepted, which shows the predicate takes known error statuses as well as 2xx.
        assertTrue(predicate.accepts(413));
        // 102 is below the 2xx range and is refused.
        assertFalse(predicate.accepts(102));
        assertFalse(predicate.accepts(300));
        assertFalse(predicate.accepts(441));
        assertFalse(predicate.accepts(500));
    }
}
