/*
 * Builds every provider once in initialize(), starting from the Application given to the Builder,
 * and the accessor methods then only call get() on them. DoubleCheck providers create their object
 * on the first get() and return it again afterwards, so objects such as the EventBus or the
 * CookieManager are shared by everything built from them. The network chain runs from Application
 * to cache and cookie manager, then to the network-handler client, then to WebClient, APIClient
 * and API. A DaggerAppComponent can be made only through Builder.build().
 */
package com.obsalia.infra.component;

import android.app.Application;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.linkedin.android.networking.interfaces.NetworkEngine;
import com.linkedin.android.networking.interfaces.RequestFactory;
import com.linkedin.android.paymentslibrary.api.PaymentService;
import com.linkedin.android.tracking.v2.network.TrackingNetworkStack;
import com.obsalia.FeatureSettings;
import com.obsalia.Settings;
import com.obsalia.iap.checkout.CheckoutFragment;
import com.obsalia.iap.checkout.CheckoutFragment_MembersInjector;
import com.obsalia.infra.analytics.AnalyticsTracker;
import com.obsalia.infra.api.API;
import com.obsalia.infra.api.APIClient;
import com.obsalia.infra.app.AppState;
import com.obsalia.infra.app.AudioOnlyManager;
import com.obsalia.infra.app.ConnectivityHandler;
import com.obsalia.infra.app.SessionSettings;
import com.obsalia.infra.module.LiTrackingModule;
import com.obsalia.infra.module.LiTrackingModule_ProvidesTrackingNetworkStackFactory;
import com.obsalia.infra.module.OkHttpClientModule;
import com.obsalia.infra.module.OkHttpClientModule_ProvidesCacheFactory;
import com.obsalia.infra.module.OkHttpClientModule_ProvidesCookieManagerFactory;
import com.obsalia.infra.module.OkHttpClientModule_ProvidesNetworkHandlerOkHttpClientFactory;
import com.obsalia.infra.module.OkHttpClientModule_ProvidesPersistentCookieHandlerFactory;
import com.obsalia.infra.module.OkHttpClientModule_ProvidesSimpleOkHttpClientFactory;
import com.obsalia.infra.module.SharedPreferencesModule;
import com.obsalia.infra.module.SharedPreferencesModule_PrividesFeatureSettingsSharedPreferencesFactory;
import com.obsalia.infra.module.SharedPreferencesModule_ProvidesDebugSettingsSharedPreferencesFactory;
import com.obsalia.infra.module.SharedPreferencesModule_ProvidesDefaultSharedPreferenceFactory;
import com.obsalia.infra.module.SharedPreferencesModule_ProvidesLibrarySharedPreferencesFactory;
import com.obsalia.infra.module.SharedPreferencesModule_ProvidesSecuritySharedPreferencesFactory;
import com.obsalia.infra.module.SharedPreferencesModule_ProvidesSettingsSharedPreferencesFactory;
import com.obsalia.infra.module.SharedPreferencesModule_ProvidesV2BLibrarySharedPreferencesFactory;
import com.obsalia.infra.network.FeedbackClient;
import com.obsalia.infra.network.HttpClientFactory;
import com.obsalia.infra.network.HttpClientProvider;
import com.obsalia.infra.network.PersistentCookieHandler;
import com.obsalia.infra.network.WebClient;
import com.obsalia.infra.network.WebClient_Factory;
import com.obsalia.infra.storage.CategoriesDB;
import com.obsalia.infra.storage.CategoriesDB_Factory;
import com.obsalia.infra.storage.Database;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

/**
 * Hand-written in Dagger's form, from the modules' factories. Singletons are wrapped in
 * DoubleCheck; api(), categoriesDB() and userComponent() build anew on each call.
 */
public final class DaggerAppComponent implements AppComponent {

    /**
     * Hands out the Builder's Application, which the preferences, cache, cookie handler, database
     * and WebClient providers read.
     */
    private Provider<Application> applicationProvider;

    /**
     * Each preferences provider is wrapped in DoubleCheck, so repeated accessor calls return the
     * same SharedPreferences object.
     */
    private Provider<SharedPreferences> defaultSharedPreferenceProvider;
    private Provider<SharedPreferences> settingsSharedPreferenceProvider;
    private Provider<SharedPreferences> debugSettingsSharedPreferencesProvider;
    private Provider<SharedPreferences> securitySharedPreferencesProvider;
    private Provider<SharedPreferences> v2bLibrarySharedPreferencesProvider;
    private Provider<SharedPreferences> librarySharedPreferencesProvider;
    private Provider<SharedPreferences> featureSettingsSharedPreferenceProvider;

