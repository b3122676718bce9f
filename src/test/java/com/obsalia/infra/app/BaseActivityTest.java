/*
 * Covers behavior shared by activities built on BaseActivity: toolbar items that follow
 * connectivity, Up navigation, state kept across recreation and the error dialog. setConnected
 * flips the shadow network state, broadcasts CONNECTIVITY_ACTION and idles the main looper so
 * receivers have run before it returns. UpShadow stands in for NavUtils.navigateUpTo and keeps the
 * intent it was given so the Up target can be checked.
 */
package com.obsalia.infra.app;

import android.app.Activity;
import android.content.Intent;
import android.net.*;
import android.support.v4.app.*;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.TextView;

import com.obsalia.ApiServerRule;
import com.obsalia.course.chapterquiz.ChapterQuizActivity;
import com.obsalia.login.LoginActivity;
import com.obsalia.main.MainActivity;
import com.video2brain.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    public static void setConnected(boolean on) {
        shadowOf(getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo())
                .setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Receivers only react to the broadcast; idling delivers it before the caller asserts.
        getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleMainLooper();
    }

    public static String next() {
        // Class name of the next activity started through the application context.
        return shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void offlineHidesSearchShowsMarkerAndToast() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // Offline first, then online: search shows only when connected, the offline marker only
        // when not, and the latest toast is still the offline status text.
        for (boolean on : new boolean[]{false, true}) {
            setConnected(on);
            assertEquals(on, menu.findItem(R.id.action_search).isVisible());
            assertEquals(!on, menu.findItem(R.id.action_isoffline).isVisible());
        }
        assertEquals(a.getString(R.string.offline_status), ShadowToast.getTextOfLatestToast());
    }

    // Robolectric's activities ignore navigateUpTo.
    @Implements(NavUtils.class)
    public static class UpShadow {
        /**
         * Intent from the last navigateUpTo call; static because the shadow method is static.
         */
        static Intent up;

        @Implementation
        public static void navigateUpTo(Activity activity, Intent intent) {
            up = intent;
        }
    }

    @Test
    @Config(shadows = UpShadow.class)
    public void homeOpensParent() {
        // Home triggers navigateUpTo, whose intent must target MAIN.
        Robolectric.buildActivity(LoginActivity.class).setup().get()
                .onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), UpShadow.up.getComponent().getClassName());
    }

    @Test
    public void showFragmentAndViewsKeepTheirStateAcrossRecreation() {
        var c = Robolectric.buildActivity(ChapterQuizActivity.class,
                new Intent(getApplication(), ChapterQuizActivity.class).putExtra("chapterTitle", "C"));
        FragmentFactory.Type type = FragmentFactory.Type.CHAPTER_QUIZ_SUMMARY;
        // After the fragment shows its message and the activity is recreated, showFragment with
        // the same type returns the restored fragment rather than a new one.
        c.setup().get().showFragment(type, "", null);
        ApiServerRule.await(() -> c.get().findViewById(R.id.screen_message).isShown());
        Fragment f = c.recreate().get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertSame(f, c.get().showFragment(type, "", null));

        // Text typed into the email field survives recreation.
        var login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.login_email)).setText("me@x.org");
        assertEquals("me@x.org", ((TextView) login.recreate().get().findViewById(R.id.login_email)).getText().toString());
    }

    @Test
    public void errorDialogShowsTitleAndMessageUntilOk() {
        BaseActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A one-element array lets the lambda count how often the close callback runs.
        int[] closed = {0};
        a.showErrorDialog("Oops", "Try later", () -> closed[0]++);
        idleMainLooper();
        assertTrue(a.isErrorDialogShowing());
        ArrayList<View> found = new ArrayList<>();
        // Collects title, message and button by text; three matches, in that order, make the third
        // the OK button.
        for (String text : new String[]{"Oops", "Try later", "OK"}) {
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(3, found.size());
        // OK closes the dialog and runs the callback exactly once.
        found.get(2).performClick();
        idleMainLooper();
        assertFalse(a.isErrorDialogShowing());
        assertEquals(1, closed[0]);
    }
}
