/*
 * Assigns OnBoardingItemFragment's five views from its inflated item layout in bind, and clears
 * them in unbind. The fragment reaches unbind through ButterKnife.unbind in its onDestroyView.
 */
package com.obsalia.onboarding;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsalia.infra.widgets.images.CropImageView;
import com.video2brain.R;

public class OnBoardingItemFragment$$ViewBinder<T extends OnBoardingItemFragment> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(final ButterKnife.Finder finder, final Object obj, Object source) {
        OnBoardingItemFragment target = (OnBoardingItemFragment) obj;
        // Image, title and message are cast to their own view classes. Texts and protector stay
        // plain views.
        target.imageView = (CropImageView) finder.findRequiredView(source, R.id.image, "field 'image'");
        target.titleView = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.messageView = (TextView) finder.findRequiredView(source, R.id.msg, "field 'message'");
        // The fragment casts this view's layout params to FrameLayout.LayoutParams, so the view
        // must sit directly in a FrameLayout.
        target.textsView = (View) finder.findRequiredView(source, R.id.texts, "field 'texts'");
        // After layout, the fragment sets this view's height from the container height plus the
        // texts' measured height.
        target.textProtectorView = (View) finder.findRequiredView(source, R.id.text_protector, "field 'textProtector'");
    }

    @Override
    public final void unbind(final Object obj) {
        OnBoardingItemFragment target = (OnBoardingItemFragment) obj;
        target.imageView = null;
        target.titleView = null;
        target.messageView = null;
        target.textsView = null;
        target.textProtectorView = null;
    }
}
