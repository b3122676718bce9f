package com.obsalia.infra.app;

import android.support.v7.app.AppCompatActivity;

import com.google.android.libraries.cast.companionlibrary.cast.BaseCastManager;
import com.obsalia.App;
import com.obsalia.Settings;
import com.obsalia.infra.api.API;
import com.obsalia.infra.api.Persona;
import com.obsalia.infra.storage.CategoriesDB;
import com.obsalia.infra.storage.Database;

import de.greenrobot.event.EventBus;

/**
 * Gives activities the app's objects (bus, state, API, storage) and the cast manager.
 */
public abstract class AbstractBaseActivity extends AppCompatActivity {

    private LifecycleHelper lifecycleHelper;

    public BaseCastManager getCastManager() {
        return BaseCastManager.getInstance(this);
    }

    public boolean isCastRouteDialogShowing() {
        return getCastManager().isRouteDialogShowing();
    }

    public void showCastRouteDialog() {
        getCastManager().showRouteDialog(this);
    }

    public EventBus getEventBus() {
        return App.get(this).component.eventBus();
    }

    public AppState getAppState() {
        return App.get(this).component.appState();
    }

    /**
     * Records this resume as the user's last activity, which ends a kiosk session after its
     * timeout (Persona.isKioskSessionActive).
     */
    public void updateResumeState() {
        App.get(this).component.securitySharedPreferences().edit()
                .putLong(Persona.KEY_LAST_ACTIVITY, System.currentTimeMillis())
                .apply();
    }

    public LifecycleHelper getLifecycleHelper() {
        if (lifecycleHelper == null) {
            lifecycleHelper = new LifecycleHelper(App.get(this).component);
        }
        return lifecycleHelper;
    }

    /**
     * The database that holds the emailSentLog table.
     */
    public Database getEmailLogDB() {
        return App.get(this).component.database();
    }

    /**
     * This activity's own API, held by the lifecycle helper until onDestroy.
     */
    public API getApi() {
        return getLifecycleHelper().getApi();
    }

    public Settings getSettings() {
        return App.get(this).component.settings();
    }

    public CategoriesDB getCategoriesDB() {
        return App.get(this).component.categoriesDB();
    }
}