    /**
     * Read here only by httpClientFactoryProvider.
     */
    private Provider<OkHttpClient> simpleOkHttpClientProvider;
    private Provider<Cache> cacheProvider;
    private Provider<CookieManager> cookieManagerProvider;
    private Provider<PersistentCookieHandler> persistentCookieHandlerProvider;
    /**
     * Fed to WebClient_Factory and to HttpClientProvider, so API calls and httpClientProvider()
     * work through the same client object.
     */
    private Provider<OkHttpClient> networkHandlerOkHttpClientProvider;
    private Provider<HttpClientFactory> httpClientFactoryProvider;
    private Provider<HttpClientProvider> httpClientProviderProvider;

    private Provider<Settings> settingsProvider;
    private Provider<FeatureSettings> featureSettingsProvider;
    private Provider<SessionSettings> sessionSettingsProvider;
    private Provider<AppState> appStateProvider;
    private Provider<AnalyticsTracker> analyticsTrackerProvider;
    private Provider<EventBus> eventBusProvider;
    private Provider<ObjectMapper> objectMapperProvider;
    private Provider<AudioOnlyManager> audioOnlyManagerProvider;

    private Provider<Database> databaseProvider;
    private Provider<CategoriesDB> categoriesDBProvider;
    /**
     * Not wrapped in DoubleCheck, so every get() goes back to WebClient_Factory.
     */
    private Provider<WebClient> webClientProvider;
    private Provider<API> apiProvider;
    private Provider<FeedbackClient> feedbackClientProvider;
    private Provider<ConnectivityHandler> connectivityHandlerProvider;

    private Provider<PaymentService> paymentServiceProvider;
    private Provider<TrackingNetworkStack> trackingNetworkStackProvider;
    /**
     * Gives CheckoutFragment its PaymentService in inject().
     */
    private MembersInjector<CheckoutFragment> checkoutFragmentMembersInjector;

