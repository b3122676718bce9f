package com.obsalia.infra.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

/**
 * The app's SQLite database: the category tables of CategoriesDB and the emailSentLog of support
 * emails written while offline. The database is opened for writing on construction.
 */
public class Database extends SQLiteOpenHelper {

    private static final String NAME = "obsalia.db";
    private static final int VERSION = 1;

    public SQLiteDatabase db;

    public Database(@NonNull Context context) {
        super(context.getApplicationContext(), NAME, null, VERSION);
        db = getWritableDatabase();
    }

    /**
     * The unique keys make CategoriesDB's conflict rules work: a stored category is kept (IGNORE),
     * a repeated relation is ignored, a repeated popular or software entry is replaced.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY, CategoryTypeID INTEGER, Name TEXT, "
                + "CourseCount INTEGER, LDCID INTEGER)");
        db.execSQL("CREATE TABLE category_relations (ParentID INTEGER, ChildID INTEGER, "
                + "UNIQUE (ParentID, ChildID))");
        db.execSQL("CREATE TABLE popular_categories (CategoryID INTEGER, PopularTopicID INTEGER, type INTEGER, "
                + "UNIQUE (CategoryID, PopularTopicID, type))");
        db.execSQL("CREATE TABLE category_all_software (CategoryID INTEGER, SoftwareID INTEGER, "
                + "UNIQUE (CategoryID, SoftwareID))");
        // Columns in the order BaseActivity reads them: int, three strings, int. loggedAt is the
        // time of logging in seconds since the epoch.
        db.execSQL("CREATE TABLE emailSentLog (_id INTEGER PRIMARY KEY AUTOINCREMENT, subject TEXT, "
                + "message TEXT, email TEXT, loggedAt INTEGER NOT NULL DEFAULT 0)");
    }

    /** Only version 1 exists, so there is nothing to upgrade. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
