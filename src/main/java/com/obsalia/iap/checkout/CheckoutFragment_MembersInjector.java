/*
 * Dagger injector for CheckoutFragment. create wraps a PaymentService provider, and each
 * injectMembers call writes a value from it into the fragment's paymentService field.
 */
package com.obsalia.iap.checkout;

import com.linkedin.android.paymentslibrary.api.PaymentService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckoutFragment_MembersInjector implements MembersInjector<CheckoutFragment> {
  private final Provider<PaymentService> paymentServiceProvider;

  private CheckoutFragment_MembersInjector(Provider<PaymentService> paymentServiceProvider) {
    // Checked only when JVM assertions are enabled. Otherwise a null provider fails later, at
    // injection.
    assert paymentServiceProvider != null;
    this.paymentServiceProvider = paymentServiceProvider;
  }

  @Override
  public final void injectMembers(CheckoutFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so the provider's scoping decides whether fragments
    // share one service.
    instance.paymentService = paymentServiceProvider.get();
  }

  public static MembersInjector<CheckoutFragment> create(Provider<PaymentService> paymentServiceProvider) {
    return new CheckoutFragment_MembersInjector(paymentServiceProvider);
  }
}
