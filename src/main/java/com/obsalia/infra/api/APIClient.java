package com.obsalia.infra.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obsalia.infra.network.CacheOverrideInfo;
import com.obsalia.infra.network.ResponseHandler;
import com.obsalia.infra.network.WebClient;

/**
 * Sends API calls over a WebClient, choosing the HTTP method by endpoint: calls that change state
 * on the server (login, sign-up, logout, batch, feedback, playlist and bookmark toggles) are POSTs,
 * all others GETs.
 */
public class APIClient {

    public final WebClient webClient;

    public APIClient(@NonNull WebClient webClient) {
        this.webClient = webClient;
    }

    public void request(@NonNull String endpoint, @Nullable RequestParams params, @NonNull ResponseHandler handler) {
        request(endpoint, params, handler, null);
    }

    /**
     * cacheOverride applies to GETs only; a POST is never cached.
     */
    public void request(@NonNull String endpoint, @Nullable RequestParams params, @NonNull ResponseHandler handler,
                        @Nullable CacheOverrideInfo cacheOverride) {
        if (isPost(endpoint)) {
            webClient.postAsync(endpoint, params != null ? params : RequestParams.EMPTY, handler);
        } else {
            webClient.getAsync(endpoint, params, handler, cacheOverride);
        }
    }

    static boolean isPost(@NonNull String endpoint) {
        return endpoint.equals(APIEndpoint.login())
                || endpoint.equals(APIEndpoint.signup())
                || endpoint.equals(APIEndpoint.logout())
                || endpoint.equals(APIEndpoint.batch())
                || endpoint.equals(APIEndpoint.feedback())
                || endpoint.endsWith("/playlist")
                || endpoint.endsWith("/bookmark");
    }

    public void cancelAll() {
        webClient.cancelAll();
    }
}
