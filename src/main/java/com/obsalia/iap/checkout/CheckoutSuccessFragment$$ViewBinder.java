/*
 * Butter Knife binder: bind looks up the loading view and start button in the source and stores
 * them on the fragment, and unbind clears both fields.
 */
package com.obsalia.iap.checkout;

import android.view.View;

import butterknife.ButterKnife;

import com.video2brain.R;

public class CheckoutSuccessFragment$$ViewBinder<T extends CheckoutSuccessFragment> implements ButterKnife.ViewBinder<T> {
  @Override public final void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the given description when the id is absent from the source.
    target.loadingView = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.startButton = (View) finder.findRequiredView(source, R.id.start_button, "field 'startButton'");
  }

  @Override public final void unbind(T target) {
    target.loadingView = null;
    target.startButton = null;
  }
}
