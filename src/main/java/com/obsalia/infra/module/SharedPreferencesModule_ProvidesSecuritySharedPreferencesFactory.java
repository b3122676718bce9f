/*
 * Dagger factory for @SecuritySharedPreferences. get() passes the provided Application to
 * provideSecuritySharedPreferences, which opens the "security" file, with no suffix, in private
 * mode.
 */
package com.obsalia.infra.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvidesSecuritySharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Only create() calls this; null arguments fail the asserts only when assertions are on.
   */
  private SharedPreferencesModule_ProvidesSecuritySharedPreferencesFactory(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // A fresh Application lookup happens per call; a null return from the module raises a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        SharedPreferencesModule.provideSecuritySharedPreferences(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    return new SharedPreferencesModule_ProvidesSecuritySharedPreferencesFactory(
        module, applicationProvider);
  }
}
