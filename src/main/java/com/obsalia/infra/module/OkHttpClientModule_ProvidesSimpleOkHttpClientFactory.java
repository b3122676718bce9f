/*
 * Dagger factory for the @SimpleOkHttpClient binding: an OkHttpClient with library defaults and
 * none of the cache, timeout, cookie or header setup of the network-handler client.
 */
package com.obsalia.infra.module;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OkHttpClientModule_ProvidesSimpleOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final OkHttpClientModule module;

  private OkHttpClientModule_ProvidesSimpleOkHttpClientFactory(OkHttpClientModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // Returns a new client per call; a null return throws a NullPointerException.
    return Preconditions.checkNotNull(
        OkHttpClientModule.provideSimpleOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(OkHttpClientModule module) {
    return new OkHttpClientModule_ProvidesSimpleOkHttpClientFactory(module);
  }
}
