/*
 * Dagger module supplying the tracking network stack, built from the context, network engine and
 * request factory that other bindings of the graph provide.
 */
package com.obsalia.infra.module;

import android.content.Context;

import com.linkedin.android.networking.interfaces.NetworkEngine;
import com.linkedin.android.networking.interfaces.RequestFactory;
import com.linkedin.android.tracking.v2.network.TrackingNetworkStack;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class LiTrackingModule {

    public LiTrackingModule() {}

    /**
     * Singleton scope makes every injection of TrackingNetworkStack in the component share one
     * instance.
     */
    @Provides
    @Singleton
    public static TrackingNetworkStack providesTrackingNetworkStack(Context context, NetworkEngine networkEngine,
                                                                    RequestFactory requestFactory) {
        return new TrackingNetworkStack(context, networkEngine, requestFactory);
    }
}
