/*
 * Exercises login, signup, search, logout confirmation and the session check on resume against the
 * rule's local API server. submit fills a login or signup screen and taps the button. It returns
 * either the error text shown or, when the screen finishes, the courseName extra of the activity
 * it started, asserting that activity's class along the way. answerYes accepts the latest dialog
 * and checks the restart into the start screen with RESET_USER and no user left. Tests change
 * AppState and the security preferences directly to simulate offline, expired and kiosk sessions.
 */
package com.obsalia.infra.app;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalia.Activities;
import com.obsalia.ApiServerRule;
import com.obsalia.App;
import com.obsalia.course.CourseActivity;
import com.obsalia.course.CourseIntents;
import com.obsalia.iap.AccessRestrictedActivity;
import com.obsalia.infra.api.Persona;
import com.obsalia.infra.model.User;
import com.obsalia.login.LoginActivity;
import com.obsalia.login.SignupActivity;
import com.obsalia.main.MainActivity;
import com.obsalia.onboarding.OnBoardingActivity;
import com.obsalia.search.SearchActivity;
import com.obsalia.startscreen.StartScreenActivity;
import com.video2brain.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountAndSearchTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Shared app objects that the tests both read and write to set up session state.
     */
    private final App app = App.get(RuntimeEnvironment.getApplication());
    private final AppState state = app.component.appState();
    private final SharedPreferences prefs = app.component.securitySharedPreferences();

    /**
     * Asserts the class of the next started activity and returns its intent for further checks.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Fills email, password (, names) and submits: the error text, or the reopened course's name. */
    private static String submit(Class<? extends LoginActivity> screen, Intent intent, String... values) {
        LoginActivity login = Robolectric.buildActivity(screen, intent).setup().get();
        // Values fill these fields in order; fewer values leave later fields empty, so passing
        // only an email leaves the password blank.
        int[] ids = {R.id.login_email, R.id.login_password, R.id.login_first_name, R.id.login_last_name};
        for (int i = 0; i < values.length; i++) {
            ((TextView) login.findViewById(ids[i])).setText(values[i]);
        }
        login.findViewById(R.id.login_button).performClick();
        TextView error = (TextView) login.findViewById(R.id.login_error);
        // Either outcome ends the wait: finishing means success, a visible error means failure.
        ApiServerRule.await(() -> login.isFinishing() || error.isShown());
        // A login intent carrying "course" must lead back to CourseActivity, otherwise to MAIN;
        // callers that land on MAIN ignore the returned value.
        return login.isFinishing() ? started(login, login.getIntent().hasExtra("course") ? CourseActivity.class
                : MainActivity.class).getStringExtra("courseName") : error.getText().toString();
    }

    /** Search on MAIN (other intents start nothing), tap the found course; no match says so. */
    @Test
    public void search() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MenuItem item = shadowOf(main.get()).getOptionsMenu().findItem(R.id.action_search);
        // Selecting the item expands the search view, and setQuery without submitting already
        // updates state.searchQuery.
        main.get().onOptionsItemSelected(item);
        assertTrue(item.isActionViewExpanded());
        ((SearchView) item.getActionView()).setQuery("portrait", false);
        assertEquals("portrait", state.searchQuery);
        // ACTION_VIEW with a query starts nothing; only ACTION_SEARCH opens SearchActivity.
        main.newIntent(new Intent(Intent.ACTION_VIEW).putExtra(SearchManager.QUERY, "portrait"));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        main.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "portrait"));

        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        ListView list = (ListView) search.get().findViewById(R.id.search_results);
        // Results come from the server asynchronously, so the list is polled until it has rows.
        ApiServerRule.await(() -> list.getCount() > 0);
        shadowOf(list).performItemClick(0);
        Intent course = started(search.get(), CourseActivity.class);
        // The first hit for "portrait" is course 5; its id and name travel as extras to
        // CourseActivity.
        assertEquals(5, course.getIntExtra("courseId", 0));
        assertEquals("Portrait Photography Lighting", course.getStringExtra("courseName"));

        // A new intent with a "query" extra reruns the search; "zzz" matches nothing, so the empty
        // view quotes it.
        search.newIntent(new Intent().putExtra("query", "zzz"));
        TextView empty = (TextView) search.get().findViewById(R.id.search_empty);
        ApiServerRule.await(() -> empty.getText().toString().contains("zzz"));
        assertEquals("No courses match \"zzz\"", empty.getText().toString());
        assertTrue(empty.isShown());
    }

    /** Errors first; then MAIN (submit checks it). */
    @Test
    public void login() {
        // Only an email leaves the password empty and gives the prompt; a wrong password gives the
        // failure text; the right one finishes into MAIN, which submit asserts.
        assertEquals("Please enter your email and password.", submit(LoginActivity.class, null, "anna@example.com"));
        assertEquals("Login failed. Please check your email and password.",
                submit(LoginActivity.class, null, "anna@example.com", "wrong"));
        submit(LoginActivity.class, null, "anna@example.com", "secret1");
    }

    @Test
    public void signupAndLoginFromCourse() {
        // Four values also fill first and last name; after signup the new user is the current
        // user, with the two names joined.
        submit(SignupActivity.class, null, "sam@example.com", "secret5", "Sam", "Signup");
        assertEquals("Sam Signup", state.user.Fullname);

        CourseActivity course = Robolectric.buildActivity(CourseActivity.class,
                CourseIntents.createIntent(app, 5, "")).setup().get();
        ApiServerRule.await(() -> course.course != null);
        // For the just-signed-up user, Download opens the access-restricted screen.
        course.findViewById(R.id.download).performClick();
        started(course, AccessRestrictedActivity.class);
        // The login menu item starts LoginActivity; passing that intent on lets submit expect
        // CourseActivity and return the course name.
        course.onOptionsItemSelected(shadowOf(course).getOptionsMenu().findItem(R.id.action_login));
        assertEquals("Portrait Photography Lighting",
                submit(LoginActivity.class, started(course, LoginActivity.class), "anna@example.com", "secret1"));
    }

    /** Answers yes to the question; the restart clears the user. */
    private Intent answerYes(BaseActivity activity, String question) {
        // Runs posted work so the confirmation dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout may wait on the server, so finishing is polled rather than asserted at once.
        ApiServerRule.await(activity::isFinishing);
        Intent restart = started(activity, StartScreenActivity.class);
        assertTrue(restart.getBooleanExtra("RESET_USER", false));
        assertFalse(state.isLoggedIn() || state.user != null);
        return restart;
    }

    @Test
    public void kioskTimeoutLogsOut() {
        submit(LoginActivity.class, null, "kiosk@example.com", "kiosk3");
        // Backdates the last activity by 301 seconds (301000 ms) so that, for this kiosk account,
        // MAIN asks to log out.
        prefs.edit().putLong(Persona.KEY_LAST_ACTIVITY, System.currentTimeMillis() - 301000).commit();
        Intent restart = answerYes(Robolectric.setupActivity(MainActivity.class), "Do you really want to log out?");
        // After the reset restart, the start screen sends the user to onboarding.
        started(Robolectric.buildActivity(StartScreenActivity.class, restart).setup().get(), OnBoardingActivity.class);
    }

    @Test
    public void logoutOfflineOnServerError() {
        submit(LoginActivity.class, null, "anna@example.com", "secret1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Marked offline and the server stopped before answering, so the offline wording of the
        // confirmation is shown.
        state.offline = true;
        main.confirmLogout();
        api.server.stop();
        answerYes(main, app.getString(R.string.logout_confirm_offline));
    }

    /** Logged out, offline: nothing; no user: start screen; expired: cleared, start screen. */
    @Test
    public void sessionCheckOnResume() {
        // Without a session, resuming starts nothing.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // A token but no loaded user: resume sends to the start screen while still counting as
        // logged in.
        prefs.edit().putString("sessionToken", "t").commit();
        App.refreshState(app);
        main.pause().resume();
        started(main.get(), StartScreenActivity.class);
        assertTrue(state.isLoggedIn());

        // A loaded user with an expiry at 1 ms since the epoch; while offline, resume leaves it
        // alone.
        Activities.onUserLoaded(app, new User());
        prefs.edit().putLong("sessionExpiresAt", 1L).commit();
        state.offline = true;
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // The next resume clears the expired session and stored user and returns to the start
        // screen.
        main.pause().resume();
        started(main.get(), StartScreenActivity.class);
        assertFalse(state.isLoggedIn() || prefs.contains("user"));
    }
}
