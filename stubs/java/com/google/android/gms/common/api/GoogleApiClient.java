/*
 * Stand-in for the Google Play services GoogleApiClient (not served by any registry). Written from
 * its callers (BaseActivity, AppIndexingTracker): a builder that collects APIs and scopes, and a
 * client that only remembers whether it is connected. No Play services are contacted.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {

    private static final String TAG = "GoogleApiClient";

    private final Map<Api<?>, Api.ApiOptions> apis;
    private final Set<Scope> scopes;
    private boolean connected;

    GoogleApiClient(Map<Api<?>, Api.ApiOptions> apis, Set<Scope> scopes) {
        this.apis = Collections.unmodifiableMap(new LinkedHashMap<>(apis));
        this.scopes = Collections.unmodifiableSet(new HashSet<>(scopes));
    }

    public void connect() {
        connected = true;
        Log.d(TAG, "connect: apis " + apis.keySet() + ", scopes " + scopes.size());
    }

    /**
     * Disconnects (callers use the short name d()).
     */
    public void d() {
        connected = false;
        Log.d(TAG, "disconnect");
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Collects the APIs (d) and the scopes (c, b) that the built client is given. Callers write the
     * fields directly.
     */
    public static class Builder {
        public final Map<Api<?>, Api.ApiOptions> d = new LinkedHashMap<>();
        public final Set<Scope> c = new HashSet<>();
        public final Set<Scope> b = new HashSet<>();

        /**
         * The context is only checked; the stand-in needs nothing from it.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new NullPointerException("context must not be null");
            }
        }

        /**
         * Builds the client (callers use the short name b()). At least one API must have been put
         * into d.
         */
        public GoogleApiClient b() {
            if (d.isEmpty()) {
                throw new IllegalStateException("no API was put into the builder");
            }
            Set<Scope> all = new HashSet<>(c);
            all.addAll(b);
            return new GoogleApiClient(d, all);
        }
    }
}
