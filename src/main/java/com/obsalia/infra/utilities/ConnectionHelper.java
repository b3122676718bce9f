/*
 * Reports whether the device has a connected active network, asking the platform's
 * ConnectivityManager each time it is called.
 */
package com.obsalia.infra.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public final class ConnectionHelper {

    private ConnectionHelper() {
    }

    /**
     * True when the active network is connected.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of failing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which is also reported as offline.
        return info != null && info.isConnected();
    }
}
