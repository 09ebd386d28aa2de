/*
 * Exercises the request classes, and the handlers that need the SdkComponents provider, each
 * wrapped around a fake RequestHandler built by answer. setUp gives the SDK state the application
 * context, then builds SdkComponents and a ServiceContainer on it for every test. Failures come
 * out as an ApiException whose details hold an ErrorCode; codeOf catches it and returns that code,
 * or null when the chain returned normally. The sent list records every request the fake receives,
 * so a test can check what a wrapping handler added, changed or sent again.
 */
package app.network.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.concurrent.ServiceContainer;
import app.network.status.SuccessStatusPredicate;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.Header;
import app.sdk.core.platform.http.RequestBody;
import app.store3.MemoryStore;
import app.support.core.SdkComponents;

import com.helpshift.util.SdkState;

/**
 * The request classes and the handlers that take the component provider, over the platform and
 * container the component builds. Requests stop before anything is sent, so none leaves the test.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestChainsTest {
    private SdkComponents platform;
    private ServiceContainer container;
    /**
     * Filled by every handler that answer builds; a test clears it before starting another chain.
     */
    private final List<RequestBody> sent = new ArrayList<>();

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // The SDK-wide context is set first, ahead of building the components on the same
        // application.
        SdkState.setAppContext(application);
        platform = new SdkComponents(application, "key", "domain", "app");
        container = new ServiceContainer(platform);
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("message", "hello");
        // A null value sits beside a real one, so each request and handler meets a map with a
        // missing value.
        params.put("empty", null);
        return params;
    }

    private static ErrorCode codeOf(RequestHandler handler, Map<String, String> params) {
        try {
            handler.handle(new RequestBody(params));
        } catch (ApiException e) {
            // The ErrorCode travels in the exception's details field, and the cast expects each
            // handler here to put one there.
            return (ErrorCode) e.details;
        }
        // Reached only when the chain returned a response instead of throwing.
        return null;
    }

    /** Records each request and answers with the next of the given responses. */
    private RequestHandler answer(final ApiResponse... responses) {
        return new RequestHandler() {
            @Override
            public ApiResponse handle(RequestBody requestBody) {
                sent.add(requestBody);
                // The n-th request gets the n-th response, and once the responses run out every
                // later request gets the last one; with three responses, the fourth call takes
                // index min(4, 3) - 1 = 2.
                return responses[Math.min(sent.size(), responses.length) - 1];
            }
        };
    }

    @Test
    public void signedFormPostAndQueryGetStopAtTheHiddenMacAlgorithm() {
        // As LogRowSender and ActiveUserLoader build them. The path key the signer requires is
        // the one signRequest writes, so signing is reached; the caller's map is left alone.
        Map<String, String> params = params();
        assertSame(ErrorCode.UNABLE_TO_GENERATE_SIGNATURE,
                codeOf(new PostFormRequest("logs", container, platform), params));
        // The constant carries the route of the latest failure, so it is checked before the next
        // request sets it again.
        assertEquals("logs", ErrorCode.UNABLE_TO_GENERATE_SIGNATURE.route);
        assertSame(ErrorCode.UNABLE_TO_GENERATE_SIGNATURE,
                codeOf(new UnhandledStatusHandler(new QueryGetRequest("user", container, platform)), params));
        assertEquals("user", ErrorCode.UNABLE_TO_GENERATE_SIGNATURE.route);
        // Both entries, including the null one, are still in the caller's map after two signing
        // attempts.
        assertEquals(2, params.size());
    }

    @Test
    public void unsignedFormStopsAtTheHiddenCharset() {
        // A ParamsGetRequest with fixed params fails with the encoding error rather than the
        // signing error.
        assertSame(ErrorCode.UNSUPPORTED_ENCODING_EXCEPTION, codeOf(new ParamsGetRequest("form", container, platform,
                Collections.singletonMap("fixed", "value")), params()));
    }

    @Test
    public void aCookieIsSentOnceStoredAndReplacedOnlyByASuccessCarryingIt() throws Exception {
        // The persistent store keeps nothing (hidden SQL): this platform's store is in memory.
        Field store = platform.getKeyValueStore().getClass().getDeclaredField("store");
        store.setAccessible(true);
        store.set(platform.getKeyValueStore(), new MemoryStore());
        // The response header name is sent upper-cased; the later assertions show that its value
        // c1 is still picked up.
        String cookieHeader = qkryt.w.a(12718).toUpperCase();
        RequestHandler handler = new SessionCookieHandler(answer(
                new ApiResponse(200, null, Collections.singletonList(new Header(cookieHeader, "c1"))),
                new ApiResponse(500, null, Collections.singletonList(new Header(cookieHeader, "c2"))),
                new ApiResponse(200, null, new ArrayList<Header>())), platform, "route");
        // Four requests go out over three responses, so the fourth reuses the last answer, a 200
        // with no headers.
        for (int i = 0; i < 4; i++) {
            handler.handle(new RequestBody(params()));
        }
        // Nothing is stored before the first request, so it goes out with no header params.
        assertNull(sent.get(0).getHeaderParams());
        // Requests 2 to 4 all carry c1: the 500 that brings c2 is not taken, and the final 200 has
        // no cookie to replace it.
        for (RequestBody request : sent.subList(1, 4)) {
            assertEquals("c1", request.getHeaderParams().get(qkryt.w.a(12717)));
        }
        // The stored cookie is kept under the route name given to the handler.
        assertEquals("c1", platform.getLocalStorage().getGlobal("route"));

        // The retry handler keeps a request's id until a response its predicate accepts.
        RequestHandler retry = new RetryHandler(answer(new ApiResponse(500, null, null)), platform,
                new SuccessStatusPredicate(), "key", "sub");
        sent.clear();
        retry.handle(new RequestBody(params()));
        retry.handle(new RequestBody(params()));
        assertEquals(sent.get(0).getRequestId(), sent.get(1).getRequestId());
        // The kept id is stored in local storage under the key and sub-key given to the handler.
        assertEquals(sent.get(0).getRequestId(), platform.getLocalStorage().getNested("key", "sub"));
    }

    @Test
    public void goneMapsOnlyItsReasonsAndUserStatusesMapToUserErrors() {
        ApiResponse csat = new ApiResponse(410, "{\"reason\":\"" + qkryt.w.a(13191) + "\"}", null);
        ApiResponse reopen = new ApiResponse(410, "{\"reason\":\"" + qkryt.w.a(13182) + "\"}", null);
        // The two 410 handlers are stacked in both orders; each maps its own reason to its error
        // whichever side it sits on.
        assertSame(ErrorCode.CSAT_EXPIRED,
                codeOf(new ReopenExpiredHandler(new CsatExpiredHandler(answer(csat), platform), platform), params()));
        assertSame(ErrorCode.CONVERSATION_REOPEN_EXPIRED,
                codeOf(new CsatExpiredHandler(new ReopenExpiredHandler(answer(reopen), platform), platform), params()));
        // A 410 with another reason, a body that is not JSON, or a 200 with a matching reason all
        // pass through both handlers, so codeOf gets null.
        for (ApiResponse passing : new ApiResponse[]{new ApiResponse(410, "{\"reason\":\"other\"}", null),
                new ApiResponse(410, "not json", null), new ApiResponse(200, csat.body, null)}) {
            assertNull(codeOf(new ReopenExpiredHandler(new CsatExpiredHandler(answer(passing), platform), platform), params()));
        }

        // ConfigRepository turns 404 and 412 into user errors rather than passing them on.
        assertSame(ErrorCode.USER_NOT_FOUND, codeOf(new ConfigRepository(answer(new ApiResponse(404, null, null)), platform), params()));
        assertSame(ErrorCode.USER_PRE_CONDITION_FAILED,
                codeOf(new ConfigRepository(answer(new ApiResponse(412, null, null)), platform), params()));
        assertEquals(412, ErrorCode.USER_PRE_CONDITION_FAILED.statusCode);
    }

    @Test
    public void tooLargeIsRetriedOnceWithoutTheDroppedFields() {
        Map<String, String> params = params();
        // One field holds a JSON object with a key the handler strips, and a second, separate
        // field is dropped whole.
        params.put(qkryt.w.a(13156), "{\"kept\":1,\"" + qkryt.w.a(13157) + "\":2}");
        params.put(qkryt.w.a(13158), "dropped");
        ApiResponse tooLarge = new ApiResponse(413, null, null);
        RequestHandler handler = new EntityTooLargeHandler(answer(tooLarge, new ApiResponse(200, "ok", null)), platform);

        // The 413 leads to exactly one resend; it is answered 200, and that response's body is
        // what comes back.
        assertEquals("ok", handler.handle(new RequestBody(params)).body);
        assertEquals(2, sent.size());
        // The resent JSON keeps only the other key.
        assertEquals("{\"kept\":1}", sent.get(1).params.get(qkryt.w.a(13156)));
        assertNull(sent.get(1).params.get(qkryt.w.a(13158)));
        // The caller's map still holds the dropped field, so the resend used a different map.
        assertEquals("dropped", params.get(qkryt.w.a(13158)));

        sent.clear();
        // When the resend also gets 413, the handler gives up with the exhausted-retries code
        // after exactly two requests.
        assertSame(ErrorCode.ENTITY_TOO_LARGE_RETRIES_EXHAUSTED,
                codeOf(new EntityTooLargeHandler(answer(tooLarge), platform), params));
        assertEquals(2, sent.size());
    }
}
