package com.obsalia;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * Remembers which feature introductions (callouts) the user has seen, in the featuresettings
 * preferences under "shown_" + the feature name.
 */
public class FeatureSettings {

    public enum Feature {
        CHROMECAST
    }

    private final SharedPreferences preferences;

    public FeatureSettings(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isShown(@NonNull Feature feature) {
        return preferences.getBoolean(key(feature), false);
    }

    public void setShown(@NonNull Feature feature, boolean shown) {
        preferences.edit().putBoolean(key(feature), shown).apply();
    }

    private static String key(@NonNull Feature feature) {
        return "shown_" + feature.name();
    }
}
