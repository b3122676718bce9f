/*
 * Stand-in for Google Play services app indexing (not served by any registry): the API key (b)
 * and the indexing API (c) under the names BaseActivity uses.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    /** The app indexing API, put into a GoogleApiClient.Builder. */
    public static final Api<Api.ApiOptions.NoOptions> b = new Api<>("AppIndex.API");

    /** The indexing calls (start / end of a viewed page). */
    public static final AppIndexApi c = new AppIndexApi();

    private AppIndex() {
    }
}
