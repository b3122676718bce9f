package com.obsalia.infra.linkedin;

import android.support.annotation.NonNull;

import com.obsalia.infra.network.PersistentCookieHandler;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;

/**
 * Client set-up for the LinkedIn sign-in.
 */
public final class LIHelper {

    private LIHelper() {
    }

    /**
     * The fresh cookie manager keeps the app's cookies (appCookies, unused) and LinkedIn's apart.
     * Redirects are followed, also between http and https: the code is in a redirect's URL.
     */
    public static void configureClient(@NonNull OkHttpClient client, @NonNull PersistentCookieHandler appCookies,
                                       @NonNull CookieManager cookieManager) {
        client.setCookieHandler(cookieManager);
        client.setFollowRedirects(true);
        client.setFollowSslRedirects(true);
    }
}
