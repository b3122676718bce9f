/*
 * Dagger factory for the CookieManager binding; it needs no input besides the stored module.
 */
package com.obsalia.infra.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieManager;

public final class OkHttpClientModule_ProvidesCookieManagerFactory
    implements Factory<CookieManager> {
  private final OkHttpClientModule module;

  private OkHttpClientModule_ProvidesCookieManagerFactory(OkHttpClientModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CookieManager get() {
    // Each get() runs provideCookieManager again, which builds a new manager and resets the
    // JVM-wide default CookieHandler to it; a null result throws.
    return Preconditions.checkNotNull(
        OkHttpClientModule.provideCookieManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CookieManager> create(OkHttpClientModule module) {
    return new OkHttpClientModule_ProvidesCookieManagerFactory(module);
  }
}
