/*
 * Creates and upgrades the per-user SQLite file holding the person, conversation, group and
 * notification tables, built from the column constants in ConstProvider. One helper is kept
 * process-wide. getInstance returns it, creating it on first use, while getInstanceByNew always
 * replaces it, which is how the file for a different user id can be opened. GroupDAO takes its
 * databases from this helper.
 */
package com.galdarix.uhome.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdarix.uhome.im.db.ConstProvider.ConversationColumns;
import com.galdarix.uhome.im.db.ConstProvider.GroupColumns;
import com.galdarix.uhome.im.db.ConstProvider.NotificationColumns;
import com.galdarix.uhome.im.db.ConstProvider.PersonColumns;

public class DbHelper extends SQLiteOpenHelper {

    public static final String TAG = "IMDB";
    /**
     * Suffix of the file name: user id "42" opens "42im_base.db", so each user gets a separate
     * database.
     */
    private static final String DATABASE_NAME = "im_base.db";
    //invoke onUpgrade when version change.
    private static final int DATABASE_VERSION = 2;

    /**
     * Shared by both factories and written only under the class lock.
     */
    private static DbHelper mInstance = null;

    /**
     * Double-checked creation. Once a helper exists the userId argument is ignored, so a later
     * call for another user still returns the first user's database.
     */
    public static DbHelper getInstance(Context context, String userId) {
        if (mInstance == null) {
            synchronized (DbHelper.class) {
                if (mInstance == null) {
                    mInstance = new DbHelper(context, userId);
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds a new helper for userId on every call and makes it the shared one, so later
     * getInstance calls and newly constructed GroupDAOs use it. GroupDAO objects made earlier keep
     * the helper they already hold.
     */
    public static DbHelper getInstanceByNew(Context context,
                                            String userId) {
        synchronized (DbHelper.class) {
            mInstance = new DbHelper(context, userId);
        }
        return mInstance;
    }

    private DbHelper(Context context, String userId) {
        super(context, userId + DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the file has no database yet, or through onUpgrade after every table is dropped.
     * IF NOT EXISTS keeps a repeated call from failing on tables already present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PersonColumns.TABLE_NAME
                + " (_id INTEGER PRIMARY KEY," + PersonColumns.PERSON_ID
                + " TEXT," + PersonColumns.NICKNAME + " TEXT,"
                + PersonColumns.GENDER + " TEXT," + PersonColumns.BIRTHDAY
                + " TEXT," + PersonColumns.NOTE + " TEXT,"
                + PersonColumns.HEIGHT + " TEXT," + PersonColumns.WEIGHT
                + " TEXT," + PersonColumns.FRIEND_ID + " TEXT,"
                + PersonColumns.ACTIVATED + " TEXT," + PersonColumns.MSG
                + " TEXT," + PersonColumns.PHOTO_URL + " TEXT,"
                + PersonColumns.LOGIN_NAME + " TEXT," + PersonColumns.IS_OWNER
                + " TEXT," + PersonColumns.GROUP_CARD + " TEXT,"
                + PersonColumns.PHONE_NUM + " TEXT," + PersonColumns.PERSON_TYPE + " INTEGER" + ");");
        // CONTACT_ID is UNIQUE NOT NULL, so a second row for the same contact, or a row without a
        // contact, is rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + ConversationColumns.TABLE_NAME + " ("
                + ConversationColumns._ID + " INTEGER PRIMARY KEY,"
                + ConversationColumns.CONTACT_ID + " TEXT UNIQUE NOT NULL,"
                + ConversationColumns.IS_TOP + " INTEGER DEFAULT 0,"
                + ConversationColumns.IS_NOT_DISTURB + " INTEGER DEFAULT 0"
                + ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + GroupColumns.TABLE_NAME
                + " (" + GroupColumns._ID + " INTEGER PRIMARY KEY,"
                + GroupColumns.GROUP_ID + " TEXT," + GroupColumns.GROUP_NAME
                + " TEXT," + GroupColumns.OWNER_ID + " TEXT,"
                + GroupColumns.MEMBERS + " TEXT," + GroupColumns.DESC + " TEXT,"
                + GroupColumns.GROUP_MAX_SIZE + " TEXT,"
                + GroupColumns.CURRENT_MEMBER_SIZE + " TEXT,"
                + GroupColumns.GROUP_ICON + " TEXT,"
                + GroupColumns.NOTICE_CONTENT + " TEXT,"
                + GroupColumns.NOTICE_VALID_TIME + " TEXT,"
                + GroupColumns.NOTICE_CREATE_TIME + " TEXT,"
                + GroupColumns.IS_UNDISTURB + " TEXT,"
                + GroupColumns.IS_ON_TOP + " TEXT,"
                + GroupColumns.TYPE + " INTEGER"
                + ");");

        // AUTOINCREMENT keeps notification ids from being reused after deletes.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NotificationColumns.TABLE_NAME
                + " (" + NotificationColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + NotificationColumns.SENDERID + " TEXT"
                + ", " + NotificationColumns.RECEIVEID + " TEXT"
                + ", " + NotificationColumns.TIME + " TEXT"
                + ", " + NotificationColumns.UNREAD + " TEXT"
                + ", " + NotificationColumns.TYPE + " TEXT"
                + ", " + NotificationColumns.DESCRIPTION + " TEXT"
                + ",  " + NotificationColumns.GROUPID + " TEXT"
                + ", " + NotificationColumns.GROUPNO + " TEXT"
                + ", " + NotificationColumns.GROUPICON + " TEXT"
                + ", " + NotificationColumns.GROUPNAME + " TEXT"
                + ", " + NotificationColumns.STATUS + " TEXT"
                + ");");
    }

    /**
     * Runs when DATABASE_VERSION exceeds the version stored in the file. Every upward version
     * change drops all four tables and recreates them empty, so every locally stored row is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + PersonColumns.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + GroupColumns.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ConversationColumns.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + NotificationColumns.TABLE_NAME);
        onCreate(db);
    }

}
