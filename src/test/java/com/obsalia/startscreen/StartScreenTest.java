/*
 * Checks where the start screen routes. It goes to onboarding with no session, and to main with a
 * stored token, a user and an unexpired sessionExpiresAt. It goes back to onboarding when the
 * expiry has passed or the stored user cannot be parsed, and the latter also removes the user.
 * launch builds the activity through its full set-up and returns next(), which the assertions
 * compare with class names. The second test shows onboarding passes control to the start screen
 * until that has run once, and stays put after it has.
 */
package com.obsalia.startscreen;

import android.content.SharedPreferences;

import com.obsalia.App;
import com.obsalia.main.MainActivity;
import com.obsalia.onboarding.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static com.obsalia.infra.app.BaseActivityTest.next;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private static String launch() {
        Robolectric.buildActivity(StartScreenActivity.class).setup();
        return next();
    }

    @Test
    public void opensOnboardingOrMainForValidSession() {
        assertEquals(OnBoardingActivity.class.getName(), launch());
        SharedPreferences prefs = App.get(RuntimeEnvironment.getApplication()).component.securitySharedPreferences();
        // Adding 60000 ms puts the expiry one minute ahead of now.
        prefs.edit().putString("sessionToken", "t").putString("user", "{}")
                .putLong("sessionExpiresAt", System.currentTimeMillis() + 60000).commit();
        assertEquals(MainActivity.class.getName(), launch());
        // An expiry of 1 ms after the epoch is long past, so the session counts as expired.
        prefs.edit().putLong("sessionExpiresAt", 1).commit();
        assertEquals(OnBoardingActivity.class.getName(), launch());
        // A valid session whose stored user cannot be read is cleared too.
        prefs.edit().putString("sessionToken", "t").putString("user", "[")
                .putLong("sessionExpiresAt", System.currentTimeMillis() + 60000).commit();
        assertEquals(OnBoardingActivity.class.getName(), launch());
        assertFalse(prefs.contains("user"));
    }

    @Test
    public void screenBeforeStartScreenGoesToItAndStaysAfterIt() {
        // create alone is enough here: the redirect and finish already happen during onCreate.
        OnBoardingActivity a = Robolectric.buildActivity(OnBoardingActivity.class).create().get();
        assertEquals(StartScreenActivity.class.getName(), next());
        assertTrue(a.isFinishing());
        assertEquals(OnBoardingActivity.class.getName(), launch());
        assertFalse(Robolectric.buildActivity(OnBoardingActivity.class).create().get().isFinishing());
    }
}
