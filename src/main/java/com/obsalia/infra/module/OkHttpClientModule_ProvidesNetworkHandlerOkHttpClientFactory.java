/*
 * Builds the OkHttpClient used for network handling. get() pulls the Application, Cache and
 * CookieManager from their providers and configures a new client with that cache, 30-second
 * connect, read and write timeouts, and the cookie manager. It then adds an application
 * interceptor that stamps a User-Agent header on every outgoing request. All of this setup is done
 * inline rather than through an OkHttpClientModule method.
 */
package com.obsalia.infra.module;

import android.app.Application;
import android.os.Build;

import com.obsalia.App;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.IOException;
import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

public final class OkHttpClientModule_ProvidesNetworkHandlerOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final OkHttpClientModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<CookieManager> cookieManagerProvider;

  private OkHttpClientModule_ProvidesNetworkHandlerOkHttpClientFactory(
      OkHttpClientModule module,
      Provider<Application> applicationProvider,
      Provider<Cache> cacheProvider,
      Provider<CookieManager> cookieManagerProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert cookieManagerProvider != null;
    this.cookieManagerProvider = cookieManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    Application application = applicationProvider.get();
    Cache cache = cacheProvider.get();
    CookieManager cookieManager = cookieManagerProvider.get();
    OkHttpClient okHttpClient = new OkHttpClient();
    okHttpClient.setCache(cache);
    okHttpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
    okHttpClient.setReadTimeout(30L, TimeUnit.SECONDS);
    okHttpClient.setWriteTimeout(30L, TimeUnit.SECONDS);

    // The returned handler is discarded; the call only makes the app component produce its
    // PersistentCookieHandler before the cookie manager is attached to the client.
    App.from(application).appComponent.persistentCookieHandler();
    okHttpClient.setCookieHandler(cookieManager);

    // An http.agent system property wins when it is set. Otherwise the fallback for release 14 and
    // model X1 reads "Linux; U; Android 14; X1".
    final String userAgent = System.getProperty("http.agent", "Linux; U; Android "
        + Build.VERSION.RELEASE + "; " + Build.MODEL);
    okHttpClient.interceptors().add(new Interceptor() {
      @Override
      public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder()
            .header("User-Agent", userAgent);

        Request request = requestBuilder.build();
        // The rebuilt request, not the original, is passed on, so each call made through this
        // client carries the header. header() overwrites any existing User-Agent rather than
        // adding a second value.
        return chain.proceed(request);
      }
    });

    return Preconditions.checkNotNull(
        okHttpClient,
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point the component uses; the three providers are only stored here.
   */
  public static Factory<OkHttpClient> create(
      OkHttpClientModule module,
      Provider<Application> applicationProvider,
      Provider<Cache> cacheProvider,
      Provider<CookieManager> cookieManagerProvider) {
    return new OkHttpClientModule_ProvidesNetworkHandlerOkHttpClientFactory(
        module, applicationProvider, cacheProvider, cookieManagerProvider);
  }
}
