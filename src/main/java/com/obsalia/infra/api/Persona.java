package com.obsalia.infra.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obsalia.App;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.User;

/** What the signed-in user (of the app state) may do; without a user, nothing. */
public final class Persona {

    /** Last activity time (ms) in the security preferences, written on each resume. */
    public static final String KEY_LAST_ACTIVITY = "lastActivity";

    private Persona() {
    }

    @Nullable
    private static User getUser(Context context) {
        return App.get(context).component.appState().user;
    }

    public static boolean isDownloadAvailable(Context context) {
        User user = getUser(context);
        return user != null && !user.Kiosk;
    }

    public static boolean isPlaylistAvailable(Context context) {
        User user = getUser(context);
        return user != null && !user.Kiosk;
    }

    /** An active account with the download right. */
    public static boolean canDownload(Context context, @Nullable Course course) {
        User user = getUser(context);
        return isDownloadAvailable(context) && user.isUserActive() && user.CanDownload;
    }

    public static boolean isKioskUser(Context context) {
        User user = getUser(context);
        return user != null && user.Kiosk;
    }

    /** Active until KioskTimeoutSeconds (> 0) after the last recorded activity. */
    public static boolean isKioskSessionActive(Context context) {
        User user = getUser(context);
        if (user == null || !user.Kiosk) {
            return false;
        }
        long lastActivity = App.get(context).component.securitySharedPreferences()
                .getLong(KEY_LAST_ACTIVITY, 0L);
        if (lastActivity <= 0L || user.KioskTimeoutSeconds <= 0) {
            return true;
        }
        return System.currentTimeMillis() - lastActivity <= user.KioskTimeoutSeconds * 1000L;
    }
}
