/*
 * Stand-in for the LinkedIn networking library (not served by any registry): the NetworkEngine the
 * app's component hands to TrackingNetworkStack.
 */
package com.linkedin.android.networking;

import com.linkedin.android.networking.interfaces.NetworkEngine;

public class SimpleNetworkEngine implements NetworkEngine {
}