    /**
     * Private, so only Builder.build() can create the component, after it has checked the
     * application.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order rule: a factory's create() receives the provider objects themselves, so those must be
     * assigned on earlier lines. Lambdas read the fields only at get() time, so they may use
     * fields assigned further down. For example, cookieManagerProvider is assigned just before
     * persistentCookieHandlerProvider's factory takes it.
     */
    private void initialize(final Builder builder) {
        // The three modules are made here and captured by their factories, and the Builder takes
        // none of them.
        OkHttpClientModule okHttpClientModule = new OkHttpClientModule();
        SharedPreferencesModule sharedPreferencesModule = new SharedPreferencesModule();
        LiTrackingModule liTrackingModule = new LiTrackingModule();

        // Returns the same Application object on every get().
        applicationProvider = InstanceFactory.create(builder.application);

        defaultSharedPreferenceProvider = DoubleCheck.provider(
                SharedPreferencesModule_ProvidesDefaultSharedPreferenceFactory.create(sharedPreferencesModule, applicationProvider));
        settingsSharedPreferenceProvider = DoubleCheck.provider(
                SharedPreferencesModule_ProvidesSettingsSharedPreferencesFactory.create(sharedPreferencesModule, applicationProvider));
        debugSettingsSharedPreferencesProvider = DoubleCheck.provider(
                SharedPreferencesModule_ProvidesDebugSettingsSharedPreferencesFactory.create(sharedPreferencesModule, applicationProvider));
        securitySharedPreferencesProvider = DoubleCheck.provider(
                SharedPreferencesModule_ProvidesSecuritySharedPreferencesFactory.create(sharedPreferencesModule, applicationProvider));
        v2bLibrarySharedPreferencesProvider = DoubleCheck.provider(
                SharedPreferencesModule_ProvidesV2BLibrarySharedPreferencesFactory.create(sharedPreferencesModule, applicationProvider));
        librarySharedPreferencesProvider = DoubleCheck.provider(
                SharedPreferencesModule_ProvidesLibrarySharedPreferencesFactory.create(sharedPreferencesModule, applicationProvider));
        featureSettingsSharedPreferenceProvider = DoubleCheck.provider(
                SharedPreferencesModule_PrividesFeatureSettingsSharedPreferencesFactory.create(sharedPreferencesModule, applicationProvider));

        // DoubleCheck runs the wrapped factory only on the first get() and then returns the stored
        // object, also when threads race on that first call.
        simpleOkHttpClientProvider = DoubleCheck.provider(
                OkHttpClientModule_ProvidesSimpleOkHttpClientFactory.create(okHttpClientModule));
        cacheProvider = DoubleCheck.provider(
                OkHttpClientModule_ProvidesCacheFactory.create(okHttpClientModule, applicationProvider));
        cookieManagerProvider = DoubleCheck.provider(
                OkHttpClientModule_ProvidesCookieManagerFactory.create(okHttpClientModule));
        // Gets the same cached cookieManagerProvider as the network client below, so the cookie
        // handler and the client see one CookieManager object.
        persistentCookieHandlerProvider = DoubleCheck.provider(
                OkHttpClientModule_ProvidesPersistentCookieHandlerFactory.create(okHttpClientModule, applicationProvider, cookieManagerProvider));
        // Reads the cached Cache and CookieManager, so the objects that cache() and
        // cookieManager() return are the ones inside this client.
        networkHandlerOkHttpClientProvider = DoubleCheck.provider(
                OkHttpClientModule_ProvidesNetworkHandlerOkHttpClientFactory.create(okHttpClientModule, applicationProvider, cacheProvider, cookieManagerProvider));
        // HttpClientFactory gets the simple client, while HttpClientProvider on the next line gets
        // the network-handler client.
        httpClientFactoryProvider = DoubleCheck.provider(() -> new HttpClientFactory(simpleOkHttpClientProvider.get()));
        httpClientProviderProvider = DoubleCheck.provider(() -> new HttpClientProvider(networkHandlerOkHttpClientProvider.get()));

        // Each settings object wraps its own preferences: Settings the settings preferences,
        // FeatureSettings the feature-settings preferences and SessionSettings the default
        // preferences.
        settingsProvider = DoubleCheck.provider(() -> new Settings(settingsSharedPreferenceProvider.get()));
        featureSettingsProvider = DoubleCheck.provider(() -> new FeatureSettings(featureSettingsSharedPreferenceProvider.get()));
        sessionSettingsProvider = DoubleCheck.provider(() -> new SessionSettings(defaultSharedPreferenceProvider.get()));
        // Built with no arguments, one instance for each component.
        appStateProvider = DoubleCheck.provider(AppState::new);
        analyticsTrackerProvider = DoubleCheck.provider(AnalyticsTracker::new);
        // not EventBus.getDefault(): a new App gets a bus without an earlier one's subscribers
        eventBusProvider = DoubleCheck.provider(EventBus::new);
        // configure() returns the mapper itself, so the lambda yields the configured mapper, and
        // JSON properties without a matching Java member are skipped instead of failing the read.
        objectMapperProvider = DoubleCheck.provider(() -> new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false));
        audioOnlyManagerProvider = DoubleCheck.provider(AudioOnlyManager::new);

        // One Database for each component, which CategoriesDB receives through databaseProvider.
        databaseProvider = DoubleCheck.provider(() -> new Database(applicationProvider.get()));
        // Not cached, so each categoriesDB() call goes through CategoriesDB_Factory, while the
        // Database it receives stays the cached one.
        categoriesDBProvider = CategoriesDB_Factory.create(applicationProvider, databaseProvider);
        webClientProvider = WebClient_Factory.create(applicationProvider, networkHandlerOkHttpClientProvider, settingsProvider);
        // one WebClient for both, so client.cancelAll() also stops api.webClient's calls
        apiProvider = () -> {
            // apiProvider has no DoubleCheck, so every api() call runs this lambda and builds a
            // new APIClient and API.
            WebClient webClient = webClientProvider.get();
            return new API(new APIClient(webClient), webClient);
        };
        // Cached, so the WebClient is fetched once, at the first get(), and kept for the life of
        // the component.
        feedbackClientProvider = DoubleCheck.provider(() -> new FeedbackClient(new APIClient(webClientProvider.get())));
        // The first connectivityHandler() call also creates the EventBus, AppState and
        // FeedbackClient if they do not exist yet, and shares them with eventBus() and appState().
        connectivityHandlerProvider = DoubleCheck.provider(() -> new ConnectivityHandler(applicationProvider.get(),
                eventBusProvider.get(), appStateProvider.get(), feedbackClientProvider.get()));

