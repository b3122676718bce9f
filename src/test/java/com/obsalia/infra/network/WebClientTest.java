/*
 * Exercises WebClient against the server that ApiServerRule provides. It covers cancelling a call,
 * GET, POST and DELETE round trips with form values that need escaping, error answers, the
 * User-Agent header, a session that outlasts an app restart, and the toast for an invalid token.
 * Each callback appends one string to results: the exception message on failure, or the JSON on
 * success. next() waits for the next entry, so each test issues one request and reads its answer
 * before sending another. A network interceptor added before each test records every request's
 * method and User-Agent.
 */
package com.obsalia.infra.network;

import com.obsalia.ApiServerRule;
import com.obsalia.App;
import com.obsalia.infra.api.APIResponse;
import com.obsalia.infra.api.RequestParams;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.video2brain.R;

import android.os.Build;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebClientTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final App app = App.get(RuntimeEnvironment.getApplication());
    /**
     * These are thread-safe lists, because interceptors and callbacks may add to them from threads
     * other than the test's.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final List<String> methods = new CopyOnWriteArrayList<>();
    private final List<String> agents = new CopyOnWriteArrayList<>();
    private final ResponseHandler handler = new ResponseHandler() {
        @Override
        public void onFailure(IOException exception) {
            results.add(exception.getMessage());
        }

        @Override
        public void onSuccess(APIResponse response) {
            results.add(response.json.toString());
        }
    };

    private String next() {
        // Fixes the expected size before waiting. With two answers already read, count is 3, so it
        // waits for a third entry and returns index 2.
        int count = results.size() + 1;
        ApiServerRule.await(() -> results.size() >= count);
        return results.get(count - 1);
    }

    @Before
    public void watchRequests() {
        // A network interceptor sees the request as it goes out, after OkHttp has added its own
        // headers, so the captured User-Agent is the one actually sent.
        app.component.api().webClient.httpClient.networkInterceptors().add(chain -> {
            methods.add(chain.request().method());
            agents.add(chain.request().header("User-Agent"));
            return chain.proceed(chain.request());
        });
    }

    @Test
    public void roundTrips() {
        WebClient web = app.component.api().webClient;

        // the first call waits until cancelAll has run, so the cancel always comes first
        CountDownLatch cancelled = new CountDownLatch(1);
        // This application interceptor blocks the first call for up to five seconds on the latch.
        // An interrupt is rethrown as an IOException, since an interceptor may throw only that
        // checked type.
        web.httpClient.interceptors().add(chain -> {
            try {
                cancelled.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        web.getAsync("search", RequestParams.of("query", "remote teams"), handler, null);
        web.cancelAll();
        cancelled.countDown();
        // Waits for the dispatcher to have no running call, so the empty results belong to a
        // finished, cancelled call rather than one still blocked in the interceptor.
        ApiServerRule.await(() -> web.httpClient.getDispatcher().getRunningCallCount() == 0);
        assertEquals(0, results.size());

        web.getAsync("search", RequestParams.of("query", "remote teams"), handler, null);
        assertTrue(next().contains("\"Title\":\"Leading Remote Teams\""));
        // The values contain &, = and +, which must be form-encoded for the server to echo them
        // intact. The expected Fullname joins first and last name with a space.
        web.postAsync("signup", RequestParams.of("email", "zoe@example.com", "password", "p&ss=word",
                "firstName", "Zoë & Co", "lastName", "Lee+"), handler);
        assertTrue(next().contains("\"Fullname\":\"Zoë & Co Lee+\""));
        web.postAsync("login", RequestParams.of("email", "zoe@example.com", "password", "p&ss=word"), handler);
        assertTrue(next().contains("\"Email\":\"zoe@example.com\""));
        web.deleteAsync("course/1", handler);
        assertTrue(next().contains("\"ID\":1,"));
        // The cancelled GET adds no entry here, so it never reached the network interceptor; only
        // the four answered requests are listed.
        assertEquals(Arrays.asList("GET", "POST", "POST", "DELETE"), methods);

        // a failed status, then a body that is no API answer
        web.postAsync("login", RequestParams.of("email", "zoe@example.com", "password", "wrong"), handler);
        // Both cases end in onFailure, with API_ERROR as the message.
        assertEquals("API_ERROR", next());
        web.getAsync("images/author-1.png", null, handler, null);
        assertEquals("API_ERROR", next());
    }

    @Test
    public void userAgentAndSessionCookieAcrossRestart() {
        app.component.api().webClient.postAsync("login",
                RequestParams.of("email", "anna@example.com", "password", "secret1"), handler);
        next();
        // The expected agent is the http.agent system property, or, when that is unset, a string
        // built from the Android release and the device model.
        assertEquals(System.getProperty("http.agent", "Linux; U; Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL), agents.get(0));
        // Calling onCreate again stands in for an app restart. The following user request still
        // answers with the logged-in email, so the login's session survives it.
        app.onCreate();
        app.component.api().webClient.getAsync("user", null, handler, null);
        assertTrue(next().contains("\"Email\":\"anna@example.com\""));
    }

    @Test
    public void invalidTokenToast() {
        WebClient web = app.component.api().webClient;
        // The interceptor goes on a clone at index 0, so the faked 401 answers ahead of any
        // interceptor already on the client and no request is sent.
        web.httpClient = web.httpClient.clone();
        web.httpClient.interceptors().add(0, chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(401).body(ResponseBody.create(MediaType.parse("application/json"),
                        "{\"status\":{\"success\":false,\"message\":\"invalid token\"}}")).build());
        web.getAsync("user", null, handler, null);
        assertEquals("API_ERROR", next());
        // A 401 whose message is "invalid token" also shows the time-settings toast, besides
        // failing the call.
        assertEquals(app.getString(R.string.invalid_time_settings), ShadowToast.getTextOfLatestToast());
    }
}
