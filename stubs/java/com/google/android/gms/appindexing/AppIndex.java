/*
 * Stand-in for Google Play services app indexing (not served by any registry): the API key and the
 * indexing API that BaseActivity uses.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    /** The app indexing API, added to a GoogleApiClient.Builder. */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API");

    /** The indexing calls (start / end of a viewed page). */
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
