/*
 * Hosts the checkout flow in one fragment container. onCreate puts CheckoutFragment there, and
 * after a paid purchase CheckoutFragment calls showCheckoutSuccess to swap in
 * CheckoutSuccessFragment.
 */
package com.obsalia.iap.checkout;

import android.os.Bundle;

import com.obsalia.infra.app.BaseActivity;
import com.video2brain.R;

/**
 * Hosts the checkout, and after a paid purchase the success screen.
 */
public class CheckoutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // whichever fragment was showing, and adding again would reset the flow to checkout.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new CheckoutFragment(), "checkout")
                    .commit();
        }
    }

    public void showCheckoutSuccess() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new CheckoutSuccessFragment(), "checkoutSuccess")
                .commit();
    }
}
