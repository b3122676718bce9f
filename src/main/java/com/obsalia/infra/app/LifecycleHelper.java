package com.obsalia.infra.app;

import android.support.annotation.NonNull;

import com.obsalia.infra.api.API;
import com.obsalia.infra.component.AppComponent;

/**
 * Holds what an activity uses only while it lives: its own API (so cancelling one activity's
 * requests leaves the others' alone). release() (from onDestroy) cancels and drops it.
 */
public class LifecycleHelper {

    private final AppComponent component;
    private API api;

    public LifecycleHelper(@NonNull AppComponent component) {
        this.component = component;
    }

    @NonNull
    public API getApi() {
        if (api == null) {
            api = component.api();
        }
        return api;
    }

    public void release() {
        if (api != null) {
            api.client.cancelAll();
            api = null;
        }
    }
}
