/*
 * Runs requests through a real OkHttp client against a MockWebServer to check TokenInterceptor's
 * refresh-and-retry behaviour. client builds the chain with CommonParamsInterceptor first and
 * TokenInterceptor after it. The params provider returns a fixed time and device id, and the token
 * callback counts refreshes and returns nextToken. Each test queues server answers and makes one
 * GET. It then checks the answer, the refresh count, how many requests the server saw, and their
 * headers. setUp stores old-token and tearDown clears it, so no test leaks a token into another.
 */
package cn.elrotia.common.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.elrotia.common.api.net.CommonParamsInterceptor;
import cn.elrotia.common.auth.TokenStore;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A request whose token has expired is sent again, once, with a refreshed token; the app's
 * ServiceGenerator builds its clients with these two interceptors in this order.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenInterceptorTest {

    private MockWebServer server;
    /**
     * Counts getNewToken calls; each test expects zero or one.
     */
    private final AtomicInteger refreshes = new AtomicInteger();
    /**
     * Token the refresh returns; a test sets it to null to make the refresh fail.
     */
    private String nextToken = "new-token";

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start();
        TokenStore.setToken("old-token");
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        TokenStore.setToken(null);
    }

    private OkHttpClient client() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().add(new CommonParamsInterceptor(null,
                new CommonParamsInterceptor.ParamsProvider() {
                    @Override
                    public String getTime() {
                        return "1700000000000";
                    }

                    @Override
                    public String getUUID() {
                        return "device-1";
                    }

                    @Override
                    public boolean hasToken() {
                        return true;
                    }
                }));
        // Added after the params interceptor, so the request it sees and retries already carries
        // the common headers; the first test checks that the retry still has the device id.
        builder.interceptors().add(new TokenInterceptor(new TokenInterceptor.TokenCallback() {
            @Override
            public String getNewToken() {
                refreshes.incrementAndGet();
                return nextToken;
            }

            @Override
            public boolean isTokenExpired(Response response) {
                // Only a 401 can count as expiry. Among those, a body containing x9002 is not
                // treated as expired, and an unreadable body is.
                if (response.code() != 401) {
                    return false;
                }
                try {
                    // Reading the body here must not spoil it for the caller.
                    return !response.body().string().contains("x9002");
                } catch (IOException e) {
                    return true;
                }
            }
        }));
        return builder.build();
    }

    private Response get() throws IOException {
        return client().newCall(new Request.Builder().url(server.url("/v1/student/info")).build())
                .execute();
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheRequestRetried() throws Exception {
        // The first answer expires the token and the second succeeds. The test expects one
        // refresh, two requests, and the new token both sent on the retry and saved in TokenStore.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":\"expired\"}"));
        server.enqueue(new MockResponse().setBody("{\"uid\":\"42\"}"));

        Response response = get();

        assertEquals(200, response.code());
        assertEquals("{\"uid\":\"42\"}", response.body().string());
        assertEquals(1, refreshes.get());
        assertEquals(2, server.getRequestCount());
        RecordedRequest first = server.takeRequest(1, TimeUnit.SECONDS);
        RecordedRequest second = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("Bearer old-token", first.getHeader("Authorization"));
        assertEquals("Bearer new-token", second.getHeader("Authorization"));
        assertEquals("device-1", second.getHeader("uuid"));
        assertEquals("new-token", TokenStore.getToken());
    }

    @Test
    public void aSecondExpiryIsPassedOnWithoutAnotherRetry() throws Exception {
        // Both answers expire. After the single retry, the second 401 is handed back as it is, and
        // the third queued answer is never requested.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{}"));
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{}"));
        server.enqueue(new MockResponse().setBody("never fetched"));

        Response response = get();

        assertEquals(401, response.code());
        assertEquals(1, refreshes.get());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void failedRefreshPassesTheExpiredAnswerOn() throws Exception {
        // A null refresh leaves the first 401 as the result with its body still readable. No retry
        // is sent, and the old token stays stored.
        nextToken = null;
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":\"expired\"}"));

        Response response = get();

        assertEquals(401, response.code());
        assertEquals("{\"error\":\"expired\"}", response.body().string());
        assertEquals(1, server.getRequestCount());
        assertEquals("old-token", TokenStore.getToken());
    }

    @Test
    public void answerNotCountedAsExpiryKeepsItsBody() throws Exception {
        // This 401 is not counted as expiry, so no refresh happens; its body must still be
        // readable after isTokenExpired has read it.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":\"x9002\"}"));

        Response response = get();

        assertEquals(401, response.code());
        assertEquals("{\"error\":\"x9002\"}", response.body().string());
        assertEquals(0, refreshes.get());
    }

    @Test
    public void clientWithoutTokenSendsNone() throws Exception {
        // Although the provider reports a token, no Authorization header is expected while
        // TokenStore holds none.
        TokenStore.setToken(null);
        server.enqueue(new MockResponse().setBody("{}"));

        get().close();

        assertNull(server.takeRequest(1, TimeUnit.SECONDS).getHeader("Authorization"));
    }
}
