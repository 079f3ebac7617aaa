/*
 * Creates the three analytics tables at version 1 through SQLiteOpenHelper, which calls onCreate
 * on first open and onUpgrade when DB_VERSION rises.
 */
package com.galdarix.uhome.analytics.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The analytics database: events with their headers, and trace records.
 */
public class AnalyticsDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "uanalytics.db";
    private static final int DB_VERSION = 1;

    public AnalyticsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // send_flag defaults to 0, so a row inserted without it starts as not sent.
        db.execSQL("CREATE TABLE IF NOT EXISTS uanalytics_table (item_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " session INTEGER, contentdata BLOB, uid TEXT, cmd INTEGER, send_flag INTEGER DEFAULT 0, timedate TEXT)");
        // Header rows name their event by item_id; the schema declares no foreign key between the
        // two tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS uanalytics_header (header_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " item_id INTEGER, key TEXT, value TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS trace (id INTEGER PRIMARY KEY AUTOINCREMENT, b_id TEXT,"
                + " trace_content BLOB, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops all three tables before recreating them, so every stored event, header
        // and trace is lost; raising DB_VERSION discards data not yet sent.
        db.execSQL("DROP TABLE IF EXISTS uanalytics_table");
        db.execSQL("DROP TABLE IF EXISTS uanalytics_header");
        db.execSQL("DROP TABLE IF EXISTS trace");
        onCreate(db);
    }
}
