package com.obsalia.menu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsalia.infra.app.list.adapter.ExpandableArrayListAdapter;
import com.obsalia.infra.model.MenuEntry;

/**
 * Expandable menu of MenuEntry groups. The subclass creates the row views and gives the colours
 * and icons (as resource ids); this class puts them together:
 * <ul>
 * <li>a group or child without entry is drawn as a separator;</li>
 * <li>a row shows the entry's name in getEntryTextColor(isSelected), then bindEntryView adjusts
 * it;</li>
 * <li>a group with children shows getEntryIcon(isExpanded) on the right and, unless it is a header,
 * its title in getExpandedTitleColor / getDefaultTextColor;</li>
 * <li>a child's right icon shows only while the child is selected.</li>
 * </ul>
 */
public abstract class BaseMenuAdapter extends ExpandableArrayListAdapter<MenuEntry> {

    /** Views of one menu row. */
    public static class ViewHolder {
        public TextView titleView;
        public View rightIconView;
    }

    protected LayoutInflater inflater;
    protected Context context;

    public BaseMenuAdapter(Context context) {
        this.context = context;
    }

    /** Keeps the context and its inflater; subclasses call it before the menu is drawn. */
    protected void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /** Colour resource of an entry's title. */
    public abstract int getEntryTextColor(boolean isSelected);

    /** Drawable resource shown at the right of a group that has children. */
    public abstract int getEntryIcon(boolean isGroupExpanded);

    /** Colour resource of an expanded group's title. */
    public abstract int getExpandedTitleColor();

    /** Colour resource of a collapsed group's title. */
    public abstract int getDefaultTextColor();

    /** Row drawn for a child without entry. */
    public abstract View createSeparatorView(ViewGroup parent);

    /** Adjusts a group row before its entry is bound. */
    public abstract void bindGroupHeader(ViewHolder holder, ExpandableArrayListAdapter.Group<MenuEntry> group);

    /** Creates a group row and fills the holder with its views. */
    public abstract View createEntryView(ViewHolder holder, ViewGroup parent);

    /** Creates a child row and fills the holder with its views. */
    public abstract View createChildEntryView(ViewHolder holder, ViewGroup parent);

    /** A view that replaces the row of the entry, or null for the normal row. */
    public abstract View createPlaceholderView(MenuEntry entry, ViewHolder holder, ViewGroup parent);

    /** Row drawn for a group without entry. */
    public abstract View createGroupSeparatorView(ViewGroup parent);

    /** Binds the entry to its row and returns the row. childGroupPosition is -1 for group rows. */
    public abstract View bindEntryView(ExpandableArrayListAdapter.Group<MenuEntry> group, int childGroupPosition, int groupPosition, MenuEntry entry,
            View view, ViewHolder holder);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Group<MenuEntry> group = getGroup(groupPosition);
        MenuEntry entry = group.entry;
        if (entry == null) {
            return createGroupSeparatorView(parent);
        }
        ViewHolder holder = new ViewHolder();
        View placeholder = createPlaceholderView(entry, holder, parent);
        if (placeholder != null) {
            return placeholder;
        }
        View view = createEntryView(holder, parent);
        bindGroupHeader(holder, group);
        bindTitle(holder, entry);
        view = bindEntryView(group, -1, groupPosition, entry, view, holder);

        if (group.children.isEmpty()) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, getEntryIcon(isExpanded), 0);
            if (entry.entryType != MenuEntry.EntryType.TYPE_HEADER) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, isExpanded ? getExpandedTitleColor() : getDefaultTextColor()));
            }
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Group<MenuEntry> group = getGroup(groupPosition);
        MenuEntry entry = getChild(groupPosition, childPosition);
        if (entry == null) {
            return createSeparatorView(parent);
        }
        ViewHolder holder = new ViewHolder();
        View placeholder = createPlaceholderView(entry, holder, parent);
        if (placeholder != null) {
            return placeholder;
        }
        View view = createChildEntryView(holder, parent);
        bindTitle(holder, entry);
        view = bindEntryView(group, childPosition, groupPosition, entry, view, holder);
        if (holder.rightIconView != null) {
            holder.rightIconView.setVisibility(entry.isSelected ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    private void bindTitle(ViewHolder holder, MenuEntry entry) {
        holder.titleView.setText(entry.name);
        holder.titleView.setTextColor(ContextCompat.getColor(context, getEntryTextColor(entry.isSelected)));
        holder.titleView.setEnabled(entry.isEnabled);
    }
}
