package com.obsalia.infra.model;

/**
 * One row of a list: the adapter's view type and the object the row shows.
 */
public class ListItem {

    private final int type;
    private final Object object;

    public ListItem(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
