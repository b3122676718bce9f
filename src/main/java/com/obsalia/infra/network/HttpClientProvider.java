package com.obsalia.infra.network;

import android.support.annotation.NonNull;

import com.squareup.okhttp.OkHttpClient;

/**
 * Hands out the app's network client (cache, User-Agent, cookies).
 */
public class HttpClientProvider {

    private final OkHttpClient client;

    public HttpClientProvider(@NonNull OkHttpClient client) {
        this.client = client;
    }

    /**
     * A copy sharing cache, pool and dispatcher, so a caller's interceptors or cookie handler (the
     * LinkedIn sign-in) leave the shared client alone.
     */
    public OkHttpClient getClient() {
        return client.clone();
    }
}
