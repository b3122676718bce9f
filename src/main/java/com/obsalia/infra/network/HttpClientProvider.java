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
     * A copy sharing the client's cache, connection pool and dispatcher: callers that add
     * interceptors or another cookie handler (the LinkedIn sign-in) must not change the shared
     * client.
     */
    public OkHttpClient getClient() {
        return client.clone();
    }
}
