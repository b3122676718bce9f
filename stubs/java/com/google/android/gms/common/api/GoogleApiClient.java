/*
 * Stand-in for the Google Play services GoogleApiClient (not served by any registry): a builder
 * that collects APIs and scopes, and a client that only remembers whether it is connected.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {

    private boolean connected;

    public void connect() {
        connected = true;
    }

    /**
     * Disconnects (callers use the short name d()).
     */
    public void d() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Collects the APIs (d) and the scopes (c, b). Callers write the fields directly.
     */
    public static class Builder {
        public final Map<Api<?>, Api.ApiOptions> d = new LinkedHashMap<>();
        public final Set<Scope> c = new HashSet<>();
        public final Set<Scope> b = new HashSet<>();

        public Builder(Context context) {
        }

        /**
         * Builds the client (callers use the short name b()). At least one API must be in d.
         */
        public GoogleApiClient b() {
            if (d.isEmpty()) {
                throw new IllegalStateException("no API was put into the builder");
            }
            return new GoogleApiClient();
        }
    }
}
