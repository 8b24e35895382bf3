/*
 * A one-table SQLite store of text name/value pairs in garvovia.db, opened through App's static
 * context; get, put and initDbBeforeLogin each open and close the database on every call.
 */
package com.garvovia.kit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvovia.App;

/**
 * Name/value parameters kept in the app's database.
 */
public class ParamDao extends SQLiteOpenHelper {
    public ParamDao() {
        // Schema version 1 with an empty onUpgrade, so raising the version would leave the param
        // table untouched.
        super(App.getContext(), "garvovia.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE param (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String get(String name) {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT value FROM param WHERE name = ?", new String[]{name})) {
            // name is the primary key, so at most one row matches; no row gives null, the same as
            // a stored NULL.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void put(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // CONFLICT_REPLACE makes put an upsert: a second put("token", ...) replaces the
            // earlier row instead of failing on the primary key.
            db.insertWithOnConflict("param", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Signs out: the token, member id and merch id go; the last phone stays to be compared at the
     * next login.
     */
    public void initDbBeforeLogin() {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete("param", "name IN (?, ?, ?)", new String[]{"token", "mid", "merchId"});
        }
    }
}
