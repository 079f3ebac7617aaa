/*
 * Opens the community.db database and creates the CommunityPushMessage table that CommunityDao
 * uses. The CREATE statement is put together once from DataContract's column names and type
 * fragments, and onCreate runs it.
 */
package com.galdarix.uhome.uplus.community.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.base.UpSQLiteOpenHelper;

/**
 * Opened as community.db at version 14; each CommunityDao constructs its own instance.
 */
public class Persistence extends UpSQLiteOpenHelper {
    private static final String TAG = "Persistence";
    /**
     * 数据库版本
     */
    public static final int DATABASE_VERSION = 14;

    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "community.db";

    /**
     * 创建消息表，用来存放推送消息内容和用户未读信息
     */
    private static final String SQL_CREATE_COMMUNITY_PUSH_MESSAGE = "CREATE TABLE IF NOT EXISTS "
            + DataContract.CommunityPushMessage.TABLE_NAME + "(" + DataContract.CommunityPushMessage._ID
            + DataContract.PRIMARY_KEY + DataContract.COMMA
            + DataContract.CommunityPushMessage.PUSH_ID + DataContract.TEXT
            + DataContract.CommunityPushMessage.PUSH_USER_ID + DataContract.TEXT
            + DataContract.CommunityPushMessage.API_TYPE + DataContract.TEXT
            + DataContract.CommunityPushMessage.USER_ID + DataContract.TEXT
            + DataContract.CommunityPushMessage.NICK_NAME + DataContract.TEXT
            + DataContract.CommunityPushMessage.AVATAR + DataContract.TEXT
            + DataContract.CommunityPushMessage.TIME + DataContract.TEXT
            + DataContract.CommunityPushMessage.COMMUNITYID + DataContract.TEXT
            + DataContract.CommunityPushMessage.CONTENT + DataContract.TEXT
            + DataContract.CommunityPushMessage.TYPE + DataContract.TEXT
            + DataContract.CommunityPushMessage.GROUP_ID + DataContract.TEXT
            + DataContract.CommunityPushMessage.GROUP_NAME + DataContract.TEXT
            + DataContract.CommunityPushMessage.GROUP_ICON + DataContract.TEXT
            + DataContract.CommunityPushMessage.COMMENTID + DataContract.TEXT
            + DataContract.CommunityPushMessage.COMMMENTEDID + DataContract.TEXT
            + DataContract.CommunityPushMessage.COMMENTCONTENT + DataContract.TEXT
            + DataContract.CommunityPushMessage.REPLIEDUSERID + DataContract.TEXT
            + DataContract.CommunityPushMessage.REPLIEDUSERNAME + DataContract.TEXT
            + DataContract.CommunityPushMessage.REPLIEDCOMMENTCONTENT + DataContract.TEXT
            + DataContract.CommunityPushMessage.LINKPHOTOURL + DataContract.TEXT
            + DataContract.CommunityPushMessage.LINKTITLE + DataContract.TEXT
            + DataContract.CommunityPushMessage.LINKURL + DataContract.TEXT
            + DataContract.CommunityPushMessage.PHOTOURL + DataContract.TEXT
            + DataContract.CommunityPushMessage.UNREAD + DataContract.TYPE_INT
            + DataContract.COMMA + DataContract.CommunityPushMessage.CREATETIME
            + DataContract.TYPE_INT + ");";

    public Persistence(Context context) {
        super(context, "MAIN", DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.logger().info(TAG, "onCreate");

        // The statement reads, in part, "CommunityPushMessage(_id INTEGER PRIMARY KEY
        // AUTOINCREMENT,id TEXT,pushUserId TEXT,...,photoUrl TEXT,unread INTEGER,createTime
        // INTEGER);": each TEXT fragment carries its own comma, and only the two INTEGER columns
        // at the end need COMMA between them. IF NOT EXISTS leaves an existing table untouched.
        db.execSQL(SQL_CREATE_COMMUNITY_PUSH_MESSAGE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
