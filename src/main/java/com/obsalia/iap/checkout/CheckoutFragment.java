/*
 * The checkout screen: Buy asks the injected PaymentService to purchase PRODUCT_ID, and the result
 * either moves the host CheckoutActivity to its success screen or shows a not-completed message.
 * paymentService is filled by component injection in onAttach, which runs before onCreateView, so
 * it is set by the time Buy can be tapped. On success the host activity is cast to
 * CheckoutActivity, so this fragment works only inside that activity.
 */
package com.obsalia.iap.checkout;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linkedin.android.paymentslibrary.api.PaymentService;
import com.obsalia.App;
import com.video2brain.R;

/** Offers the subscription; Buy asks the payment service. */
public class CheckoutFragment extends Fragment {
    public static final String PRODUCT_ID = "obsalia_premium_monthly";

    PaymentService paymentService;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        App.get(context).component.inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_checkout, container, false);
        final TextView messageView = (TextView) view.findViewById(R.id.checkout_message);
        view.findViewById(R.id.checkout_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the message from an earlier failed attempt before the new purchase starts.
                messageView.setVisibility(View.GONE);
                paymentService.purchase(PRODUCT_ID, new PaymentService.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(boolean paid) {
                        // The result may arrive after the fragment was removed; in that case there
                        // is no host activity to switch and no visible view to update.
                        if (!isAdded()) {
                            return;
                        }
                        if (paid) {
                            ((CheckoutActivity) getActivity()).showCheckoutSuccess();
                        } else {
                            messageView.setText(R.string.checkout_purchase_not_completed);
                            messageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        return view;
    }
}
