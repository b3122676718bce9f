/*
 * Checks that MAIN shows a single first-time callout over the cast button until that button is
 * clicked. The button then opens one route dialog however often it is tapped, and LoginActivity
 * shows no callout. callouts runs pending main-thread work and counts visible ShowcaseView
 * children of the content view. castButton finds the button by its "Cast" content description.
 */
package com.obsalia.infra.app;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.obsalia.ApiServerRule;
import com.obsalia.App;
import com.obsalia.FeatureSettings;
import com.obsalia.login.LoginActivity;
import com.obsalia.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The cast button, its route dialog and the first-time callout over it. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    @Rule public ApiServerRule api = new ApiServerRule();

    @Test
    public void calloutUntilHiddenThenCastButtonOpensOneRouteDialog() {
        BaseActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, callouts(a));
        a.invalidateOptionsMenu(); // the new callout replaces the old one
        assertEquals(1, callouts(a));
        castButton(a).performClick(); // hides the callout
        // Advances the clock a second so work scheduled after the click runs and the feature is
        // stored as shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(App.get(a).component.featureSettings().isShown(FeatureSettings.Feature.CHROMECAST));
        a.invalidateOptionsMenu();
        assertEquals(0, callouts(a));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Two taps still leave one dialog on screen.
        castButton(a).performClick();
        castButton(a).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noCalloutWhenTheActionBarDoesNotShowHome() {
        BaseActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(0, callouts(a));
        castButton(a).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private static int callouts(BaseActivity a) {
        // Idles first so callouts posted by menu setup are attached before counting.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = a.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            // Only shown ShowcaseViews count, so a hidden one left in the layout adds nothing.
            n += v instanceof ShowcaseView && v.isShown() ? 1 : 0;
        }
        return n;
    }

    private static View castButton(BaseActivity a) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "Cast", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Uses the first match; with none, get(0) throws IndexOutOfBoundsException.
        return found.get(0);
    }
}
