package com.obsalia.infra.app.list.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsalia.infra.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of the app's lists: it holds the items, and subclasses create and bind the item
 * views through onCreateItemViewHolder / onBindItemViewHolder.
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called when an item view prepared with setupItemView is clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    protected Context context;
    protected LayoutInflater inflater;
    protected boolean isTablet;
    /**
     * Set by subclasses that want a grid instead of a single column (read by the list's owner).
     */
    protected boolean useGridLayout;
    protected List<Object> items = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public RecyclerViewAdapter(@NonNull Context context) {
        init(context);
    }

    /**
     * Called from the constructor: keeps the context, its inflater and the tablet flag.
     */
    protected void init(@NonNull Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        isTablet = Utilities.isTablet(context);
    }

    /**
     * Replaces the items (null: none) and redraws the list.
     */
    public void setItems(@Nullable List<?> newItems) {
        items = newItems == null ? new ArrayList<>() : new ArrayList<Object>(newItems);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public boolean isUseGridLayout() {
        return useGridLayout;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Makes the item view clickable; a click reports the position and item to the listener.
     */
    protected void setupItemView(@Nullable View view, final int position) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && position < items.size()) {
                    onItemClickListener.onItemClick(v, position, getItem(position));
                }
            }
        });
    }

    /**
     * View type of the item at the position (0 unless a subclass says otherwise).
     */
    protected int getViewType(int position) {
        return 0;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }
}
