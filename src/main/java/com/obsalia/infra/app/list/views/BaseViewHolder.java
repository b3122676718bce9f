package com.obsalia.infra.app.list.views;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obsalia.infra.app.list.adapter.RecyclerViewAdapter;

/**
 * View holder of the app's lists. itemContainer is the view that takes the item clicks (the item
 * view itself).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public View itemContainer;

    /**
     * The adapter is the one showing the item; subclasses bind their own views.
     */
    public BaseViewHolder(@NonNull View itemView, RecyclerViewAdapter adapter) {
        super(itemView);
        itemContainer = itemView;
    }

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        itemContainer = itemView;
    }
}
