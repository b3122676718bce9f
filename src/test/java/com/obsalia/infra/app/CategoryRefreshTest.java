/*
 * Tests when MAIN refreshes categories and how it reports progress through
 * OnCategoriesStatusChangedListener. resumeMain installs a listener that appends each callback's
 * name to calls, then starts and resumes the activity. Tests seed the database with "Stale" rows
 * so a cleared table can be detected by id. The success test then runs the loader service from the
 * intent MAIN started and checks every category type was filled, and the last test probes
 * needsCategoryRefresh against row count, age and connectivity.
 */
package com.obsalia.infra.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.format.DateUtils;

import com.obsalia.ApiServerRule;
import com.obsalia.App;
import com.obsalia.Settings;
import com.obsalia.categories.CategoriesLoaderService;
import com.obsalia.infra.model.Category;
import com.obsalia.infra.model.IntSet;
import com.obsalia.infra.storage.CategoriesDB;
import com.obsalia.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryRefreshTest {

    @Rule public ApiServerRule api = new ApiServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final CategoriesDB db = App.get(app).component.categoriesDB();
    /**
     * Callback names in arrival order, filled by the listener from resumeMain.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Ids are 500 + i, so count 3 gives 501, 502 and 503, all type 1 with one course each.
     */
    private static List<Category> categories(int count) {
        List<Category> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Category c = new Category();
            c.ID = 500 + i;
            c.CategoryTypeID = 1;
            c.Name = "Stale " + i;
            c.CourseCount = 1;
            list.add(c);
        }
        return list;
    }

    /** Resumes MAIN with a listener that records the category callbacks. */
    private BaseActivity resumeMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Set after create and before start so callbacks fired during start and resume are
        // recorded.
        controller.get().categoriesListener = new BaseActivity.OnCategoriesStatusChangedListener() {
            public void onCategoriesDbUpdated() { calls.add("dbUpdated"); }
            public void onCategoriesFetchStarted() { calls.add("started"); }
            public void onCategoriesFetchFailed() { calls.add("failed"); }
            public void onCategoriesFetchCompleted() { calls.add("completed"); }
        };
        return controller.start().resume().visible().get();
    }

    @Test
    public void refreshFillsEveryTypeFromTheApi() {
        db.saveCategories(categories(1));
        BaseActivity activity = resumeMain();
        // Resume reports the database change, then the fetch start and completion, and the stale
        // row 501 is gone.
        ApiServerRule.await(() -> calls.size() == 3);
        assertEquals(List.of("dbUpdated", "started", "completed"), calls);
        assertNull("table not cleared", db.getCategory(501));

        // the service runs the intent the activity started, as Android would
        ServiceController<CategoriesLoaderService> service = Robolectric.buildService(CategoriesLoaderService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits until type 5 has rows and loading has finished, then expects every type from 1 to
        // 6 filled.
        ApiServerRule.await(() -> !db.getCategories(new IntSet(5), -1, "Name", "ASC").isEmpty() && !CategoriesLoaderService.isLoading());
        for (int type = 1; type <= 6; type++) {
            assertFalse("type " + type, db.getCategories(new IntSet(type), -1, "Name", "ASC").isEmpty());
        }
        // Success is also recorded in the "settings" preferences and announced with a
        // "loadingComplete" broadcast.
        assertTrue(app.getSharedPreferences("settings", 0).getBoolean("categoriesLoaded", false));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "loadingComplete".equals(i.getAction())));
        // The stored update time makes a further refresh unnecessary.
        assertFalse("stored time not read back", activity.needsCategoryRefresh(false));
        service.destroy();
    }

    @Test
    public void serverDownRunsFetchFailed() {
        // With the server stopped, resume reports dbUpdated then failed; the stale rows are still
        // cleared and no loader service starts.
        api.server.stop();
        db.saveCategories(categories(1));
        BaseActivity activity = resumeMain();
        ApiServerRule.await(() -> calls.size() == 2);
        assertEquals(List.of("dbUpdated", "failed"), calls);
        assertFalse(activity.categoriesLoading);
        assertNull(db.getCategory(501));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void refreshOnlyWhenOutdatedAndConnected() {
        BaseActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        Settings settings = App.get(app).component.settings();
        // With a fresh timestamp, 39 rows still need a refresh while 40 do not, unless forced with
        // true.
        settings.setCategoriesUpdatedAt(System.currentTimeMillis());
        db.saveCategories(categories(39));
        assertTrue("under 40 rows", activity.needsCategoryRefresh(false));
        db.saveCategories(categories(40));
        assertFalse(activity.needsCategoryRefresh(false));
        assertTrue(activity.needsCategoryRefresh(true));
        // Two days plus one second old forces a refresh again.
        settings.setCategoriesUpdatedAt(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS - 1000);
        assertTrue("older than two days", activity.needsCategoryRefresh(false));
        // With no active network no refresh is asked for, even though the data is outdated.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse("offline", activity.needsCategoryRefresh(false));
    }
}
