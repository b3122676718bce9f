package com.obsalia.infra.app.list.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The app's RecyclerView.
 */
public class BaseRecyclerView extends RecyclerView {

    /**
     * How the items are laid out.
     */
    public enum Type {
        LINEAR
    }

    /**
     * A layout type with the number of items it is set up for.
     */
    public static class BaseRecyclerType {
        public final Type type;
        public final int size;

        public BaseRecyclerType(Type type, int size) {
            this.type = type;
            this.size = size;
        }
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Jumps to the item at the position.
     */
    public void scrollToItem(int position) {
        scrollToPosition(position);
    }
}
