/*
 * Supplies a TrackingNetworkStack to the Dagger graph. create() stores a module and three
 * providers. Each get() pulls a Context, a NetworkEngine and a RequestFactory from those
 * providers, passes them to LiTrackingModule.providesTrackingNetworkStack, and rejects a null
 * result.
 */
package com.obsalia.infra.module;

import android.content.Context;

import com.linkedin.android.networking.interfaces.NetworkEngine;
import com.linkedin.android.networking.interfaces.RequestFactory;
import com.linkedin.android.tracking.v2.network.TrackingNetworkStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiTrackingModule_ProvidesTrackingNetworkStackFactory implements Factory<TrackingNetworkStack> {
  private final LiTrackingModule module;

  private final Provider<Context> contextProvider;

  private final Provider<NetworkEngine> networkEngineProvider;

  private final Provider<RequestFactory> requestFactoryProvider;

  /**
   * Private, so instances come only through create(); the asserts reject null arguments only when
   * assertions are enabled.
   */
  private LiTrackingModule_ProvidesTrackingNetworkStackFactory(LiTrackingModule module,
      Provider<Context> contextProvider, Provider<NetworkEngine> networkEngineProvider,
      Provider<RequestFactory> requestFactoryProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert networkEngineProvider != null;
    this.networkEngineProvider = networkEngineProvider;
    assert requestFactoryProvider != null;
    this.requestFactoryProvider = requestFactoryProvider;
  }

  @Override
  public TrackingNetworkStack get() {
    // All three providers are queried again, in argument order, on every call; a null stack makes
    // checkNotNull throw a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        LiTrackingModule.providesTrackingNetworkStack(
            contextProvider.get(), networkEngineProvider.get(), requestFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point the component uses to wire this factory; the providers are stored here and
   * not read until get().
   */
  public static Factory<TrackingNetworkStack> create(LiTrackingModule module,
      Provider<Context> contextProvider, Provider<NetworkEngine> networkEngineProvider,
      Provider<RequestFactory> requestFactoryProvider) {
    return new LiTrackingModule_ProvidesTrackingNetworkStackFactory(
        module, contextProvider, networkEngineProvider, requestFactoryProvider);
  }
}
