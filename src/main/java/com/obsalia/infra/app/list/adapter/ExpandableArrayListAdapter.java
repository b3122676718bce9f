package com.obsalia.infra.app.list.adapter;

import android.support.annotation.Nullable;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter over a list of groups; each group has an entry and its child entries.
 * Subclasses draw the group and child views.
 */
public abstract class ExpandableArrayListAdapter<T> extends BaseExpandableListAdapter {

    /**
     * One group of the list: its own entry and the entries shown under it when expanded.
     */
    public static class Group<T> {
        public T entry;
        public List<T> children;

        public Group(T entry, @Nullable List<T> children) {
            this.entry = entry;
            this.children = children == null ? new ArrayList<T>() : children;
        }
    }

    protected List<Group<T>> groups = new ArrayList<>();

    /**
     * Replaces the groups (null: none) and redraws the list.
     */
    public void setGroups(@Nullable List<Group<T>> groups) {
        this.groups = groups == null ? new ArrayList<Group<T>>() : groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Group<T> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
