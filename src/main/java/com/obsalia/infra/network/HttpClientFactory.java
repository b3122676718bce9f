package com.obsalia.infra.network;

import android.support.annotation.NonNull;

import com.squareup.okhttp.OkHttpClient;

/**
 * Makes clients from a plain template client (no cache, cookies or interceptors of the app).
 */
public class HttpClientFactory {

    private final OkHttpClient template;

    public HttpClientFactory(@NonNull OkHttpClient template) {
        this.template = template;
    }

    /** A new copy each time, which its caller may change. */
    public OkHttpClient create() {
        return template.clone();
    }
}
