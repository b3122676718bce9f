/*
 * Stand-in for the Google Play services Api type, the key that the GoogleApiClient stand-in takes
 * (app indexing, its only API, is not served by any registry): an API key and its options type.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public Api(String name) {
    }

    public interface ApiOptions {
        /**
         * Options of an API that takes none.
         */
        interface NoOptions extends ApiOptions {
        }
    }
}
