package com.obsalia.infra.analytics;

import android.support.annotation.Nullable;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Reports the screen a user views to app indexing. BaseActivity starts it in onStart and ends it
 * in onStop.
 */
public final class AppIndexingTracker {

    private AppIndexingTracker() {
    }

    /**
     * Connects the client and starts the metadata's action. Does nothing without a client or
     * metadata.
     */
    public static void startTracking(@Nullable GoogleApiClient client, @Nullable AppIndexingMetaData metaData) {
        if (client != null && metaData != null) {
            client.connect();
            AppIndex.AppIndexApi.start(client, metaData.action);
        }
    }

    /**
     * What a screen reports: its app indexing action.
     */
    public static class AppIndexingMetaData {

        public Action action;

        public AppIndexingMetaData(Action action) {
            this.action = action;
        }
    }
}
