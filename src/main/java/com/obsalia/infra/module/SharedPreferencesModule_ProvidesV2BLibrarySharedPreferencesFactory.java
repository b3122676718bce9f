/*
 * Dagger factory for @V2BLibrarySharedPreferences. get() forwards the provided Application to
 * provideV2BLibrarySharedPreferences, which opens the plain "settings" name without the suffix.
 */
package com.obsalia.infra.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvidesV2BLibrarySharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Instances come only from create(); both arguments are null-checked only when assertions are
   * enabled.
   */
  private SharedPreferencesModule_ProvidesV2BLibrarySharedPreferencesFactory(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Application is fetched again per call; a null SharedPreferences makes checkNotNull throw
    // a NullPointerException with this message.
    return Preconditions.checkNotNull(
        SharedPreferencesModule.provideV2BLibrarySharedPreferences(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    return new SharedPreferencesModule_ProvidesV2BLibrarySharedPreferencesFactory(
        module, applicationProvider);
  }
}
