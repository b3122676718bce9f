/*
 * Each trackEvent overload and trackPageView builds one text entry and hands it to record, which
 * logs it through Timber and appends it to events.
 */
package com.obsalia.infra.analytics;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Tracks events and page views. Each one is logged and kept in events, oldest first, as
 * "event category/action[/label[/value]]" or "page name".
 */
public class AnalyticsTracker {

    /**
     * The synchronized wrapper keeps concurrent adds from corrupting the list, but iterating over
     * it still needs synchronized(events), as Collections.synchronizedList requires.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public void trackEvent(@NonNull String category, @NonNull String action) {
        record("event " + category + "/" + action);
    }

    public void trackEvent(@NonNull String category, @NonNull String action, @NonNull String label) {
        record("event " + category + "/" + action + "/" + label);
    }

    public void trackEvent(@NonNull String category, @NonNull String action, @NonNull String label, long value) {
        // For example, ("video", "play", "intro", 42) is stored as "event video/play/intro/42".
        record("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void trackPageView(@NonNull String page) {
        record("page " + page);
    }

    private void record(@NonNull String entry) {
        Timber.i("track %s", entry);
        events.add(entry);
    }
}
