/*
 * Dagger factory for the response Cache. get() takes the Application from its provider and passes
 * it to the static OkHttpClientModule.provideCache, refusing a null result.
 */
package com.obsalia.infra.module;

import android.app.Application;

import com.squareup.okhttp.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OkHttpClientModule_ProvidesCacheFactory implements Factory<Cache> {
  private final OkHttpClientModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Reached only through create(); the null checks run only with assertions enabled.
   */
  private OkHttpClientModule_ProvidesCacheFactory(
      OkHttpClientModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    // The Application is fetched anew on each get(); a null Cache throws a NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        OkHttpClientModule.provideCache(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(
      OkHttpClientModule module, Provider<Application> applicationProvider) {
    return new OkHttpClientModule_ProvidesCacheFactory(module, applicationProvider);
  }
}
