/*
 * Dagger factory for @DefaultSharedPreference. get() hands the provided Application to
 * provideDefaultSharedPreference, which returns PreferenceManager's default preferences for that
 * context.
 */
package com.obsalia.infra.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvidesDefaultSharedPreferenceFactory
    implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Private, so instances come from create(); the null checks apply only with assertions enabled.
   */
  private SharedPreferencesModule_ProvidesDefaultSharedPreferenceFactory(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // Each call asks the provider for the Application again; a null result from the module makes
    // checkNotNull throw a NullPointerException.
    return Preconditions.checkNotNull(
        SharedPreferencesModule.provideDefaultSharedPreference(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    return new SharedPreferencesModule_ProvidesDefaultSharedPreferenceFactory(
        module, applicationProvider);
  }
}
