/*
 * Runs CategoriesLoaderService with the API server stopped. The test checks that the loading flag
 * is set during onHandleIntent and cleared once the requests fail, that categories are still
 * recorded as loaded with a positive last-update time, that no broadcast is sent, and that a
 * StopServiceEvent clears the flag.
 */
package com.obsalia.categories;

import android.app.Application;
import android.content.Intent;

import com.obsalia.ApiServerRule;
import com.obsalia.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriesLoaderServiceTest {

    @Rule public ApiServerRule api = new ApiServerRule();

    @Test
    public void failedRequestsEndLoadingAndStopCancels() {
        Application app = RuntimeEnvironment.getApplication();
        // With the server stopped before the service runs, every request fails, which is the path
        // under test.
        api.server.stop();
        Intent intent = new Intent(app, CategoriesLoaderService.class);
        CategoriesLoaderService service = Robolectric.buildService(CategoriesLoaderService.class, intent).create().get();
        service.onHandleIntent(intent);
        assertTrue(CategoriesLoaderService.isLoading());
        ApiServerRule.await(() -> !CategoriesLoaderService.isLoading());
        assertFalse(CategoriesLoaderService.isLoading());
        assertTrue(app.getSharedPreferences("settings", 0).getBoolean("categoriesLoaded", false));
        assertTrue(App.get(app).component.settings().getCategoriesLastUpdated() > 0);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // The flag is set directly, so the stop event's effect can be seen without another load.
        CategoriesLoaderService.loading = true;
        service.onEvent(new CategoriesLoaderService.StopServiceEvent());
        assertFalse(CategoriesLoaderService.isLoading());
    }
}
