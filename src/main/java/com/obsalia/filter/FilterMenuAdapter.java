/*
 * Gives a filter menu list a light look: the base menu adapter gets its color and drawable
 * resource ids, its inflated entry, child and separator rows, and its per-entry binding from here.
 * Each row's holder is filled when its view is created and is then used by bindEntryView to set
 * text, padding, background and color. Title padding is set on headers and on bound rows.
 */
package com.obsalia.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsalia.infra.app.list.adapter.ExpandableArrayListAdapter;
import com.obsalia.infra.model.MenuEntry;
import com.obsalia.menu.BaseMenuAdapter;
import com.video2brain.R;

public class FilterMenuAdapter extends BaseMenuAdapter {
    public FilterMenuAdapter(Context context) {
        super(context);
        init(context);
    }

    @Override
    public final int getEntryTextColor(boolean isSelected) {
        // Returns resource ids, not resolved colors, so the caller must resolve them. Selected
        // maps to the enabled text color and unselected to the disabled one.
        return isSelected ? R.color.menu_light_item_text_enabled : R.color.menu_light_item_text_disabled;
    }

    @Override
    public final int getEntryIcon(boolean isGroupExpanded) {
        return isGroupExpanded ? R.drawable.ic_menu_collapse : R.drawable.ic_menu_expand;
    }

    @Override
    public final int getExpandedTitleColor() {
        return R.color.filter_title_expanded;
    }

    @Override
    public final int getDefaultTextColor() {
        return R.color.menu_light_item_text_enabled;
    }

    @Override
    public final View createSeparatorView(ViewGroup parent) {
        // Group separators use this same layout too, so both kinds of separator look alike.
        return inflater.inflate(R.layout.list_item_menu_separator, parent, false);
    }

    @Override
    public final void bindGroupHeader(ViewHolder holder, ExpandableArrayListAdapter.Group<MenuEntry> group) {
        // Only the left padding is replaced by the grid margin. The other three sides are read
        // back from the view so they keep their values.
        holder.titleView.setPadding((int) context.getResources().getDimension(R.dimen.grid_margin), holder.titleView.getPaddingTop(),
                holder.titleView.getPaddingRight(), holder.titleView.getPaddingBottom());
    }

    @Override
    public final View createEntryView(ViewHolder holder, ViewGroup parent) {
        // Only titleView is filled here. Child rows also fill rightIconView.
        View view = inflater.inflate(R.layout.list_item_menu_entry, parent, false);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        return view;
    }

    @Override
    public final View createChildEntryView(ViewHolder holder, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_menu_entry, parent, false);
        view.setBackgroundResource(R.drawable.list_item_menu_child_light_bg);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.rightIconView = view.findViewById(R.id.rightIcon);
        return view;
    }

    @Override
    public final View createPlaceholderView(MenuEntry entry, ViewHolder holder, ViewGroup parent) {
        // Returns null for every entry, so this adapter builds no placeholder row of its own.
        return null;
    }

    @Override
    public final View createGroupSeparatorView(ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_menu_separator, parent, false);
    }

    @Override
    public final View bindEntryView(ExpandableArrayListAdapter.Group<MenuEntry> group, int childGroupPosition, int groupPosition, MenuEntry entry, View view,
            ViewHolder holder) {
        // Only TYPE_ENTRY and TYPE_HEADER are styled. A row of any other type is returned exactly
        // as it came in.
        if (entry.entryType == MenuEntry.EntryType.TYPE_ENTRY) {
            holder.titleView.setPadding((int) context.getResources().getDimension(R.dimen.grid_margin), holder.titleView.getPaddingTop
                    (), holder.titleView.getPaddingRight(), holder.titleView.getPaddingBottom());
            view.setBackgroundResource(R.drawable.list_item_menu_child_light_bg);
            holder.titleView.setText(entry.name);
            holder.titleView.setEnabled(entry.isEnabled);

            // Selected entries get the blue color and all others get the enabled color, even when
            // disabled. The disabled look comes only from setEnabled on the title and the row.
            if (entry.isSelected) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.obsalia_blue));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.menu_light_item_text_enabled));
            }
            view.setEnabled(entry.isEnabled);
        } else if (entry.entryType == MenuEntry.EntryType.TYPE_HEADER) {
            holder.titleView.setPadding((int) context.getResources().getDimension(R.dimen.grid_margin), holder.titleView.getPaddingTop
                    (), holder.titleView.getPaddingRight(), holder.titleView.getPaddingBottom());
            // Headers get their own background and opaque white text (ARGB 0xFFFFFFFF). This
            // branch does not touch the enabled state.
            view.setBackgroundResource(R.drawable.list_item_menu_header_bg);
            holder.titleView.setText(entry.name);
            holder.titleView.setTextColor(0xFFFFFFFF);
        }
        return view;
    }
}
