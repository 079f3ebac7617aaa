/*
 * Opens the local familycircle.db database through UpSQLiteOpenHelper and creates its one push
 * message table in onCreate. The upgrade and downgrade hooks do no work.
 */
package com.galdarix.uhome.uplus.circle.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.base.UpSQLiteOpenHelper;

public class Persistence extends UpSQLiteOpenHelper {
    private static final String TAG = "Persistence";
    public static final String DATABASE_NAME = "familycircle.db";
    public static final int DATABASE_VERSION = 14;
    private Context mContext;

    public Persistence(Context context) {
        super(context, "MAIN", DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.logger().info(TAG, "onCreate");
        db.execSQL(SQL_CREATE_FAMILY_CIRCLE_PUSH_MESSAGE);
    }

    /**
     * Both version hooks are empty, so changing DATABASE_VERSION alters no existing table. Running
     * the create statement again would not add new columns either, because IF NOT EXISTS skips a
     * table that is already present.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static final String SQL_CREATE_FAMILY_CIRCLE_PUSH_MESSAGE = "CREATE TABLE IF NOT EXISTS FamilyCirclePushMessage(_id INTEGER PRIMARY KEY AUTOINCREMENT,pushId TEXT,pushUserId TEXT,apiType TEXT,userId TEXT,nickname TEXT,avatar TEXT,time TEXT,homeId TEXT,commentId TEXT,commentedId TEXT,content TEXT,repliedUserId TEXT,repliedUserName TEXT,type TEXT,urls TEXT,desc TEXT,unread INTEGER)";

}
