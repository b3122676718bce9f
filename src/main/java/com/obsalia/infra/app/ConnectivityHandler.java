/*
 * Turns system connectivity broadcasts into the offline flag held in the shared AppState plus a
 * bus event, firing only when that flag actually flips. The receiver is registered in the
 * constructor, so building the handler is enough to start listening. Each broadcast is ignored
 * except as a trigger: the state is re-read through ConnectionHelper.
 */
package com.obsalia.infra.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.obsalia.infra.app.events.ConnectionChangedEvent;
import com.obsalia.infra.network.FeedbackClient;
import com.obsalia.infra.utilities.ConnectionHelper;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

/**
 * On each connection change updates AppState.offline and posts a ConnectionChangedEvent. Holds
 * the feedback client for resending logged emails.
 */
public class ConnectivityHandler {

    public Context context;
    public FeedbackClient feedbackClient;
    private final EventBus eventBus;
    private final AppState appState;

    /**
     * The intent's extras are not read; every broadcast just triggers a fresh check, so duplicate
     * or stale broadcasts post nothing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChanged();
        }
    };

    public ConnectivityHandler(@NonNull Context context, @NonNull EventBus eventBus, @NonNull AppState appState,
                               @NonNull FeedbackClient feedbackClient) {
        // The application context is kept so the registration does not hold on to a short-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
        this.eventBus = eventBus;
        this.appState = appState;
        this.feedbackClient = feedbackClient;

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Android 13 on wants the exported flag.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
    }

    /** Posts only when the state differs from AppState.offline. */
    void onConnectivityChanged() {
        boolean connected = ConnectionHelper.isConnected(context);
        // Example: offline false and connected true means nothing changed, so no event. Offline
        // false and connected false sets offline to true and posts connected=false.
        if (connected == !appState.offline) {
            return;
        }
        appState.offline = !connected;
        Timber.i("connection changed, connected: %s", connected);
        eventBus.post(new ConnectionChangedEvent(connected));
    }
}
