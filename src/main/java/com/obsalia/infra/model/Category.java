package com.obsalia.infra.model;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * A category as the API sends it (Jackson maps the public fields by their exact names) or as a
 * row of CategoriesDB.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {

    public int ID;
    public int CategoryTypeID;
    public String Name;
    /** Display name; set only where it differs from Name. */
    public String TitleName;
    public int CourseCount;
    public int LDCID;
    /** Single parent, used when ParentIds is empty. 0 for a top-level category. */
    public int ParentID;
    public ArrayList<Integer> ParentIds;
    public ArrayList<Integer> PopularTopics;
    public ArrayList<Integer> PopularSoftware;
    public ArrayList<Integer> AllSoftware;
    public int Action;

    public Category() {
    }

    /**
     * Reads the current row. Columns are found by name, ignoring case, and absent ones are
     * skipped. The id is the "_id" column, or else the first column: the popular and software
     * queries select the id first under another name.
     */
    public Category(Cursor cursor) {
        int idIndex = columnIndex(cursor, "_id");
        ID = cursor.getInt(idIndex >= 0 ? idIndex : 0);
        int index = columnIndex(cursor, "CategoryTypeID");
        if (index >= 0) {
            CategoryTypeID = cursor.getInt(index);
        }
        index = columnIndex(cursor, "Name");
        if (index >= 0) {
            Name = cursor.getString(index);
        }
        index = columnIndex(cursor, "CourseCount");
        if (index >= 0) {
            CourseCount = cursor.getInt(index);
        }
        index = columnIndex(cursor, "ParentID");
        if (index >= 0) {
            ParentID = cursor.getInt(index);
        }
        index = columnIndex(cursor, "LDCID");
        if (index >= 0) {
            LDCID = cursor.getInt(index);
        }
    }

    /**
     * SQLiteCursor.getColumnIndex matches case-sensitively, while the queries spell the names in
     * either case, so the names are compared here ignoring case.
     */
    private static int columnIndex(Cursor cursor, String name) {
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
