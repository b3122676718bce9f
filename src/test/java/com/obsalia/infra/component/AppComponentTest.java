package com.obsalia.infra.component;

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
    public void networkClient() {
        App app = App.get(RuntimeEnvironment.getApplication());
        AppComponent c = app.component;
        OkHttpClient client = c.api().webClient.httpClient;
        assertEquals(30000, client.getConnectTimeout());
        assertEquals(30000, client.getReadTimeout());
        assertEquals(30000, client.getWriteTimeout());
        assertEquals(app.getCacheDir(), client.getCache().getDirectory());
        assertEquals(30 * 1024 * 1024, client.getCache().getMaxSize());
        assertSame(c.cookieManager(), client.getCookieHandler());
        assertSame(c.cookieManager(), CookieHandler.getDefault());
    }
}
