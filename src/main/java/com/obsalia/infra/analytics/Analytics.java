/*
 * Holds the one AnalyticsTracker given at construction and returns it from getTracker.
 */
package com.obsalia.infra.analytics;

import android.support.annotation.NonNull;

/**
 * The app's analytics (App.analytics).
 */
public class Analytics {

    private final AnalyticsTracker tracker;

    public Analytics(@NonNull AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @NonNull
    public AnalyticsTracker getTracker() {
        return tracker;
    }
}
