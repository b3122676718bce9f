package com.obsalia.v2b;

import android.content.Context;

import com.obsalia.App;

/** What the current user may do on the course screen. */
public final class V2BPersona {
    private V2BPersona() {
    }

    public static boolean isBookmarkAvailable(Context context) {
        return App.get(context).component.appState().isLoggedIn();
    }
}
