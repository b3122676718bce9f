/*
 * Stand-in for the Google Play services Api type (not served by any registry): an API key, its
 * options types and the scope helper zzd.
 */
package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Scope helper under the name callers use.
     */
    public static final class zzd {
        private zzd() {
        }

        /**
         * The scopes an API without options needs: none.
         */
        public static List<Scope> a() {
            return new ArrayList<>();
        }
    }
}
