/*
 * Owns the SQLite schema for the message-center database. It builds one CREATE TABLE statement
 * from the contract constants and runs it when the database file is first created. Any version
 * upgrade drops the table and recreates it, so stored messages are discarded, and a downgrade does
 * nothing. The DAO gets its readable and writable database handles from this helper.
 */
package com.galdarix.uhome.uplus.messagecenter.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.base.UpSQLiteOpenHelper;

public class Persistence extends UpSQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;

    // The name of the database.
    public static final String DATABASE_NAME = "messagecenter.db";
    private static final String TAG = "Persistence";

    /**
     * Expands to CREATE TABLE IF NOT EXISTS PushMessage(_id INTEGER PRIMARY KEY
     * AUTOINCREMENT,pushId TEXT,...,userid TEXT,unread INTEGER). Every column except _id and
     * unread is text, including time.
     */
    private static final String SQL_CREATE_PUSHMESSAGE_TABLE = DataContract.CREATE_TABLE
            + DataContract.PushMessage.TABLE_NAME + '(' + DataContract.PushMessage._ID + DataContract.PRIMARY_KEY
            + DataContract.COMMA + DataContract.PushMessage.PUSH_ID + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.PUSH_TYPE + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.MESSAGE_TYPE + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.ACTION_TYPE + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.ACTION + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.TITLE + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.TEXT + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.URL + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.PARAMS + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.ACCESS + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.TIME + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.USERID + DataContract.TYPE_TEXT + DataContract.COMMA
            + DataContract.PushMessage.UNREAD + DataContract.TYPE_INT + ')';

    public Persistence(Context context) {
        // Passes the tag "MAIN", the file name and version 2 to UpSQLiteOpenHelper; the null
        // factory selects the default cursor.
        super(context, "MAIN", DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.logger().debug(TAG, "onCreate");
        db.execSQL(SQL_CREATE_PUSHMESSAGE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table along with all its rows and then recreates it with the current schema.
        // oldVersion and newVersion are not consulted, so every upgrade path ends at the same
        // layout.
        db.execSQL("DROP TABLE " + DataContract.PushMessage.TABLE_NAME);
        db.execSQL(SQL_CREATE_PUSHMESSAGE_TABLE);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
