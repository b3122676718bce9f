package com.obsalia.onboarding;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsalia.infra.widgets.images.CropImageView;
import com.video2brain.R;

/**
 * Fills the page's five view fields from the layout ids. Every view is looked up with a field
 * description, so none is optional.
 */
public class OnBoardingItemFragment$$ViewBinder<T extends OnBoardingItemFragment> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(final ButterKnife.Finder finder, final Object obj, Object source) {
        OnBoardingItemFragment target = (OnBoardingItemFragment) obj;
        // Image, title and message pass through an extra finder step before their cast. Texts and
        // protector are cast directly.
        target.imageView = (CropImageView) ButterKnife.Finder.a((View)finder.a(source, R.id.image, "field 'image'"));
        target.titleView = (TextView) ButterKnife.Finder.a((View)finder.a(source, R.id.title, "field 'title'"));
        target.messageView = (TextView) ButterKnife.Finder.a((View)finder.a(source, R.id.msg, "field 'message'"));
        target.textsView = (View) finder.a(source, R.id.texts, "field 'texts'");
        target.textProtectorView = (View) finder.a(source, R.id.text_protector, "field 'textProtector'");
    }

    @Override
    public final void unbind(final Object obj) {
        OnBoardingItemFragment target = (OnBoardingItemFragment) obj;
        // Clears all bound views, so the page fragment keeps no view references after unbind.
        target.imageView = null;
        target.titleView = null;
        target.messageView = null;
        target.textsView = null;
        target.textProtectorView = null;
    }
}
