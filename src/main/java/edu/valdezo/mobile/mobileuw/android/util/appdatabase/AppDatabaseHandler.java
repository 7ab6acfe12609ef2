/*
 * Opens the app's SQLite file at version 1. SQLiteOpenHelper calls onCreate only when the file
 * does not exist yet, and that call makes the one table, with one row per saved stop.
 */
package edu.valdezo.mobile.mobileuw.android.util.appdatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database. It holds the favourite bus stops that ManagedDataUtil keeps.
 */
public class AppDatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "MobileUW.db";
    private static final int DATABASE_VERSION = 1;

    public AppDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so the same stop number can be stored in
        // more than one row.
        db.execSQL("CREATE TABLE FavoriteBusStops (dateAdded TEXT, transitStopNumber INTEGER, transitStopName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
