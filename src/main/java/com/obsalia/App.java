package com.obsalia;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.obsalia.infra.analytics.Analytics;
import com.obsalia.infra.app.AppState;
import com.obsalia.infra.component.AppComponent;
import com.obsalia.infra.component.DaggerAppComponent;
import com.obsalia.infra.component.UserComponent;
import com.obsalia.infra.utilities.ConnectionHelper;
import com.squareup.leakcanary.RefWatcher;

import timber.log.Timber;

/**
 * Builds the app component, watches the connection and loads the stored session into the
 * AppState. isInitialized() is true once the start screen has run in this process.
 */
public class App extends Application {

    /** Set by the start screen. */
    public boolean initialized;
    /** For code without a Context (BuildSettings). */
    static App instance;

    public AppComponent component;
    /** Same object as component. */
    public AppComponent appComponent;
    /** Set to null on a user change; refreshState makes a new one. */
    public UserComponent userComponent;
    public Analytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A test run creates one application per test, so only the first one plants the tree.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }

        // set before anything is built: the network client's factory reads appComponent
        component = DaggerAppComponent.builder().application(this).build();
        appComponent = component;
        analytics = new Analytics(component.analyticsTracker());
        userComponent = component.userComponent();
        // Built now so that its receiver keeps AppState.offline current from the start.
        component.connectivityHandler();
        refreshState(this);
        Timber.d("App created, version %s", getVersionName());
    }

    @NonNull
    public static App get(@NonNull Context context) {
        return (App) context.getApplicationContext();
    }

    @NonNull
    public static App from(@NonNull Context context) {
        return get(context);
    }

    public static boolean isInitialized() {
        return instance.initialized;
    }

    /**
     * Reloads the AppState from the stored session (logged in, user) and the connection
     * (offline). A dropped userComponent is made again here.
     */
    public static void refreshState(@NonNull Context context) {
        App app = get(context);
        AppState state = app.component.appState();
        state.loggedIn = Activities.hasSession(context);
        state.user = Activities.loadUser(context);
        state.offline = !ConnectionHelper.isConnected(context);
        if (app.userComponent == null) {
            app.userComponent = app.component.userComponent();
        }
    }

    /**
     * No leak analysis runs in this build, so the watcher ignores what it is given.
     */
    @NonNull
    public static RefWatcher getRefWatcher(@NonNull Context context) {
        return RefWatcher.DISABLED;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
            return null;
        }
    }
}
