/*
 * Stores API categories in SQLite and reads them back as Category objects. saveCategories writes
 * each category row with its parent links, popular lists and software list inside one transaction.
 * The private helpers work inside that transaction and fold their insert results into a success
 * flag. The read methods build SQL, run it with rawQuery and turn each cursor row into a Category.
 * queryCategories joins category to category_relations, so a category appears once per parent
 * link, and it filters rows in Java after the query.
 */
package com.obsalia.infra.storage;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obsalia.infra.api.CategoriesMapper;
import com.obsalia.infra.model.Category;
import com.obsalia.infra.model.IntSet;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class CategoriesDB {

    public Context context;
    /**
     * Taken from Database.db at construction; every query and insert here uses this handle.
     */
    public SQLiteDatabase database;

    @Inject
    public CategoriesDB(@NonNull final Application application, @NonNull final Database database) {
        this.context = application;
        this.database = database.db;
    }

    public final void saveCategories(@NonNull final List<Category> categories) {
        try {
            // The whole batch shares one transaction. An SQLException thrown by
            // insertWithOnConflict skips setTransactionSuccessful, so endTransaction in finally
            // rolls back every row written so far.
            database.beginTransaction();

            for (int i = 0; i < categories.size(); i++) {
                final Category category = categories.get(i);

                ContentValues values = new ContentValues();
                values.put("_id", category.ID);
                values.put("CategoryTypeID", category.CategoryTypeID);
                values.put("Name", category.Name);
                values.put("CourseCount", category.CourseCount);
                values.put("LDCID", category.LDCID);

                // An already stored category row is kept and its relations are skipped
                long categoryId = database.insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                boolean success = categoryId != -1;
                if (success) {
                    // A non-empty ParentIds list wins over ParentID. For example, category 12 with
                    // ParentIds [3, 7] gets the pairs (3, 12) and (7, 12), and its ParentID is not
                    // stored.
                    if (category.ParentIds != null && category.ParentIds.size() > 0) {
                        // Insert a relation for each parent
                        for (int parentId : category.ParentIds) {
                            ContentValues relationValues = new ContentValues();
                            relationValues.put("ParentID", parentId);
                            relationValues.put("ChildID", category.ID);
                            long relationId = database.insertWithOnConflict("category_relations", null, relationValues, SQLiteDatabase.CONFLICT_IGNORE);
                            success &= (relationId != -1);
                        }
                    } else {
                        // Insert the single parent relation
                        ContentValues relationValues = new ContentValues();
                        relationValues.put("ParentID", category.ParentID);
                        relationValues.put("ChildID", category.ID);
                        long relationId = database.insertWithOnConflict("category_relations", null, relationValues, SQLiteDatabase.CONFLICT_IGNORE);
                        // Assigned rather than ANDed, unlike the loop above, so this branch sets
                        // the flag from its single insert.
                        success = (relationId != -1);
                    }

                    //check if popular categories and software exists for category
                    if (category.PopularTopics != null) {
                        // The type values 2 for topics and 4 for software mark the rows in the
                        // shared popular_categories table; getPopularCategories filters on the
                        // same value.
                        success = savePopularCategories(category.PopularTopics, category.ID, success, 2);
                    }
                    if (category.PopularSoftware != null) {
                        success = savePopularCategories(category.PopularSoftware, category.ID, success, 4);
                    }
                    if (category.AllSoftware != null) {
                        success = saveAllSoftware(category.AllSoftware, category.ID, success);
                    }

                }
            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Timber.w(e, "Error saving categories");
        } finally {
            database.endTransaction();
        }
    }

    private boolean savePopularCategories(@NonNull final ArrayList<Integer> popularCategories,
                                          final int categoryId,
                                          boolean success,
                                          final int type) {
        // An empty list inserts nothing and returns success unchanged. With CONFLICT_REPLACE, a
        // row that hits a unique constraint replaces the old one instead of failing.
        if (popularCategories.size() > 0) {
            for (int popId : popularCategories) {
                ContentValues popularValues = new ContentValues();
                popularValues.put("CategoryID", categoryId);
                popularValues.put("PopularTopicID", popId);
                popularValues.put("type", type);

                long rowId = database.insertWithOnConflict("popular_categories", null, popularValues, SQLiteDatabase.CONFLICT_REPLACE);
                success &= rowId != -1;
            }
        }
        return success;
    }

    /**
     * Works like savePopularCategories, but writes to category_all_software with no type column.
     */
    private boolean saveAllSoftware(@NonNull final ArrayList<Integer> allSoftware,
                                    final int categoryId,
                                    boolean success) {
        if (allSoftware.size() > 0) {
            for (int popId : allSoftware) {
                ContentValues popularValues = new ContentValues();
                popularValues.put("CategoryID", categoryId);
                popularValues.put("SoftwareID", popId);

                long rowId = database.insertWithOnConflict("category_all_software", null, popularValues, SQLiteDatabase.CONFLICT_REPLACE);
                success &= rowId != -1;
            }
        }
        return success;
    }

    /**
     * Static, so it can run on any database handle without an instance. Each delete with a null
     * where clause removes all rows of that table.
     */
    public static boolean clearAll(SQLiteDatabase database) {
        boolean success = database.delete("category", null, null) != -1;
        success &= database.delete("popular_categories", null, null) != -1;
        // Uses && so the category_relations delete is skipped once success is already false.
        success = success && database.delete("category_relations", null, null) != -1;
        return success;
    }

    public final ArrayList<Category> getPopularCategories(final int categoryId, final int type, final int limit) {
        ArrayList<Category> popularCategorys = new ArrayList<>();
        ArrayList<String> selectionArgs = new ArrayList<>();
        // Selecting 0 as parentID gives the same column list as queryCategories, so
        // Category(cursor) reads the same layout.
        String sql = "SELECT popular_categories.PopularTopicID, categoryTypeID, name, courseCount, 0 as parentID, LDCID FROM popular_categories INNER JOIN category ON popular_categories.PopularTopicID = category._id";
        sql += " WHERE CategoryID = ? AND type = ? ";
        sql += " ORDER BY category.CourseCount DESC";
        // A limit of 0 or less adds no LIMIT. A limit of 5 appends " LIMIT 5"; being an int, it
        // adds only digits to the SQL.
        sql += (limit > 0 ? " LIMIT " + limit : "");
        selectionArgs.add(String.valueOf(categoryId));
        selectionArgs.add(String.valueOf(type));

        Cursor cursor = database.rawQuery(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
        // An empty result skips the loop and returns an empty list; the cursor is closed either
        // way.
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Category category = new Category(cursor);
                popularCategorys.add(category);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return popularCategorys;
    }

    public final ArrayList<Category> getAllSoftware(final int categoryId) {
        ArrayList<Category> softwareCategories = new ArrayList<>();
        ArrayList<String> selectionArgs = new ArrayList<>();
        String sql = "SELECT category_all_software.SoftwareID, categoryTypeID, name, courseCount, 0 as parentID, LDCID FROM category_all_software INNER JOIN category ON category_all_software.SoftwareID = category._id";
        sql += " WHERE CategoryID = ?";
        // COLLATE LOCALIZED is Android's locale-aware collation, so names sort by the device's
        // language rules.
        sql += " ORDER BY category.Name COLLATE LOCALIZED ASC";
        selectionArgs.add(String.valueOf(categoryId));

        Cursor cursor = database.rawQuery(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Category category = new Category(cursor);
                softwareCategories.add(category);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return softwareCategories;
    }

    /**
     * Returns null when no row has this id.
     */
    public final Category getCategory(int id) {
        Category category = null;
        String sql = "SELECT category._id, categoryTypeID, name, courseCount, LDCID FROM category WHERE category._id = ?";

        Cursor cursor = database.rawQuery(sql, new String[]{Integer.toString(id)});
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            category = new Category(cursor);
        }

        cursor.close();
        return category;
    }

    public final List<Category> getCategories(@Nullable final IntSet categoryTypeIds, final int parentId, @NonNull final String sortColumn, @NonNull final String sortDirection) {
        return queryCategories(categoryTypeIds, parentId, sortColumn, sortDirection, true, true);
    }

    @DebugLog
    public final List<Category> queryCategories(@Nullable final IntSet categoryTypeIds,
                                                final int parentId,
                                                @NonNull final String sortColumn,
                                                @NonNull final String sortDirection,
                                                final boolean isExcludeBrandCategory,
                                                final boolean isExcludeEmptyCategories) {

        ArrayList<Category> categories = new ArrayList<>();

        String sql;
        ArrayList<String> selectionArgs = null;
        // With no type filter and a negative parentId, the query has no WHERE and no arguments.
        // For example, one type id 1 with parentId 0 gives "CategoryTypeID = ? AND ParentID = ?"
        // with arguments ["1", "0"].
        if (categoryTypeIds == null && parentId < 0) {
            sql = "SELECT category._id, categoryTypeID, name, courseCount, parentID, LDCID FROM category INNER JOIN category_relations ON category._id = category_relations.ChildID";
        } else {
            selectionArgs = new ArrayList<>();
            sql = "SELECT category._id, categoryTypeID, name, courseCount, parentID, LDCID FROM category INNER JOIN category_relations ON category._id = category_relations.ChildID" +
                    " WHERE ";

            if (categoryTypeIds != null) {
                if (categoryTypeIds.size() == 1) {
                    sql += "CategoryTypeID = ?";
                    selectionArgs.add(String.valueOf(categoryTypeIds.getFirst()));
                } else {
                    // Several type ids are written into the SQL through IntSet.toString(",")
                    // instead of being bound as arguments.
                    sql += "CategoryTypeID IN (" + categoryTypeIds.toString(",") + ")";
                }
            }
            if (parentId >= 0) {
                if (categoryTypeIds != null) {
                    sql += " AND ";
                }
                sql += "ParentID = ?";
                selectionArgs.add(String.valueOf(parentId));
            }
        }

        // sortColumn and sortDirection are joined into the SQL as text, so callers must pass a
        // real column name and ASC or DESC.
        sql += " ORDER BY " + sortColumn + " COLLATE LOCALIZED " + sortDirection;

        Cursor cursor = database.rawQuery(sql, selectionArgs != null ? selectionArgs.toArray(new String[selectionArgs.size()]) : null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category category = new Category(cursor);
            // Filtering runs per row after the query. A row whose name, lowercased with English
            // rules, equals the fixed brand string is skipped but still read from the cursor.
            if (isExcludeBrandCategory && category.Name.toLowerCase(Locale.ENGLISH).equals("video2brain")) {
                cursor.moveToNext();
                continue;
            }
            if (isExcludeEmptyCategories) {
                // Drops the category whose id CategoriesMapper marks as excluded, and any category
                // with zero or fewer courses.
                if (category.ID == CategoriesMapper.getExcludedCategoryId(context) || category.CourseCount <= 0) {
                    cursor.moveToNext();
                    continue;
                }
            }

            // Only this one name gets the short title; other rows keep whatever TitleName the
            // Category constructor set.
            if (category.Name.toLowerCase(Locale.ENGLISH).equals("3d + animation")) {
                category.TitleName = "3D";
            }

            categories.add(category);
            cursor.moveToNext();
        }
        cursor.close();

        return categories;
    }

}
