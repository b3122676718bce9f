package com.obsalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.obsalia.infra.app.AppState;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.User;
import com.obsalia.iap.AccessRestrictedActivity;
import com.obsalia.login.LoginActivity;

import java.io.IOException;
import java.net.HttpCookie;

import timber.log.Timber;

/**
 * Starts the app's screens and keeps the user's session. The session lives in the security
 * preferences: the user as JSON ("user"), the API's session token ("sessionToken", sent with
 * every request) and its expiry in milliseconds ("sessionExpiresAt").
 */
public final class Activities {

    static final String KEY_USER = "user";
    /**
     * ObsaliaAPI sends the token stored here with every request.
     */
    static final String KEY_SESSION_TOKEN = "sessionToken";
    static final String KEY_SESSION_EXPIRES_AT = "sessionExpiresAt";
    /**
     * A session stays valid for 14 days after the user was last loaded.
     */
    static final long SESSION_DURATION = 14L * 24 * 60 * 60 * 1000;

    private Activities() {
    }

    public static void start(@NonNull Activity activity, @NonNull Class<?> activityClass) {
        start(activity, activityClass, false, false, 0, null, null);
    }

    public static void start(@NonNull Activity activity, @NonNull Class<?> activityClass, boolean finish) {
        start(activity, activityClass, finish, false, 0, null, null);
    }

    public static void start(@NonNull Activity activity, @NonNull Class<?> activityClass, @Nullable Bundle extras) {
        start(activity, activityClass, false, false, 0, null, extras);
    }

    /**
     * Starts activityClass with the extras and intent flags. clearTask starts it in a new task
     * that replaces the current one. options are the activity options given to startActivity.
     * finish closes the calling activity afterwards.
     */
    public static void start(@NonNull Activity activity, @NonNull Class<?> activityClass, boolean finish,
                             boolean clearTask, int flags, @Nullable Bundle options, @Nullable Bundle extras) {
        Intent intent = new Intent(activity, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (clearTask) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }
        intent.addFlags(flags);
        ActivityCompat.startActivity(activity, intent, options);
        if (finish) {
            activity.finish();
        }
    }

    public static void showLogin(@NonNull Activity activity) {
        showLogin(activity, null);
    }

    /**
     * Opens the login screen. A course (opened from a course screen) travels as the "course"
     * extra.
     */
    public static void showLogin(@NonNull Activity activity, @Nullable Course course) {
        Bundle extras = new Bundle();
        if (course != null) {
            extras.putParcelable("course", course);
        }
        start(activity, LoginActivity.class, extras);
    }

    public static void showAccessRestricted(@NonNull Activity activity) {
        start(activity, AccessRestrictedActivity.class);
    }

    /**
     * Valid while a session token is stored, its expiry lies ahead and a user is stored.
     */
    public static boolean isSessionValid(@NonNull Context context) {
        SharedPreferences prefs = securityPreferences(context);
        String token = prefs.getString(KEY_SESSION_TOKEN, null);
        long expiresAt = prefs.getLong(KEY_SESSION_EXPIRES_AT, 0L);
        return token != null && expiresAt > System.currentTimeMillis() && prefs.contains(KEY_USER);
    }

    /**
     * Stores the user, (re)starts the session's expiry and makes the user the app's current one.
     * The session token is the one of the API's "session" cookie (set at login) when there is
     * one; otherwise a stored token is kept.
     */
    public static void onUserLoaded(@NonNull Context context, @NonNull User user) {
        SharedPreferences.Editor editor = securityPreferences(context).edit()
                .putLong(KEY_SESSION_EXPIRES_AT, System.currentTimeMillis() + SESSION_DURATION);
        for (HttpCookie cookie : App.get(context).component.cookieManager().getCookieStore().getCookies()) {
            if ("session".equals(cookie.getName()) && cookie.getValue().length() > 0) {
                editor.putString(KEY_SESSION_TOKEN, cookie.getValue());
            }
        }
        try {
            editor.putString(KEY_USER, App.get(context).component.objectMapper().writeValueAsString(user));
        } catch (JsonProcessingException e) {
            Timber.e(e, "user not stored");
        }
        editor.apply();

        AppState state = App.get(context).component.appState();
        state.user = user;
        state.loggedIn = true;
    }

    public static void onUserLoadFailed(@NonNull Context context) {
        clearUser(context);
    }

    /**
     * Removes the stored user and session and empties the user cache.
     */
    public static void clearUser(@NonNull Context context) {
        securityPreferences(context).edit()
                .remove(KEY_USER)
                .remove(KEY_SESSION_TOKEN)
                .remove(KEY_SESSION_EXPIRES_AT)
                .apply();

        App app = App.get(context);
        AppState state = app.component.appState();
        state.user = null;
        state.loggedIn = false;
        if (app.userComponent != null) {
            app.userComponent.getUserCache().clear();
        }
    }

    static boolean hasSession(@NonNull Context context) {
        return securityPreferences(context).contains(KEY_SESSION_TOKEN);
    }

    /**
     * The stored user, or null when none is stored or it cannot be read.
     */
    @Nullable
    static User loadUser(@NonNull Context context) {
        String json = securityPreferences(context).getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            return App.get(context).component.objectMapper().readValue(json, User.class);
        } catch (IOException e) {
            Timber.w(e, "stored user unreadable");
            return null;
        }
    }

    private static SharedPreferences securityPreferences(@NonNull Context context) {
        return App.get(context).component.securitySharedPreferences();
    }
}
