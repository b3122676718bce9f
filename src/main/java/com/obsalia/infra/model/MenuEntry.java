package com.obsalia.infra.model;

/**
 * One row of a menu: a header or a selectable entry.
 */
public class MenuEntry {

    public enum EntryType {
        TYPE_ENTRY,
        TYPE_HEADER
    }

    public EntryType entryType = EntryType.TYPE_ENTRY;
    public CharSequence name;
    public boolean isEnabled = true;
    public boolean isSelected;
}
