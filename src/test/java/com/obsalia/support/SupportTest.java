/*
 * Runs the support form from a LoginActivity under Robolectric. Online, a filled form posts
 * feedback to the rule's server. Offline, each send is stored as a row of emailSentLog, and a
 * reconnect brings a confirmation dialog that sends or drops them. connect swaps the shadow
 * ConnectivityManager's active network and broadcasts the change. rows counts the table directly,
 * so each step can see what was stored, sent or discarded. The fields build a fresh, set-up
 * activity for each test.
 */
package com.obsalia.support;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obsalia.ApiServerRule;
import com.obsalia.App;
import com.obsalia.infra.app.BaseActivity;
import com.obsalia.login.LoginActivity;
import com.squareup.okhttp.OkHttpClient;
import com.video2brain.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.support.v7.app.AlertDialog.BUTTON_NEGATIVE;
import static android.support.v7.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The support email form, and the emails it logged while offline sent or dropped on reconnect. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Rule public ApiServerRule api = new ApiServerRule();
    private final ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    private final BaseActivity a = controller.get();
    private final ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
    /**
     * The initial active network is kept so connect(true) can restore it; null stands for offline.
     */
    private final NetworkInfo network = cm.getActiveNetworkInfo();
    private static final String ASK = "ConfirmSendFeedbackDialog";

    @Test
    public void onlineFormSendsFeedback() {
        AlertDialog form = form();
        form.getButton(BUTTON_POSITIVE).performClick();
        assertTrue("empty fields keep the form open", form.isShowing());
        fill(form);
        ApiServerRule.await(() -> api.server.feedback.size() == 1);
        assertEquals("Help", api.server.feedback.get(0).get("message").asText());
        assertTrue(api.server.feedback.get(0).get("deviceInfo").asText().startsWith("Android "));
        // A successful online send leaves no row in the log.
        assertEquals(0, rows());
    }

    @Test
    public void offlineEmailIsLoggedAndAskedForWhenStartedAfterAReconnectWhileStopped() {
        connect(false);
        fill(form());
        // The offline send is stored as one row instead of going out.
        assertEquals(1, rows());
        // The reconnect comes while the activity is stopped, and the confirm dialog is expected
        // once it is started and resumed again.
        controller.pause().stop();
        connect(true);
        controller.start().resume();
        dialog(ASK).getButton(BUTTON_POSITIVE).performClick();
        ApiServerRule.await(() -> rows() == 0);
        assertEquals(0, rows());
        assertEquals("me@x.org", api.server.feedback.get(0).get("email").asText());
    }

    @Test
    public void failedSendKeepsItsRowNoDeletesAllEmptyLogAsksNothing() {
        connect(false);
        connect(true);
        // A reconnect with no stored rows asks nothing.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(ASK));
        connect(false);
        fill(form());
        fill(form());
        connect(true);
        // The message counts both offline sends.
        assertEquals("You wrote 2 support emails while offline. Send them now?",
                ((TextView) dialog(ASK).findViewById(android.R.id.message)).getText().toString());
        // the first of the two sends fails
        OkHttpClient client = App.get(a).component.api().webClient.httpClient;
        AtomicBoolean failed = new AtomicBoolean();
        // Only the first request to a URL ending in /feedback fails. getAndSet flips the flag, so
        // every later send goes through.
        client.interceptors().add(chain -> {
            if (chain.request().urlString().endsWith("/feedback") && !failed.getAndSet(true)) {
                throw new IOException("no connection");
            }
            return chain.proceed(chain.request());
        });
        dialog(ASK).getButton(BUTTON_POSITIVE).performClick();
        // Rows drop to 1 when the successful send deletes its row. Also waiting for an idle
        // dispatcher makes sure the failed call has ended, so its row is kept rather than still
        // pending.
        ApiServerRule.await(() -> rows() == 1 && client.getDispatcher().getRunningCallCount() == 0);
        assertEquals(1, rows());
        connect(false);
        connect(true);
        // Declining on the next reconnect deletes every stored row, while the server keeps only
        // the one send that got through.
        dialog(ASK).getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows());
        assertEquals(1, api.server.feedback.size());
    }

    private AlertDialog form() {
        // Taps the toolbar's support item through the shadow, which shows the dialog fragment
        // tagged SupportEmailDialog.
        shadowOf(a).clickMenuItem(R.id.action_support);
        return dialog("SupportEmailDialog");
    }

    private AlertDialog dialog(String tag) {
        // Idling first runs pending fragment transactions, so a dialog that was just shown can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void fill(AlertDialog form) {
        ((EditText) form.findViewById(R.id.support_email)).setText("me@x.org");
        ((EditText) form.findViewById(R.id.support_subject)).setText("Hi");
        ((EditText) form.findViewById(R.id.support_message)).setText("Help");
        // The positive button submits, so fill both fills in the form and sends it.
        form.getButton(BUTTON_POSITIVE).performClick();
    }

    private void connect(boolean on) {
        // A null active network is how the shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
        // The idle below runs the connectivity receivers on the main looper before connect
        // returns.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long rows() {
        // Counts the rows of emailSentLog in the app's database.
        return DatabaseUtils.queryNumEntries(App.get(a).component.database().db, "emailSentLog");
    }
}
