/*
 * Stand-in for the LinkedIn tracking library's network stack (not served by any registry): holds
 * the context, network engine and request factory it is built with. It sends nothing.
 */
package com.linkedin.android.tracking.v2.network;

import android.content.Context;

import com.linkedin.android.networking.interfaces.NetworkEngine;
import com.linkedin.android.networking.interfaces.RequestFactory;

public class TrackingNetworkStack {

    public final Context context;
    public final NetworkEngine networkEngine;
    public final RequestFactory requestFactory;

    public TrackingNetworkStack(Context context, NetworkEngine networkEngine, RequestFactory requestFactory) {
        this.context = context;
        this.networkEngine = networkEngine;
        this.requestFactory = requestFactory;
    }
}
