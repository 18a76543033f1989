/*
 * Checks RetryInterceptor against a MockWebServer. The interceptor retries failed answers, stops
 * at three attempts, and hands back either the last response or the last IOException.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Test;

public class RetryInterceptorTest {

    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .retryOnConnectionFailure(false)
            .addInterceptor(new RetryInterceptor())
            .build();

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private Response call() throws IOException {
        return client.newCall(new Request.Builder().url(server.url("/")).build()).execute();
    }

    @Test
    public void returnsTheFirstSuccessfulAnswer() throws IOException {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("ok"));
        try (Response response = call()) {
            assertEquals("ok", response.body().string());
        }
        // After one failure and then a success, exactly two requests were made and the 200 body
        // reached the caller.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void returnsTheLastFailureAfterThreeAttempts() throws IOException {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(502));
        server.enqueue(new MockResponse().setResponseCode(503));
        // Queued only to show that a fourth attempt never happens, since the request count stays
        // at three.
        server.enqueue(new MockResponse().setBody("never asked"));
        try (Response response = call()) {
            // The third failure, a 503, comes back as a normal response and is not thrown.
            assertEquals(503, response.code());
        }
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void throwsTheLastAttemptsIOException() {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(502));
        // The disconnect on the third attempt surfaces as an IOException, and the earlier 500 and
        // 502 responses are not returned instead.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        server.enqueue(new MockResponse().setBody("never asked"));
        try {
            call().close();
            fail("expected an IOException");
        } catch (IOException expected) {
            assertEquals(3, server.getRequestCount());
        }
    }
}
