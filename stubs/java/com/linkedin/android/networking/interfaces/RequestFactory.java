/*
 * Stand-in for the LinkedIn networking library's request factory type (not served by any
 * registry). Callers only pass it to TrackingNetworkStack.
 */
package com.linkedin.android.networking.interfaces;

public interface RequestFactory {
}
