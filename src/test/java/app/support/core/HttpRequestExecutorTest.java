/*
 * Starts a com.sun.net.httpserver server on the loopback interface at a port the system picks
 * before each test, and stops it after. The handler counts requests, echoes the X-client request
 * header into a two-line body, and answers 410 for paths ending in "gone" and 200 otherwise. Tests
 * run HttpRequestExecutor against it directly, through a handler chain, against a stopped server
 * and against a socket that never replies, and check the ErrorCode carried by each ApiException.
 */
package app.support.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.network.handler.NonRetriableHandler;
import app.network.handler.RequestHandler;
import app.network.handler.UnhandledStatusHandler;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.GetRequest;
import app.sdk.core.platform.http.Header;
import app.sdk.core.platform.http.PostRequest;
import app.sdk.core.platform.http.RequestBody;

/**
 * The executor against a server on 127.0.0.1. A GET runs through; a POST stops before anything is
 * sent, because the charset of its body is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestExecutorTest {

    private HttpServer server;
    /**
     * Counts requests that reach the handler, so a test can show whether a request was sent at
     * all.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                // For the headers below the body is "line one\nfrom tests".
                byte[] body = ("line one\nfrom " + exchange.getRequestHeaders().getFirst("X-client")).getBytes("UTF-8");
                exchange.getResponseHeaders().add("X-reply", "yes");
                // The content length is the exact byte count of the body written next.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("gone") ? 410 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // base uses the port actually bound and ends in "/", so test paths are appended directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static ArrayList<Header> headers() {
        ArrayList<Header> headers = new ArrayList<>();
        headers.add(new Header("X-client", "tests"));
        return headers;
    }

    @Test
    public void getReturnsStatusBodyAndHeadersAndAnErrorStatusReachesTheHandlers() {
        ApiResponse response = new HttpRequestExecutor().execute(new GetRequest(base + "faq", headers(), 5000));
        assertEquals(200, response.status);
        // The expected body drops the newline: "line one" is followed directly by "from tests".
        assertEquals("line onefrom tests", response.body);
        String reply = null;
        for (Header header : response.headers) {
            // The name is compared ignoring case, so the check does not depend on how the server
            // or client spells the header.
            if ("X-reply".equalsIgnoreCase(header.name)) {
                reply = header.value;
            }
        }
        assertEquals("yes", reply);

        // The 410 from the innermost handler passes up through NonRetriableHandler and
        // UnhandledStatusHandler; the test expects an ApiException with NON_RETRIABLE details and
        // status 410.
        RequestHandler send = new UnhandledStatusHandler(new NonRetriableHandler(new RequestHandler() {
            @Override
            public ApiResponse handle(RequestBody requestBody) {
                return new HttpRequestExecutor().execute(new GetRequest(base + "gone", headers(), 5000));
            }
        }));
        try {
            send.handle(new RequestBody(new HashMap<String, String>()));
            fail();
        } catch (ApiException e) {
            assertSame(ErrorCode.NON_RETRIABLE, e.details);
            assertEquals(410, e.getStatusCode());
        }
        // One request for the first GET and one for "gone".
        assertEquals(2, requests.get());
    }

    @Test
    public void postStopsAtTheHiddenBodyCharsetAndAClosedPortMeansNoConnection() throws IOException {
        try {
            new HttpRequestExecutor().execute(new PostRequest(base + "form", "a=b", headers(), 5000));
            fail();
        } catch (ApiException e) {
            assertSame(ErrorCode.GENERIC, e.details);
            // The URL is read back from the shared GENERIC constant, where the executor records
            // the failing URL.
            assertEquals(base + "form", ErrorCode.GENERIC.url);
        }
        // Zero: the server never saw the POST.
        assertEquals(0, requests.get());

        // Once the server stops, its port refuses connections, which the executor reports as
        // NO_CONNECTION.
        server.stop(0);
        try {
            new HttpRequestExecutor().execute(new GetRequest(base + "faq", headers(), 5000));
            fail();
        } catch (ApiException e) {
            assertSame(ErrorCode.NO_CONNECTION, e.details);
        }
    }

    @Test
    public void aServerThatNeverAnswersFailsTheGetAfterItsTimeout() throws Exception {
        // The connection is accepted into the backlog, and nothing is ever sent back.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final String url = "http://127.0.0.1:" + silent.getLocalPort() + "/faq";
            // The GET runs on its own thread so the test's wait is capped at 5 s; a failure in the
            // call arrives wrapped in ExecutionException.
            FutureTask<ApiResponse> get = new FutureTask<>(
                    () -> new HttpRequestExecutor().execute(new GetRequest(url, headers(), 300)));
            new Thread(get).start();
            // A TimeoutException here is not caught and fails the test, so the executor's 300 ms
            // timeout must fire first.
            get.get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            // The connection was accepted, so the timeout is reported as GENERIC rather than
            // NO_CONNECTION.
            assertSame(ErrorCode.GENERIC, ((ApiException) e.getCause()).details);
        }
    }
}
