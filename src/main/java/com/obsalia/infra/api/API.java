package com.obsalia.infra.api;

import android.support.annotation.NonNull;

import com.obsalia.infra.network.WebClient;
import com.obsalia.startscreen.UserResponseHandler;

/**
 * The app's entry to the Obsalia API: the client for calls and the WebClient under it.
 */
public class API {

    public APIClient client;
    public WebClient webClient;

    public API(@NonNull APIClient client, @NonNull WebClient webClient) {
        this.client = client;
        this.webClient = webClient;
    }

    /** The session travels in the X-Session header. */
    public void requestUser(@NonNull UserResponseHandler handler) {
        client.request(APIEndpoint.user(), RequestParams.EMPTY, handler);
    }
}
