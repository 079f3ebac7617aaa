/*
 * Keeps one shared, static open helper that init creates once; until init runs, inserts are
 * ignored and queries return null. Rows are keyed by url as primary key, and an insert replaces
 * any row already there, so each url holds only its latest response. generateDBValues turns an
 * HttpCacheInfo into the column values that the insert takes.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the HTTP plugin's cached responses: one row per url.
 */
public class HttpCacheDao implements DatabaseDelegate {

    private static final String DB_NAME = "uphttp_cache.db";
    private static final String TABLE = "http_cache";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_RESPOND = "respond";
    private static final String COLUMN_RESPHEADERS = "respheaders";

    /**
     * Static, so every instance uses the same database.
     */
    private static SQLiteOpenHelper helper;

    /**
     * Synchronized, and later calls return early, so racing callers still create only one helper.
     */
    public static synchronized void init(Context context) {
        if (helper != null) {
            return;
        }
        // The application context keeps the helper from holding the passed context. Version 1 with
        // an empty onUpgrade means a schema change would need a new version and upgrade code.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The url primary key is what lets CONFLICT_REPLACE swap out an existing row.
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_URL + " TEXT PRIMARY KEY, "
                        + COLUMN_STATUS + " INTEGER, " + COLUMN_RESPOND + " TEXT, " + COLUMN_RESPHEADERS + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * shouldCache is not stored, and a null body or header text is stored as NULL.
     */
    public static ContentValues generateDBValues(HttpCacheInfo info) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, info.getUrl());
        values.put(COLUMN_STATUS, info.getStatus());
        values.put(COLUMN_RESPOND, info.getRespond());
        values.put(COLUMN_RESPHEADERS, info.getRespheaders());
        return values;
    }

    @Override
    public void insertOrUpdateResponseByUrl(ContentValues values) {
        if (helper == null) {
            return;
        }
        // On a conflict, SQLite replaces the old url row with the new one.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public HttpCacheInfo queryResponseByUrl(String url) {
        if (helper == null || url == null) {
            return null;
        }
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{COLUMN_STATUS, COLUMN_RESPOND, COLUMN_RESPHEADERS},
                COLUMN_URL + " = ?", new String[]{url}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The column indexes 0 to 2 follow the projection order above, and rows read back are
            // marked shouldCache true.
            HttpCacheInfo info = new HttpCacheInfo(url, true);
            info.setStatus(cursor.getInt(0));
            info.setRespond(cursor.getString(1));
            info.setRespheaders(cursor.getString(2));
            return info;
        }
    }
}
