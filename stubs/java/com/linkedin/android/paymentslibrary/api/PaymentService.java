/*
 * Stand-in for the LinkedIn payments library (billing; not served by any registry). There is no
 * store behind it: every purchase is answered unpaid. Only a test's own call to setPaidForTest(true)
 * makes purchases answer paid; no key, date or setting does.
 */
package com.linkedin.android.paymentslibrary.api;

import android.util.Log;

public class PaymentService {

    private static final String TAG = "PaymentService";
    private static volatile boolean paidForTest;

    /**
     * Receives the outcome of one purchase.
     */
    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    /**
     * For tests only: makes later purchases answer paid (true) or unpaid (false, the default).
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Answers the listener at once, on the caller's thread.
     */
    public void purchase(String productId, PurchaseListener listener) {
        boolean paid = paidForTest;
        Log.i(TAG, "purchase " + productId + ": " + (paid ? "paid (set by a test)" : "unpaid"));
        listener.onPurchaseResult(paid);
    }
}
