/*
 * Stand-in for the Google Play services GoogleApiClient, which needs Play services on the device
 * and here carries only the app indexing API (not served by any registry): a builder that collects
 * APIs, and a client that only remembers whether it is connected.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Collects the APIs the client is built with.
     */
    public static class Builder {
        private final List<Api<?>> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        /**
         * Adds an API; a null one throws a NullPointerException.
         */
        public Builder addApi(Api<?> api) {
            if (api == null) {
                throw new NullPointerException("Api must not be null");
            }
            apis.add(api);
            return this;
        }

        /**
         * Builds the client. At least one API must have been added.
         */
        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalStateException("no API was added to the builder");
            }
            return new GoogleApiClient();
        }
    }
}
