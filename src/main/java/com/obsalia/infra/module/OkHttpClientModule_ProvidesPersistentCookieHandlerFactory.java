/*
 * Dagger factory for PersistentCookieHandler. Each get() fetches the Application and the
 * CookieManager from their providers and passes both to
 * OkHttpClientModule.providePersistentCookieHandler. That method also adds the BuildSettings
 * suffix for the application.
 */
package com.obsalia.infra.module;

import android.app.Application;

import com.obsalia.infra.network.PersistentCookieHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieManager;

import javax.inject.Provider;

public final class OkHttpClientModule_ProvidesPersistentCookieHandlerFactory
    implements Factory<PersistentCookieHandler> {
  private final OkHttpClientModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<CookieManager> cookieManagerProvider;

  /**
   * Private, so create() is the only way in; the asserts guard against null providers only when
   * assertions are on.
   */
  private OkHttpClientModule_ProvidesPersistentCookieHandlerFactory(
      OkHttpClientModule module,
      Provider<Application> applicationProvider,
      Provider<CookieManager> cookieManagerProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert cookieManagerProvider != null;
    this.cookieManagerProvider = cookieManagerProvider;
  }

  @Override
  public PersistentCookieHandler get() {
    // Pulling cookieManagerProvider may run provideCookieManager, which also sets the default
    // CookieHandler. A null handler throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        OkHttpClientModule.providePersistentCookieHandler(
            applicationProvider.get(), cookieManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersistentCookieHandler> create(
      OkHttpClientModule module,
      Provider<Application> applicationProvider,
      Provider<CookieManager> cookieManagerProvider) {
    return new OkHttpClientModule_ProvidesPersistentCookieHandlerFactory(
        module, applicationProvider, cookieManagerProvider);
  }
}
