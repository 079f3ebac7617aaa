/*
 * Persists family-circle push messages in the FamilyCirclePushMessage table and reads them back
 * for the signed-in user. One instance is shared through getInstance. Every query, update and
 * single-message delete reads the current user's id from UserManager and adds it to its filter. A
 * message counts as unread while its unread column is 0, and the update methods mark messages read
 * by setting that column to 1. Queries return rows newest first by descending _id and turn them
 * into objects through trimData. clearTable removes rows for every user at once.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.circle.FamilyCircleNewMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class FamilyCircleNewMessageDao {
    /**
     * Lazily created singleton. The context passed on the first getInstance call is the one kept
     * for all later calls.
     */
    private static FamilyCircleNewMessageDao instance;
    private Persistence persistence;
    /**
     * Used only to reach UserManager for the current user's id.
     */
    private Context mContext;

    private FamilyCircleNewMessageDao(Context context) {
        mContext = context;
        persistence = new Persistence(context);
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static FamilyCircleNewMessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new FamilyCircleNewMessageDao(context);
        }
        return instance;
    }

    /**
     * Writes one message row. Returns true when SQLite gives back a row id above 0, which excludes
     * the -1 returned on failure. A null argument returns false without opening the database. The
     * message id is stored in the pushId column, which updateUnread and delete later match
     * against.
     */
    public boolean insert(FamilyCircleNewMessageInfo familyCircleNewMessageInfo) {
        boolean result = false;
        if (familyCircleNewMessageInfo != null) {
            SQLiteDatabase db = persistence.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pushId", familyCircleNewMessageInfo.getId());
            values.put("pushUserId", familyCircleNewMessageInfo.getPushUserId());
            values.put("apiType", familyCircleNewMessageInfo.getApiType());
            values.put("userId", familyCircleNewMessageInfo.getUserId());
            values.put("nickname", familyCircleNewMessageInfo.getNickname());
            values.put("avatar", familyCircleNewMessageInfo.getAvatar());
            values.put("time", familyCircleNewMessageInfo.getTime());
            values.put("homeId", familyCircleNewMessageInfo.getHomeId());
            values.put("commentId", familyCircleNewMessageInfo.getCommentId());
            values.put("commentedId", familyCircleNewMessageInfo.getCommentedId());
            values.put("content", familyCircleNewMessageInfo.getContent());
            values.put("repliedUserId", familyCircleNewMessageInfo.getRepliedUserId());
            values.put("repliedUserName", familyCircleNewMessageInfo.getRepliedUserName());
            values.put("type", familyCircleNewMessageInfo.getType());
            values.put("urls", familyCircleNewMessageInfo.getUrls());
            values.put("desc", familyCircleNewMessageInfo.getDesc());
            values.put("unread", familyCircleNewMessageInfo.getUnread());
            long insert = db.insert("FamilyCirclePushMessage", null, values);
            result = (insert > 0 ? true : false);
        }
        return result;
    }

    /**
     * 查询所有的消息
     */
    public List<FamilyCircleNewMessageInfo> query() {
        // Returns all of the current user's messages, newest first. A user must be signed in,
        // because the id comes from getCurrentUser(). Passing null columns selects every column,
        // so trimData can find each field it reads.
        SQLiteDatabase db = persistence.getWritableDatabase();
        String currentuserid = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "userId = ?";
        String[] selectionArgs = new String[] { currentuserid };
        String orderBy = "_id desc";
        Cursor c = db.query("FamilyCirclePushMessage", null, selection, selectionArgs, null,
                null, orderBy);
        List<FamilyCircleNewMessageInfo> familyCircleNewMessageInfos = trimData(c);
        c.close();
        return familyCircleNewMessageInfos;
    }

    /**
     * 分页显示查询所有的信息
     * @param startIndex 起始位置
     * @param maxCount 最大条数
     */
    public List<FamilyCircleNewMessageInfo> query(int startIndex, int maxCount) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String currentuserid = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "userId = ?";
        String[] selectionArgs = new String[] { currentuserid };
        String orderBy = "_id desc";
        // This string becomes SQLite's LIMIT offset,count. For example, startIndex 20 and maxCount
        // 10 give "20,10", which skips the 20 newest rows and returns the next 10.
        String limit = startIndex + "," + maxCount;
        Cursor c = db.query("FamilyCirclePushMessage", null, selection, selectionArgs, null,
                null, orderBy, limit);
        List<FamilyCircleNewMessageInfo> familyCircleNewMessageInfos = trimData(c);
        c.close();
        return familyCircleNewMessageInfos;
    }

    /**
     * 根据messageType 分页显示查询信息
     * @param startIndex  起始位置
     * @param maxCount 最大条数
     * @param messageType 信息类型
     */
    public List<FamilyCircleNewMessageInfo> query(int startIndex, int maxCount, String messageType) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String currentuserid = UserManager.getInstance(mContext).getCurrentUser().getId();
        // Uses the same paging as the two-argument query, with an extra filter that matches the
        // type column exactly against messageType.
        String selection = "userId = ? and type = ?";
        String[] selectionArgs = new String[] { currentuserid, messageType };
        String orderBy = "_id desc";
        String limit = startIndex + "," + maxCount;
        Cursor c = db.query("FamilyCirclePushMessage", null, selection, selectionArgs, null,
                null, orderBy, limit);
        List<FamilyCircleNewMessageInfo> familyCircleNewMessageInfos = trimData(c);
        c.close();
        return familyCircleNewMessageInfos;
    }

    /**
     * 获取消息未读数
     * @return counts 消息未读条数
     */
    public int queryUnreadCounts() {
        SQLiteDatabase db = persistence.getReadableDatabase();
        String currentuserid = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "unread = ?" + " and " + "userId = ?";
        // The 0 is passed as the string "0" to match unread rows. The count comes from the
        // cursor's row count, so full rows are fetched only to be counted.
        String[] selectionArgs = new String[] { 0 + "", currentuserid };
        Cursor c = db.query("FamilyCirclePushMessage", null, selection, selectionArgs, null,
                null, null);
        int counts = c.getCount();
        c.close();
        return counts;
    }

    /**
     * 查询未读的信息
     */
    public List<FamilyCircleNewMessageInfo> queryUnread() {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String currentuserid = UserManager.getInstance(mContext).getCurrentUser().getId();
        // Uses the same filter as queryUnreadCounts but returns the matching messages themselves,
        // newest first.
        String selection = "userId = ? and unread = ?";
        String[] selectionArgs = new String[] { currentuserid, 0 + "" };
        String orderBy = "_id desc";
        Cursor c = db.query("FamilyCirclePushMessage", null, selection, selectionArgs, null,
                null, orderBy);
        List<FamilyCircleNewMessageInfo> familyCircleNewMessageInfos = trimData(c);
        c.close();
        return familyCircleNewMessageInfos;
    }

    /**
     * 更新阅读状态
     * @return result 是否有记录被更新
     */
    public boolean updateUnread() {
        // Sets unread to "1" on every message of the current user. Rows that are already read
        // still match the filter, so the result is true whenever the user has at least one message
        // and false when they have none.
        SQLiteDatabase db = persistence.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("unread", 1 + "");
        String currentuserid = UserManager.getInstance(mContext).getCurrentUser().getId();
        String whereClause = "userId = ?";
        String[] whereArgs = new String[] { currentuserid };
        int counts = db.update("FamilyCirclePushMessage", values, whereClause,
                whereArgs);
        return counts > 0 ? true : false;
    }

    /**
     * Marks a single message read, matched by its pushId together with the current user's id.
     * Returns false when no such row exists.
     */
    public boolean updateUnread(String fcmId) {
        SQLiteDatabase db = persistence.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("unread", 1 + "");
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String whereClause = "userId = ? and pushId = ?";
        String[] whereArgs = new String[] { userId, fcmId };
        int counts = db.update("FamilyCirclePushMessage", values, whereClause,
                whereArgs);
        return counts > 0 ? true : false;
    }

    /**
     * Deletes the current user's row whose pushId equals messageInfo.getId() and returns true when
     * a row was removed. A null messageInfo throws NullPointerException.
     */
    public boolean delete(FamilyCircleNewMessageInfo messageInfo) {
        SQLiteDatabase db = persistence.getReadableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String whereClause = "userId = ? and pushId = ?";
        String[] whereArgs = new String[] { userId, messageInfo.getId() };
        int i = db.delete("FamilyCirclePushMessage", whereClause, whereArgs);
        return i > 0 ? true : false;
    }

    /**
     * 将游标数据转换为消息列表
     * @param c 游标
     * @return familyCircleNewMessageInfos 消息列表
     */
    public List<FamilyCircleNewMessageInfo> trimData(Cursor c) {
        // Leaves the cursor open, so each caller closes it after this returns. Reading starts from
        // the cursor's current position, which means a fresh cursor yields every row in its query
        // order. The pushId column fills setId, the reverse of the mapping in insert.
        List<FamilyCircleNewMessageInfo> familyCircleNewMessageInfos = new ArrayList<FamilyCircleNewMessageInfo>();
        while (c.moveToNext()) {
            FamilyCircleNewMessageInfo info = new FamilyCircleNewMessageInfo();
            info.setApiType(c.getString(c.getColumnIndex("apiType")));
            info.setId(c.getString(c.getColumnIndex("pushId")));
            info.setPushUserId(c.getString(c.getColumnIndex("pushUserId")));
            info.setUserId(c.getString(c.getColumnIndex("userId")));
            info.setNickname(c.getString(c.getColumnIndex("nickname")));
            info.setAvatar(c.getString(c.getColumnIndex("avatar")));
            info.setTime(c.getString(c.getColumnIndex("time")));
            info.setHomeId(c.getString(c.getColumnIndex("homeId")));
            info.setCommentId(c.getString(c.getColumnIndex("commentId")));
            info.setCommentedId(c.getString(c.getColumnIndex("commentedId")));
            info.setContent(c.getString(c.getColumnIndex("content")));
            info.setRepliedUserId(c.getString(c.getColumnIndex("repliedUserId")));
            info.setRepliedUserName(c.getString(c.getColumnIndex("repliedUserName")));
            info.setType(c.getString(c.getColumnIndex("type")));
            info.setUrls(c.getString(c.getColumnIndex("urls")));
            info.setDesc(c.getString(c.getColumnIndex("desc")));
            // The update methods write unread as the text "1", and getInt converts such text to
            // the number 1 when it reads the column.
            info.setUnread(c.getInt(c.getColumnIndex("unread")));
            familyCircleNewMessageInfos.add(info);
        }
        return familyCircleNewMessageInfos;
    }

    /**
     * 清空表
     * @return 是否清空成功（表为空时也返回true）
     */

    public boolean clearTable() {
        SQLiteDatabase db = persistence.getReadableDatabase();
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;
        // A DISTINCT query over all columns, used only to learn whether the table has any row
        // before deleting.
        Cursor cursor = db.query(true, "FamilyCirclePushMessage", columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);
        int i = 0;
        if (cursor != null && cursor.getCount() > 0) {
            String whereClause = null;
            String[] whereArgs = null;
            // A null whereClause deletes every row for all users, and delete returns the number of
            // rows removed.
            i = db.delete("FamilyCirclePushMessage", whereClause, whereArgs);
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return i < 0 ? false : true;
    }
}
