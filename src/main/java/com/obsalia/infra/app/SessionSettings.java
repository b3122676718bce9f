package com.obsalia.infra.app;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * Display settings of the session, from the default preferences: "showPercentCompleted" (default
 * true) and "hideAuthorCourseLists" (default false, read once when built).
 */
public class SessionSettings {

    private final SharedPreferences preferences;
    public boolean hideAuthorCourseLists;

    public SessionSettings(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
        hideAuthorCourseLists = preferences.getBoolean("hideAuthorCourseLists", false);
    }

    public boolean showPercentCompleted() {
        return preferences.getBoolean("showPercentCompleted", true);
    }
}
