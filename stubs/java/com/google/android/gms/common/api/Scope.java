/*
 * Stand-in for the Google Play services Scope type (not served by any registry). Callers only pass
 * lists of it around.
 */
package com.google.android.gms.common.api;

public final class Scope {
}
