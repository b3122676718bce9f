/*
 * Checks how the app component is wired. Its OkHttp client has 30-second timeouts, uses the
 * component's own cache in the app cache directory capped at 30 MiB, and shares the component's
 * cookie manager, which is also the process-wide default CookieHandler. Each preference accessor
 * returns the very object the app gives for the private file of the paired name, and the default
 * one matches PreferenceManager.
 */
package com.obsalia.infra.component;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obsalia.App;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {

    @Test
    public void networkClientAndPreferenceFiles() {
        App app = App.get(RuntimeEnvironment.getApplication());
        AppComponent c = app.component;
        OkHttpClient client = c.networkHandlerOkHttpClient();
        // OkHttp 2 reports timeouts in milliseconds, so 30000 is thirty seconds.
        assertEquals(30000, client.getConnectTimeout());
        assertEquals(30000, client.getReadTimeout());
        assertEquals(30000, client.getWriteTimeout());
        assertSame(c.cache(), client.getCache());
        assertEquals(app.getCacheDir(), client.getCache().getDirectory());
        // 30 * 1024 * 1024 is 31,457,280 bytes.
        assertEquals(30 * 1024 * 1024, client.getCache().getMaxSize());
        assertSame(c.cookieManager(), client.getCookieHandler());
        assertSame(c.cookieManager(), CookieHandler.getDefault());

        // Names and accessors pair by index. "settings" sits at index 0 and index 3, so the fourth
        // accessor must return the same object as the first.
        String[] names = {"settings", "debugsettings", "security", "settings", "library", "featuresettings"};
        SharedPreferences[] files = {c.settingsSharedPreferences(), c.debugSettingsSharedPreferences(),
                c.securitySharedPreferences(), c.v2bLibrarySharedPreferences(), c.librarySharedPreferences(),
                c.featureSettingsSharedPreferences()};
        for (int i = 0; i < names.length; i++) {
            // names[i] is only the failure message; the check is object identity, not equal
            // contents.
            assertSame(names[i], app.getSharedPreferences(names[i], 0), files[i]);
        }
        assertSame(PreferenceManager.getDefaultSharedPreferences(app), c.defaultSharedPreferences());
    }
}
