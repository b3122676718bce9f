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
     * Gives the client the fresh cookie manager instead of the app's cookies, so the sign-in
     * request carries none of the app's cookies and the LinkedIn cookies do not enter the app's
     * persistent store (which is therefore not used here). Redirects are followed, also between
     * http and https, because the authorization code only appears in the URL of a redirect, where
     * the sign-in's network interceptor reads it.
     */
    public static void configureClient(@NonNull OkHttpClient client, @NonNull PersistentCookieHandler appCookies,
                                       @NonNull CookieManager cookieManager) {
        client.setCookieHandler(cookieManager);
        client.setFollowRedirects(true);
        client.setFollowSslRedirects(true);
    }
}
