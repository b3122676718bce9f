/*
 * Binds the view fields of a category row holder to the views in its layout, and clears them
 * again. The title view is required, while the count and image views may be absent from the
 * layout.
 */
package com.obsalia.categories;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsalia.infra.widgets.images.AspectRatioImage;
import com.video2brain.R;

public class BaseCategoriesAdapter$CategoriesViewHolder$$ViewBinder<T extends BaseCategoriesAdapter.CategoriesViewHolder> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object orig, Object source) {
        BaseCategoriesAdapter.CategoriesViewHolder target = (BaseCategoriesAdapter.CategoriesViewHolder) orig;
        target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
        // findOptionalView leaves count null when the layout has no such view, so bindCategory
        // must null-check it before use.
        target.count = (TextView) finder.findOptionalView(source, R.id.count, null);
        target.image = (AspectRatioImage) finder.findOptionalView(source, R.id.image, null);
    }

    @Override
    public final void unbind(Object orig) {
        BaseCategoriesAdapter.CategoriesViewHolder target = (BaseCategoriesAdapter.CategoriesViewHolder) orig;
        // Unbinding nulls all three fields so the holder no longer refers to the old views.
        target.title = null;
        target.count = null;
        target.image = null;
    }
}
