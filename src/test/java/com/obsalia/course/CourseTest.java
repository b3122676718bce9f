/*
 * Drives CourseActivity against the API server that ApiServerRule starts for each test. It reads
 * on-screen text to check the header, the facts line, the authors, fullscreen handling, error
 * states, the playlist and bookmark toggles and the download button. The helpers log in through
 * the real login screen, open a course and wait for it to load or fail, and read visible text;
 * ChapterQuizTest reuses open and text. The expected strings depend on the server's data file.
 */
package com.obsalia.course;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import com.obsalia.*;
import com.obsalia.course.download.DownloadVideosActivity;
import com.obsalia.iap.AccessRestrictedActivity;
import com.obsalia.infra.model.User;
import com.obsalia.login.LoginActivity;
import com.video2brain.R;

import com.google.android.gms.appindexing.AppIndex;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.content.pm.ActivityInfo.*;
import static com.obsalia.ApiServerRule.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Waits until the app state holds a user with this exact email, so a second call with another
     * account waits for the switch instead of returning on the earlier login.
     */
    public static void logIn(String email, String password) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) a.findViewById(R.id.login_email)).setText(email);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        a.findViewById(R.id.login_button).performClick();
        await(() -> {
            User user = App.get(a).component.appState().user;
            return user != null && email.equals(user.Email);
        });
    }

    static ActivityController<CourseActivity> start(int id) {
        return Robolectric.buildActivity(CourseActivity.class, CourseIntents.createIntent(RuntimeEnvironment.getApplication(), id, "c")).setup();
    }

    public static CourseActivity open(int id) {
        CourseActivity a = start(id).get();
        // Waits for either outcome, a loaded course or an inflated error view; if neither comes,
        // it returns after ApiServerRule's ten-second limit.
        await(() -> a.course != null || a.findViewById(R.id.course_error_text) != null);
        return a;
    }

    public static String text(View root, int id) {
        View v = root.findViewById(id);
        // Hidden or gone views read as "", so an assertion can check that a field is not shown, as
        // with the error button of a course outside the plan.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static int icon(Activity a, int id) {
        // Compares the resource id that the LinearLayout's first ImageView drawable was created
        // from, not its pixels.
        return shadowOf(((ImageView) ((LinearLayout) a.findViewById(id)).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void courseOpensWithItsHeader() {
        CourseActivity a = open(3);

        assertEquals("Typography Basics", text(a, R.id.title));
        // Each separator is a bullet with two spaces on each side, and the percentage is joined to
        // its word by a no-break space.
        assertEquals("Mar 1, 2016  •  Updated Sep 20, 2016  •  15m  •  Beginner  •  100%\u00A0completed", text(a, R.id.facts));
        a.findViewById(R.id.facts_container).performClick();
        assertTrue(a.findViewById(R.id.description).isShown() && text(a, R.id.description).startsWith("Choose"));
        assertEquals("Authors", text(a, R.id.authors_title));
        assertEquals("Petra Novak", text(a, R.id.author_name));
        assertEquals("TypeSetter", text(a, R.id.software));
        // the loaded course is reported to app indexing
        assertEquals("Typography Basics", AppIndex.AppIndexApi.started.get(AppIndex.AppIndexApi.started.size() - 1).title);
    }

    @Test
    public void factsLineAndAuthorsFollowCourseAndSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showPercentCompleted", false).commit();
        CourseActivity a = open(2);
        assertEquals("Mar 1, 2016  •  19m  •  Intermediate", text(a, R.id.facts));
        assertEquals("Author", text(a, R.id.authors_title));
        // the author's courses open in a dialog that shows its title
        a.findViewById(R.id.list_authors_courses).performClick();
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is read.
        shadowOf(a.getMainLooper()).idle();
        assertEquals("Courses by this author", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void landscapeIsFullscreenAndBackLeavesIt() {
        ActivityController<CourseActivity> c = start(1);
        CourseActivity a = c.get();
        CoursePhoneFragment f = (CoursePhoneFragment) a.getSupportFragmentManager().findFragmentByTag("course");
        await(() -> a.course != null);
        // the player's fullscreen control asks for landscape, which then gives the fullscreen layout
        a.findViewById(R.id.video_fullscreen).performClick();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Robolectric does not rotate by itself; the landscape qualifier plus configurationChange
        // simulate the rotation that the requested orientation would cause.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertTrue(f.videoPlayerFragment.isFullscreen);
        assertFalse(a.findViewById(R.id.content_layout).isShown());

        a.onBackPressed();
        // The first back press leaves fullscreen without finishing and asks for portrait; after
        // four idle seconds the orientation is back to USER, and only the second back press
        // finishes.
        assertFalse(a.isFinishing() || f.videoPlayerFragment.isFullscreen);
        assertTrue(a.findViewById(R.id.content_layout).isShown());
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        shadowOf(a.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(SCREEN_ORIENTATION_USER, a.getRequestedOrientation());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void loadingErrorRetriesAndPmpErrorHasNoRetry() {
        CourseActivity a = open(999);
        assertEquals(a.getString(R.string.loading_error), text(a, R.id.course_error_text));
        a.findViewById(R.id.course_error_button).performClick();
        assertNull(a.findViewById(R.id.course_error_text));
        await(() -> a.findViewById(R.id.course_error_text) != null);
        assertEquals("Retry", text(a, R.id.course_error_button));

        // a course outside the user's plan says so, without retry; another course loads
        logIn("nodl@example.com", "secret4");
        CourseActivity b = open(5);
        assertEquals(a.getString(R.string.error_pmp_course_not_available), text(b, R.id.course_error_text));
        assertEquals("", text(b, R.id.course_error_button));
        assertNotNull(open(4).course);
    }

    @Test
    public void playlistAndBookmarkToggleOnTheServerAndRedraw() {
        logIn("anna@example.com", "secret1");
        CourseActivity a = open(1);
        assertEquals(R.drawable.ic_done_black_24dp, icon(a, R.id.playlist));
        a.findViewById(R.id.playlist).performClick();
        // Each wait is on the course object's field, which changes only after the server answers;
        // reopening course 1 then shows that the server kept both values.
        await(() -> !a.course.InPlaylist);
        a.findViewById(R.id.bookmark).performClick();
        await(() -> !a.course.InPlaylist && a.course.Bookmarked);
        assertEquals(R.drawable.ic_add_black_24dp, icon(a, R.id.playlist));
        assertEquals(R.drawable.ic_action_important, icon(a, R.id.bookmark));
        CourseActivity b = open(1);
        assertTrue(!b.course.InPlaylist && b.course.Bookmarked);
    }

    @Test
    public void downloadOpensDownloadsOnlyForUsersWhoMayDownload() {
        logIn("anna@example.com", "secret1");
        CourseActivity a = open(1);
        a.findViewById(R.id.download).performClick();
        // The request code is peeked first because getNextStartedActivity removes the intent; id
        // and name are joined into one string, "1Character Animation Fundamentals", so one
        // assertion checks both.
        assertEquals(11, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadVideosActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1 + "Character Animation Fundamentals", i.getIntExtra("courseId", 0) + i.getStringExtra("courseName"));

        // This account may not download, so the same click opens the access-restricted screen
        // instead.
        logIn("nodl@example.com", "secret4");
        a = open(1);
        a.findViewById(R.id.download).performClick();
        assertEquals(AccessRestrictedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
