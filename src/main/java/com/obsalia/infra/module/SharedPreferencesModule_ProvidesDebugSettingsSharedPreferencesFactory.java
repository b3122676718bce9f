/*
 * Dagger factory for @DebugSettingsSharedPreferences. Each get() passes the provided Application
 * to provideDebugSettingsSharedPreferences, which opens "debugsettings" plus the BuildSettings
 * suffix in private mode.
 */
package com.obsalia.infra.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvidesDebugSettingsSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Reached through create() only; the asserts check both arguments for null when assertions are
   * on.
   */
  private SharedPreferencesModule_ProvidesDebugSettingsSharedPreferencesFactory(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // Fetches the Application fresh each time; if the module method returned null, a
    // NullPointerException with this message is thrown.
    return Preconditions.checkNotNull(
        SharedPreferencesModule.provideDebugSettingsSharedPreferences(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    return new SharedPreferencesModule_ProvidesDebugSettingsSharedPreferencesFactory(
        module, applicationProvider);
  }
}
