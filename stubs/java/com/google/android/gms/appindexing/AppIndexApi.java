/*
 * Stand-in for Google Play services app indexing (not served by any registry). Nothing is sent
 * anywhere: each start and end is logged and kept in memory so a run or a test can read it back.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppIndexApi {

    private static final String TAG = "AppIndexApi";

    /** Every started action, oldest first. */
    public final List<Action> started = Collections.synchronizedList(new ArrayList<Action>());
    /** Every ended action, oldest first. */
    public final List<Action> ended = Collections.synchronizedList(new ArrayList<Action>());

    AppIndexApi() {
    }

    /** Records that the user started viewing the action's page. */
    public void start(GoogleApiClient client, Action action) {
        zzbo.a(client, "GoogleApiClient must not be null");
        zzbo.a(action, "Action must not be null");
        started.add(action);
        Log.i(TAG, "start " + action + (client.isConnected() ? "" : " (client not connected)"));
    }

    /**
     * Records that the user stopped viewing the action's page (callers use the short name a).
     */
    public void a(GoogleApiClient client, Action action) {
        zzbo.a(client, "GoogleApiClient must not be null");
        zzbo.a(action, "Action must not be null");
        ended.add(action);
        Log.i(TAG, "end " + action);
    }
}