        // Built with no arguments, once for each component.
        paymentServiceProvider = DoubleCheck.provider(PaymentService::new);
        // The factory gets the Application through a method reference, and gets a new empty
        // anonymous NetworkEngine and RequestFactory each time it calls those lambdas. Its result
        // is cached, like the other providers.
        trackingNetworkStackProvider = DoubleCheck.provider(LiTrackingModule_ProvidesTrackingNetworkStackFactory.create(
                liTrackingModule, applicationProvider::get, () -> new NetworkEngine() { }, () -> new RequestFactory() { }));
        // The injector is given the provider, not a PaymentService, so the service is obtained
        // through the provider when a fragment is injected.
        checkoutFragmentMembersInjector = CheckoutFragment_MembersInjector.create(paymentServiceProvider);
    }

    @Override
    public AppState appState() {
        return appStateProvider.get();
    }

    @Override
    public AnalyticsTracker analyticsTracker() {
        return analyticsTrackerProvider.get();
    }

    @Override
    public EventBus eventBus() {
        return eventBusProvider.get();
    }

    @Override
    public ObjectMapper objectMapper() {
        return objectMapperProvider.get();
    }

    @Override
    public Settings settings() {
        return settingsProvider.get();
    }

    @Override
    public FeatureSettings featureSettings() {
        return featureSettingsProvider.get();
    }

    @Override
    public SessionSettings sessionSettings() {
        return sessionSettingsProvider.get();
    }

    @Override
    public AudioOnlyManager audioOnlyManager() {
        return audioOnlyManagerProvider.get();
    }

    @Override
    public ConnectivityHandler connectivityHandler() {
        return connectivityHandlerProvider.get();
    }

    @Override
    public Database database() {
        return databaseProvider.get();
    }

    @Override
    public CategoriesDB categoriesDB() {
        // The result may be a different CategoriesDB on each call, but each one gets the same
        // cached Database.
        return categoriesDBProvider.get();
    }

    @Override
    public API api() {
        return apiProvider.get();
    }

    @Override
    public HttpClientFactory httpClientFactory() {
        return httpClientFactoryProvider.get();
    }

    @Override
    public HttpClientProvider httpClientProvider() {
        return httpClientProviderProvider.get();
    }

    @Override
    public OkHttpClient networkHandlerOkHttpClient() {
        return networkHandlerOkHttpClientProvider.get();
    }

    @Override
    public Cache cache() {
        return cacheProvider.get();
    }

    @Override
    public CookieManager cookieManager() {
        return cookieManagerProvider.get();
    }

    @Override
    public PersistentCookieHandler persistentCookieHandler() {
        return persistentCookieHandlerProvider.get();
    }

    @Override
    public PersistentCookieHandler cookieStore() {
        // Uses the same provider as persistentCookieHandler(), so both methods return the
        // identical cached object.
        return persistentCookieHandlerProvider.get();
    }

    @Override
    public TrackingNetworkStack trackingNetworkStack() {
        return trackingNetworkStackProvider.get();
    }

    @Override
    public SharedPreferences defaultSharedPreferences() {
        return defaultSharedPreferenceProvider.get();
    }

    @Override
    public SharedPreferences settingsSharedPreferences() {
        return settingsSharedPreferenceProvider.get();
    }

    @Override
    public SharedPreferences debugSettingsSharedPreferences() {
        return debugSettingsSharedPreferencesProvider.get();
    }

    @Override
    public SharedPreferences securitySharedPreferences() {
        return securitySharedPreferencesProvider.get();
    }

    @Override
    public SharedPreferences v2bLibrarySharedPreferences() {
        return v2bLibrarySharedPreferencesProvider.get();
    }

    @Override
    public SharedPreferences librarySharedPreferences() {
        return librarySharedPreferencesProvider.get();
    }

    @Override
    public SharedPreferences featureSettingsSharedPreferences() {
        return featureSettingsSharedPreferenceProvider.get();
    }

    @Override
    public UserComponent userComponent() {
        // A new UserComponent and UserCache on each call, but each UserCache wraps the same cached
        // library preferences. So clear() on any one of them empties what the others read.
        return new UserComponent(new UserCache(librarySharedPreferencesProvider.get()));
    }

    @Override
    public void inject(CheckoutFragment fragment) {
        // The fragment must already exist; its members are set from paymentServiceProvider.
        checkoutFragmentMembersInjector.injectMembers(fragment);
    }

    /**
     * application() must be called with a non-null Application before build().
     */
    public static final class Builder {
        private Application application;

        private Builder() {
        }

        public Builder application(Application application) {
            // Preconditions.checkNotNull throws NullPointerException right away for null, so a
            // null never reaches build().
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        public AppComponent build() {
            // Catches a build() call made without any application() call.
            if (application == null) {
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            }
            // initialize() runs inside the constructor, so every provider is assigned before the
            // component is returned.
            return new DaggerAppComponent(this);
        }
    }
}
