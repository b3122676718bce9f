/*
 * Stand-in for the LinkedIn payments library (billing; not served by any registry): every purchase
 * is answered unpaid. Only a test's own setPaidForTest(true) makes it paid; no key, date or setting.
 */
package com.linkedin.android.paymentslibrary.api;

import android.util.Log;

public class PaymentService {

    private static final String TAG = "PaymentService";
    private static volatile boolean paidForTest;

    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    /** For tests only: later purchases answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void purchase(String productId, PurchaseListener listener) {
        boolean paid = paidForTest;
        Log.i(TAG, "purchase " + productId + ": " + (paid ? "paid (set by a test)" : "unpaid"));
        listener.onPurchaseResult(paid);
    }
}
