/*
 * Stand-in for the Google Play services precondition helper that BaseActivity calls as zzbo.a
 * (not served by any registry): a null check.
 */
package com.google.android.gms.common.internal;

public final class zzbo {

    private zzbo() {
    }

    /**
     * Returns reference, or throws a NullPointerException with the message when it is null.
     */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
