/*
 * Declares the app-wide objects as accessor methods with no arguments, plus one injection method,
 * and DaggerAppComponent implements all of them. Several accessors expose the network pieces that
 * are built from each other: the cache and cookie manager go into the network-handler client, and
 * HttpClientProvider wraps that client.
 */
package com.obsalia.infra.component;

import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.linkedin.android.tracking.v2.network.TrackingNetworkStack;
import com.obsalia.FeatureSettings;
import com.obsalia.Settings;
import com.obsalia.iap.checkout.CheckoutFragment;
import com.obsalia.infra.analytics.AnalyticsTracker;
import com.obsalia.infra.api.API;
import com.obsalia.infra.app.AppState;
import com.obsalia.infra.app.AudioOnlyManager;
import com.obsalia.infra.app.ConnectivityHandler;
import com.obsalia.infra.app.SessionSettings;
import com.obsalia.infra.network.HttpClientFactory;
import com.obsalia.infra.network.HttpClientProvider;
import com.obsalia.infra.network.PersistentCookieHandler;
import com.obsalia.infra.storage.CategoriesDB;
import com.obsalia.infra.storage.Database;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;

import de.greenrobot.event.EventBus;

/**
 * The app-wide objects. Built by DaggerAppComponent; one instance lives in App.component.
 */
public interface AppComponent {

    AppState appState();

    AnalyticsTracker analyticsTracker();

    EventBus eventBus();

    ObjectMapper objectMapper();

    Settings settings();

    FeatureSettings featureSettings();

    SessionSettings sessionSettings();

    AudioOnlyManager audioOnlyManager();

    ConnectivityHandler connectivityHandler();

    Database database();

    CategoriesDB categoriesDB();

    /** A new API (own WebClient) on each call: cancelling one's calls leaves the others'. */
    API api();

    /**
     * Wraps the plain client, which has none of the network-handler client's cache or cookie
     * manager.
     */
    HttpClientFactory httpClientFactory();

    /**
     * Wraps the same client that networkHandlerOkHttpClient() returns.
     */
    HttpClientProvider httpClientProvider();

    /** The client with timeouts, User-Agent, cache and cookies (@NetworkHandlerOkHttpClient). */
    OkHttpClient networkHandlerOkHttpClient();

    /**
     * The cache that the network-handler client is built with.
     */
    Cache cache();

    /**
     * The CookieManager object that both the network-handler client and the persistent cookie
     * handler are built from.
     */
    CookieManager cookieManager();

    PersistentCookieHandler persistentCookieHandler();

    /** Same object as persistentCookieHandler(). */
    PersistentCookieHandler cookieStore();

    TrackingNetworkStack trackingNetworkStack();

    SharedPreferences defaultSharedPreferences();

    SharedPreferences settingsSharedPreferences();

    SharedPreferences debugSettingsSharedPreferences();

    SharedPreferences securitySharedPreferences();

    SharedPreferences v2bLibrarySharedPreferences();

    /**
     * The backing store of each UserCache, so UserCache.clear() empties these preferences.
     */
    SharedPreferences librarySharedPreferences();

    SharedPreferences featureSettingsSharedPreferences();

    /** A new user component on each call. */
    UserComponent userComponent();

    /**
     * Fills the fragment's injected members; call it on each new fragment before it reads them.
     */
    void inject(CheckoutFragment fragment);
}
