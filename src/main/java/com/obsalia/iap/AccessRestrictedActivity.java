/*
 * The screen shown when content needs a subscription; its checkout button starts CheckoutActivity.
 * This activity is not finished, so backing out of checkout returns here.
 */
package com.obsalia.iap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsalia.iap.checkout.CheckoutActivity;
import com.obsalia.infra.app.BaseActivity;
import com.video2brain.R;

/**
 * Says that the content needs a subscription and offers the checkout.
 */
public class AccessRestrictedActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_restricted);
        findViewById(R.id.access_restricted_checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccessRestrictedActivity.this, CheckoutActivity.class));
            }
        });
    }
}
