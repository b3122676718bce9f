/*
 * Dagger factory for the @FeatureSettingsSharedPreference binding. get() fetches the Application
 * and forwards it to SharedPreferencesModule.provideFeatureSettingsSharedPreference, which opens
 * the suffixed "featuresettings" file.
 */
package com.obsalia.infra.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_PrividesFeatureSettingsSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Only create() builds this; null arguments are caught only when assertions are enabled.
   */
  private SharedPreferencesModule_PrividesFeatureSettingsSharedPreferencesFactory(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Application is requested on every call; a null SharedPreferences makes checkNotNull
    // throw a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        SharedPreferencesModule.provideFeatureSettingsSharedPreference(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    return new SharedPreferencesModule_PrividesFeatureSettingsSharedPreferencesFactory(
        module, applicationProvider);
  }
}
