/*
 * Builds one API from the component on first request and keeps it. release() cancels everything
 * queued on that API's client and drops it, so a later getApi call starts with a fresh one.
 */
package com.obsalia.infra.app;

import android.support.annotation.NonNull;

import com.obsalia.infra.api.API;
import com.obsalia.infra.component.AppComponent;

/** An activity's own API, so that release() (onDestroy) cancels only its requests. */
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
