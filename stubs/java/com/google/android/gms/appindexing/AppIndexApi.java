/*
 * Stand-in for Google Play services app indexing (not served by any registry). Nothing is sent
 * anywhere: each start and end is logged and kept in memory so a run or a test can read it back.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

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
        checkNotNull(client, action);
        started.add(action);
        Log.i(TAG, "start " + action + (client.isConnected() ? "" : " (client not connected)"));
    }

    /** Records that the user stopped viewing the action's page. */
    public void end(GoogleApiClient client, Action action) {
        checkNotNull(client, action);
        ended.add(action);
        Log.i(TAG, "end " + action);
    }

    private static void checkNotNull(GoogleApiClient client, Action action) {
        if (client == null) {
            throw new NullPointerException("GoogleApiClient must not be null");
        }
        if (action == null) {
            throw new NullPointerException("Action must not be null");
        }
    }
}
