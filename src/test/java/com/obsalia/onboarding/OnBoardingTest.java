/*
 * Tests the onboarding screen. Paging through its four pages, then tapping login, explore and
 * sign-up, starts the matching activity each time and leaves analytics events in a set order. The
 * current page survives a recreate, and every toolbar item stays hidden. The shown fragment
 * follows connectivity, and a stored session token makes the activity finish on resume. click taps
 * a view and returns next() from BaseActivityTest, whose result the assertions compare with
 * activity class names.
 */
package com.obsalia.onboarding;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.obsalia.*;
import com.obsalia.login.*;
import com.obsalia.main.MainActivity;
import com.video2brain.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static com.obsalia.infra.app.BaseActivityTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private String click(OnBoardingActivity a, int id) {
        a.findViewById(id).performClick();
        return next();
    }

    @Test
    public void swipeAndOpenEachScreen() {
        OnBoardingActivity a = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // Smooth-scrolls to pages 0 through 3 in turn. The event pattern below expects page
            // events 1, 2 and 3 only, so showing the first page logs none.
            pager.setCurrentItem(i, true);
        }
        assertEquals(LoginActivity.class.getName(), click(a, R.id.login));
        assertEquals(MainActivity.class.getName(), click(a, R.id.explore));
        assertEquals(SignupActivity.class.getName(), click(a, R.id.signup));
        String events = App.get(a).component.analyticsTracker().events.toString();
        // The pattern needs the events in exactly this order: a number after each open event, and
        // the sign-up origin event last, right before the list's closing bracket.
        assertTrue(events, events.matches(".*page/1, .*page/2, .*page/3, .*open/login/\\d+, "
                + ".*open/browse/\\d+, .*open/signup/\\d+, event signup/origin/onboarding]"));
    }

    @Test
    public void rotationMenuOfflineAndLoggedIn() {
        var c = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        ((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(2);
        // recreate destroys and rebuilds the activity, so page 2 must come back from saved state.
        OnBoardingActivity a = c.recreate().get();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            assertFalse(menu.getItem(i).isVisible());
        }
        for (String type : new String[]{"OFFLINE", "ONBOARDING"}) {
            // OFFLINE is checked with the network off and ONBOARDING with it on; the fragment's
            // tag names the mode shown.
            setConnected(type.equals("ONBOARDING"));
            assertEquals(type, a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getTag());
        }
        assertFalse(a.isFinishing());
        // commit writes synchronously, so the token is stored before the resume below.
        App.get(a).component.securitySharedPreferences().edit().putString("sessionToken", "t").commit();
        c.pause().resume();
        assertTrue(a.isFinishing());
    }
}
