package com.obsalia;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * App settings in the settings preferences: the category load state and the API's base URL.
 */
public class Settings {

    static final String KEY_CATEGORIES_LOADED = "categoriesLoaded";
    /**
     * Written by setCategoriesUpdatedAt and read by getCategoriesLastUpdated.
     */
    static final String KEY_CATEGORIES_UPDATED_AT = "categoriesUpdatedAt";
    static final String KEY_API_BASE_URL = "apiBaseUrl";
    /**
     * The API replacement on this machine.
     */
    static final String DEFAULT_API_BASE_URL = "http://127.0.0.1:8080/";

    private final SharedPreferences preferences;

    public Settings(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setCategoriesLoaded(boolean loaded) {
        preferences.edit().putBoolean(KEY_CATEGORIES_LOADED, loaded).apply();
    }

    public void setCategoriesUpdatedAt(long time) {
        preferences.edit().putLong(KEY_CATEGORIES_UPDATED_AT, time).apply();
    }

    /**
     * Milliseconds of the last complete category load, 0 before the first one.
     */
    public long getCategoriesLastUpdated() {
        return preferences.getLong(KEY_CATEGORIES_UPDATED_AT, 0L);
    }

    @NonNull
    public String getApiBaseUrl() {
        return preferences.getString(KEY_API_BASE_URL, DEFAULT_API_BASE_URL);
    }
}
