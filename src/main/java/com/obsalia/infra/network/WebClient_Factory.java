/*
 * Creates WebClient instances for dependency injection. create keeps the three providers, and each
 * get asks all of them for values and builds a new WebClient, so every call returns a separate
 * instance.
 */
package com.obsalia.infra.network;

import android.app.Application;

import com.obsalia.Settings;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebClient_Factory
        implements Factory<WebClient> {
  private final Provider<Application> applicationProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Settings> settingsProvider;

  @Override
  public final WebClient get() {
    return new WebClient(applicationProvider.get(), clientProvider.get(), settingsProvider.get());
  }

  private WebClient_Factory(Provider<Application> applicationProvider,
      Provider<OkHttpClient> clientProvider, Provider<Settings> settingsProvider) {
    // These checks run only when assertions are enabled. Otherwise a null provider is stored and
    // fails on the first get.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static Factory<WebClient> create(Provider<Application> applicationProvider,
      Provider<OkHttpClient> clientProvider, Provider<Settings> settingsProvider) {
    return new WebClient_Factory(applicationProvider, clientProvider, settingsProvider);
  }
}
