/*
 * Dagger factory for @SettingsSharedPreference. get() hands the provided Application to
 * provideSettingsSharedPreference, which opens "settings" followed by the BuildSettings suffix.
 */
package com.obsalia.infra.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvidesSettingsSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Private; create() is the only caller, and the asserts catch null inputs only with assertions
   * enabled.
   */
  private SharedPreferencesModule_ProvidesSettingsSharedPreferencesFactory(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // Requests the Application on each get(); if the module yields null, checkNotNull throws a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        SharedPreferencesModule.provideSettingsSharedPreference(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    return new SharedPreferencesModule_ProvidesSettingsSharedPreferencesFactory(
        module, applicationProvider);
  }
}
