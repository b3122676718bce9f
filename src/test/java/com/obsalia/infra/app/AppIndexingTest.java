/*
 * Verifies that an activity reports its app indexing action to AppIndexApi when started and ends
 * it when stopped. An activity without metadata reports nothing.
 */
package com.obsalia.infra.app;

import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.obsalia.ApiServerRule;
import com.obsalia.infra.analytics.AppIndexingTracker;
import com.obsalia.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

/** A screen with app indexing metadata is tracked from start to stop; one without is not. */
@RunWith(RobolectricTestRunner.class)
public class AppIndexingTest {

    @Rule public ApiServerRule api = new ApiServerRule();

    @Test
    public void trackedFromStartToStopOnlyWithMetaData() {
        // Compares sizes before and after, so entries already in these lists do not affect the
        // result.
        int started = AppIndex.AppIndexApi.started.size(), ended = AppIndex.AppIndexApi.ended.size();
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop();
        assertEquals(started, AppIndex.AppIndexApi.started.size());
        assertEquals(ended, AppIndex.AppIndexApi.ended.size());

        // Metadata is set after create but before start, since start is where the action is
        // reported.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).create();
        Action action = new Action("ViewAction", "Login", Uri.parse("obsalia://login"));
        c.get().appIndexingMetaData = new AppIndexingTracker.AppIndexingMetaData(action);
        c.start();
        assertTrue(AppIndex.AppIndexApi.started.contains(action));
        assertFalse(AppIndex.AppIndexApi.ended.contains(action));
        // The action is ended only once the activity stops, not at start.
        c.resume().pause().stop();
        assertTrue(AppIndex.AppIndexApi.ended.contains(action));
    }
}
