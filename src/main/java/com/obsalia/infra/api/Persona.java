package com.obsalia.infra.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obsalia.App;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.User;

/**
 * What the signed-in user may do, read from the user of the app state. Without a user every
 * answer is false.
 */
public final class Persona {

    /** Key of the last activity time (ms) in the security preferences, written on each resume. */
    public static final String KEY_LAST_ACTIVITY = "lastActivity";

    private Persona() {
    }

    @Nullable
    private static User getUser(Context context) {
        return App.get(context).component.appState().user;
    }

    /**
     * Downloads are offered to every signed-in user except kiosk accounts, which are shared.
     */
    public static boolean isDownloadAvailable(Context context) {
        User user = getUser(context);
        return user != null && !user.Kiosk;
    }

    /**
     * Playlists are personal, so kiosk accounts have none.
     */
    public static boolean isPlaylistAvailable(Context context) {
        User user = getUser(context);
        return user != null && !user.Kiosk;
    }

    /**
     * Downloading needs an active (paid) account with the download right. The course may still be
     * loading (null); the answer depends on the user only.
     */
    public static boolean canDownload(Context context, @Nullable Course course) {
        User user = getUser(context);
        return isDownloadAvailable(context) && user.isUserActive() && user.CanDownload;
    }

    public static boolean isKioskUser(Context context) {
        User user = getUser(context);
        return user != null && user.Kiosk;
    }

    /**
     * A kiosk session ends when more than KioskTimeoutSeconds have passed since the last activity.
     * No recorded activity yet, or a timeout of 0 or less, counts as active.
     */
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
