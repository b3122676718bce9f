/*
 * Dagger factory for @LibrarySharedPreferences. get() forwards the provided Application to
 * provideLibrarySharedPreferences, which opens the "library" file with no suffix in private mode.
 */
package com.obsalia.infra.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvidesLibrarySharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Built only by create(); the asserts reject a null module or provider when assertions are
   * enabled.
   */
  private SharedPreferencesModule_ProvidesLibrarySharedPreferencesFactory(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Application is looked up on every get(); a null preferences object triggers a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        SharedPreferencesModule.provideLibrarySharedPreferences(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    return new SharedPreferencesModule_ProvidesLibrarySharedPreferencesFactory(
        module, applicationProvider);
  }
}
