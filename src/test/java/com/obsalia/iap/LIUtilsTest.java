/*
 * Checks that LIUtils.requestAuthCode hands its listener the code only when the returned state
 * matches the one it sent, and that getErrorMessage maps LiError values to text. The helper
 * installs an HTTP interceptor that records the outgoing sign-in URL in sent and redirects the
 * call to a local port. The redirect carries a fixed code and the sent state plus a suffix. It
 * then waits for the listener and the dispatcher before removing the interceptor, so each call
 * leaves the client as it found it.
 */
package com.obsalia.iap;

import com.linkedin.android.liauthlib.common.LiError;
import com.obsalia.ApiServerRule;
import com.obsalia.App;
import com.squareup.okhttp.HttpUrl;
import com.video2brain.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static com.linkedin.android.liauthlib.common.LiError.LiAuthErrorCode.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class LIUtilsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final App app = App.get(RuntimeEnvironment.getApplication());
    /**
     * Last URL the interceptor saw; tests read its state and client_id after requestAuthCode
     * returns.
     */
    private HttpUrl sent;

    /**
     * Sends the sign-in request to this machine instead: to a redirect-like URL on the port with a
     * code and the state sent plus the suffix. Returns the listener's calls once the call is done.
     */
    private List<String> requestAuthCode(int port, String stateSuffix) {
        // Added at index 0 so the remove(0) at the end takes out this same interceptor.
        app.component.api().webClient.httpClient.interceptors().add(0, chain -> {
            sent = chain.request().httpUrl();
            // The state is echoed with stateSuffix appended: with "" it matches what was sent,
            // with "x" a sent state S comes back as Sx and no longer matches.
            return chain.proceed(chain.request().newBuilder().url("http://127.0.0.1:" + port
                    + "/skipaccesstoken?code=C0DE&state=" + sent.queryParameter("state") + stateSuffix).build());
        });
        List<String> calls = new ArrayList<>();
        LIUtils.requestAuthCode(app.component, (code, state) -> calls.add(code + " " + state));
        // Waits for the listener and for no running call, so the interceptor is not removed while
        // the request may still pass through it.
        ApiServerRule.await(() -> !calls.isEmpty()
                && app.component.api().webClient.httpClient.getDispatcher().getRunningCallCount() == 0);
        app.component.api().webClient.httpClient.interceptors().remove(0);
        return calls;
    }

    @Test
    public void codeOnceAndOnlyForTheStateSentWhichDiffersEachTime() throws Exception {
        // Matching state: exactly one call with the code and the state that was sent.
        List<String> calls = requestAuthCode(api.server.getPort(), "");
        String state = sent.queryParameter("state");
        assertEquals(asList("C0DE " + state), calls);
        assertEquals("obsalia-android", sent.queryParameter("client_id"));
        // A second request must use a new state, and a mismatched echo yields a null code while
        // still reporting the state that was sent.
        calls = requestAuthCode(api.server.getPort(), "x");
        assertNotEquals(state, sent.queryParameter("state"));
        assertEquals(asList("null " + sent.queryParameter("state")), calls);
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connection fails and the listener gets null for both values.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals(asList("null null"), requestAuthCode(closed, ""));
    }

    @Test
    public void errorMessages() {
        // Known codes map to string resources and ignore the error's text. OTHER shows its
        // message, or the code name when that is null. A null error gives error_unknown.
        assertEquals(app.getString(R.string.li_error_bad_password),
                LIUtils.getErrorMessage(app, new LiError(BAD_PASSWORD, "ignored")));
        assertEquals(app.getString(R.string.li_error_email_empty),
                LIUtils.getErrorMessage(app, new LiError(EMAIL_OR_PHONE_EMPTY, null)));
        assertEquals("Try later", LIUtils.getErrorMessage(app, new LiError(OTHER, "Try later")));
        assertEquals("OTHER", LIUtils.getErrorMessage(app, new LiError(OTHER, null)));
        assertEquals(app.getString(R.string.error_unknown), LIUtils.getErrorMessage(app, null));
    }
}
