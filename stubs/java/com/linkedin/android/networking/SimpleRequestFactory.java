/*
 * Stand-in for the LinkedIn networking library (not served by any registry): the RequestFactory the
 * app's component hands to TrackingNetworkStack.
 */
package com.linkedin.android.networking;

import com.linkedin.android.networking.interfaces.RequestFactory;

public class SimpleRequestFactory implements RequestFactory {
}
