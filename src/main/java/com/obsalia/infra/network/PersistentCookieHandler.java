package com.obsalia.infra.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Keeps the app's CookieManager's cookies (session ones too) across restarts, in the preferences
 * "cookies" + suffix: building it restores the unexpired ones and makes the manager store them
 * again on each cookie it accepts (the app's client uses the manager itself).
 */
public class PersistentCookieHandler extends CookieHandler {

    private static final String KEY_COOKIES = "cookies";

    private final CookieManager cookieManager;
    private final SharedPreferences preferences;

    public PersistentCookieHandler(@NonNull Application application, @NonNull String suffix, @NonNull CookieManager cookieManager) {
        this.cookieManager = cookieManager;
        this.preferences = application.getSharedPreferences("cookies" + suffix, Context.MODE_PRIVATE);
        restore();
        // accepts all, as the module's ACCEPT_ALL; the cookie is added first so that it is saved
        cookieManager.setCookiePolicy((uri, cookie) -> {
            cookieManager.getCookieStore().add(uri, cookie);
            save();
            return true;
        });
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        return cookieManager.get(uri, requestHeaders);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        cookieManager.put(uri, responseHeaders);
    }

    /** One line per cookie: name, value, domain, path, expiry in ms (-1: none), tab-separated. */
    private synchronized void save() {
        long now = System.currentTimeMillis();
        Set<String> lines = new HashSet<>();
        for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
            if (cookie.getDomain() == null) {
                continue;
            }
            long maxAge = cookie.getMaxAge();
            long expiresAt = maxAge < 0 ? -1L : now + maxAge * 1000L;
            lines.add(cookie.getName() + "\t" + cookie.getValue() + "\t" + cookie.getDomain() + "\t"
                    + (cookie.getPath() != null ? cookie.getPath() : "/") + "\t" + expiresAt);
        }
        preferences.edit().putStringSet(KEY_COOKIES, lines).apply();
    }

    private void restore() {
        long now = System.currentTimeMillis();
        Set<String> lines = preferences.getStringSet(KEY_COOKIES, new HashSet<String>());
        for (String line : lines) {
            String[] parts = line.split("\t", -1);
            if (parts.length != 5) {
                continue;
            }
            long expiresAt = Long.parseLong(parts[4]);
            if (expiresAt >= 0 && expiresAt <= now) {
                continue;
            }
            HttpCookie cookie = new HttpCookie(parts[0], parts[1]);
            cookie.setDomain(parts[2]);
            cookie.setPath(parts[3]);
            cookie.setVersion(0);
            cookie.setMaxAge(expiresAt < 0 ? -1L : (expiresAt - now) / 1000L);
            String host = parts[2].startsWith(".") ? parts[2].substring(1) : parts[2];
            try {
                cookieManager.getCookieStore().add(new URI("http", host, parts[3], null), cookie);
            } catch (URISyntaxException e) {
                Timber.w(e, "Stored cookie skipped");
            }
        }
    }
}
