package com.obsalia.infra.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obsalia.App;
import com.obsalia.Settings;
import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * URLs, headers and hashing for calls to the Obsalia API.
 */
public final class ObsaliaAPI {

    /** Key of the session token in the security preferences (the one Activities keeps). */
    public static final String KEY_SESSION_TOKEN = "sessionToken";
    /** Header that carries the session token. */
    public static final String HEADER_SESSION = "X-Session";

    private ObsaliaAPI() {
    }

    /**
     * The settings' base URL + the path + the params as a UTF-8 URL-encoded query, in order. A
     * slash doubled at the join is dropped.
     */
    public static String buildUrl(@NonNull String relativePath, @Nullable RequestParams params, @NonNull Settings settings) {
        String base = settings.getApiBaseUrl();
        StringBuilder url = new StringBuilder(base);
        if (base.endsWith("/") && relativePath.startsWith("/")) {
            url.append(relativePath.substring(1));
        } else {
            url.append(relativePath);
        }
        if (params != null && !params.map.isEmpty()) {
            char separator = relativePath.indexOf('?') >= 0 ? '&' : '?';
            for (Map.Entry<String, String> entry : params.map.entrySet()) {
                url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                separator = '&';
            }
        }
        return url.toString();
    }

    private static String encode(@Nullable String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the stored session token, if any, as the X-Session header. */
    public static Request.Builder prepareRequest(@NonNull Context context, @NonNull Request.Builder builder, @NonNull String fullUrl) {
        String session = App.get(context).component.securitySharedPreferences()
                .getString(KEY_SESSION_TOKEN, null);
        if (session != null && session.length() > 0) {
            builder.header(HEADER_SESSION, session);
        }
        return builder;
    }

    /** SHA-256 of the UTF-8 bytes, as lower-case hex. */
    public static String hash(@NonNull String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(value.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
