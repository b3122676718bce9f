package com.obsalia.infra.component;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import timber.log.Timber;

/**
 * What is cached for the current user: the "library" preferences.
 */
public class UserCache {

    private final SharedPreferences preferences;

    public UserCache(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Drops everything cached for the user.
     */
    public void clear() {
        Timber.d("clear user cache");
        preferences.edit().clear().apply();
    }
}
