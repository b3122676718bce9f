/*
 * Shows list items that wrap categories as rows of a recycler list, with the name and, where the
 * row layout has one, a course count. The base RecyclerViewAdapter calls onCreateItemViewHolder
 * and onBindItemViewHolder, which only delegate to the overridable createCategoryViewHolder and
 * bindCategory hooks. Subclasses can therefore swap the row layout or the binding. Each position's
 * view type is the wrapped item's own type.
 */
package com.obsalia.categories;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obsalia.infra.app.list.adapter.RecyclerViewAdapter;
import com.obsalia.infra.app.list.views.BaseViewHolder;
import com.obsalia.infra.model.Category;
import com.obsalia.infra.model.ListItem;
import com.obsalia.infra.widgets.images.AspectRatioImage;
import com.video2brain.R;

public class BaseCategoriesAdapter extends RecyclerViewAdapter {

    public BaseCategoriesAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    protected final void init(@NonNull Context context) {
        super.init(context);
        // Tablets get a grid layout; on other devices useGridLayout keeps whatever the superclass
        // set.
        if (isTablet) {
            useGridLayout = true;
        }
    }

    @Override
    protected final int getViewType(int position) {
        return ((ListItem) getItem(position)).getType();
    }

    protected CategoriesViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_lists_nonsticky, parent, false);
        return new CategoriesViewHolder(view);
    }

    protected void bindCategory(CategoriesViewHolder holder, int position) {
        // Assumes the item at this position wraps a Category; any other object throws
        // ClassCastException.
        Category category = (Category) ((ListItem) getItem(position)).getObject();
        holder.title.setText(category.Name);

        if (holder.count != null) {
            // The text is only written when it will be shown; for example, a CourseCount of 12
            // becomes "12".
            if (category.Action != 2)
                holder.count.setText(Integer.toString(category.CourseCount));

            // Categories whose Action is 2 hide the count completely.
            holder.count.setVisibility(category.Action != 2 ? View.VISIBLE : View.GONE);
        }

        setupItemView(holder.itemContainer, position);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoriesViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public class CategoriesViewHolder extends BaseViewHolder {

        @Bind(R.id.title) public TextView title;
        @Nullable @Bind(R.id.count) public TextView count;
        @Nullable @Bind(R.id.image) public AspectRatioImage image;

        public CategoriesViewHolder(@NonNull View itemView) {
            // This constructor hands the adapter to the base holder.
            super(itemView, BaseCategoriesAdapter.this);
            ButterKnife.bind(this, itemView);
        }

        public CategoriesViewHolder(@NonNull View itemView, byte flag) {
            // Unlike the other constructor, this one does not give the adapter to the base holder.
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
