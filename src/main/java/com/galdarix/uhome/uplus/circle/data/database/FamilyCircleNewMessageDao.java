/*
 * Stores family-circle push messages in the FamilyCirclePushMessage table of the Persistence
 * database and reads them back per user. One lazily created instance holds the helper. insert
 * writes each message field, the query methods select by user and optionally by unread status, and
 * trimData turns cursor rows into FamilyCircleNewMessageInfo objects. The unread column uses 0 for
 * unread and 1 for read: the queries filter on "0", and both update methods set "1". clearTable
 * deletes all rows and then closes the database.
 */
package com.galdarix.uhome.uplus.circle.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.circle.FamilyCircleNewMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class FamilyCircleNewMessageDao {

    private static FamilyCircleNewMessageDao instance;
    private Persistence dbHelper;
    private Context context;

    /**
     * The instance is created on the first call and reused afterwards, so only the first caller's
     * context is kept and later contexts are ignored.
     */
    public static FamilyCircleNewMessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new FamilyCircleNewMessageDao(context);
        }
        return instance;
    }

    private FamilyCircleNewMessageDao(Context context) {
        this.context = context;
        dbHelper = new Persistence(context);
    }

    /**
     * Returns true only when SQLiteDatabase.insert gives a positive row id. Null info or a failed
     * insert, which returns -1, gives false.
     */
    public boolean insert(FamilyCircleNewMessageInfo info) {
        boolean flag = false;
        if (info != null) {
            ContentValues values = new ContentValues();
            // The message id is stored in the pushId column, which is the column updateUnread(id,
            // userId) matches.
            values.put("pushId", info.getId());
            values.put("pushUserId", info.getPushUserId());
            values.put("apiType", info.getApiType());
            values.put("userId", info.getUserId());
            values.put("nickname", info.getNickname());
            values.put("avatar", info.getAvatar());
            values.put("time", info.getTime());
            values.put("homeId", info.getHomeId());
            values.put("commentId", info.getCommentId());
            values.put("commentedId", info.getCommentedId());
            values.put("content", info.getContent());
            values.put("repliedUserId", info.getRepliedUserId());
            values.put("repliedUserName", info.getRepliedUserName());
            values.put("type", info.getType());
            values.put("urls", info.getUrls());
            values.put("desc", info.getDesc());
            values.put("unread", info.getUnread());

            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // 返回的是_id
            long insertFlag = database.insert("FamilyCirclePushMessage", null, values);
            if (insertFlag > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Returns all of the user's messages, read and unread, ordered by descending _id.
     */
    public List<FamilyCircleNewMessageInfo> query(String userId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query("FamilyCirclePushMessage", null, "userId = ?", new String[]{userId}, null, null, "_id desc");
        return trimData(cursor);
    }

    public int queryUnreadCounts(String userId) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Counts the user's rows whose unread value is 0. The cursor is used only for its row
        // count.
        Cursor cursor = database.query("FamilyCirclePushMessage", null, "unread = ? and userId = ?", new String[]{"0", userId}, null, null, null);
        return cursor.getCount();
    }

    public List<FamilyCircleNewMessageInfo> queryUnread(String userId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query("FamilyCirclePushMessage", null, "userId = ? and unread = ?", new String[]{userId, "0"}, null, null, "_id desc");
        List<FamilyCircleNewMessageInfo> list = trimData(cursor);
        return list;
    }

    // 标记为已读
    public boolean updateUnread(String userId) {
        // Returns true only if at least one row changed, so a user with no stored messages gives
        // false.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("unread", "1");
        int result = db.update("FamilyCirclePushMessage", values, "userId = ?", new String[]{userId});
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks a single message, matched on both userId and pushId, as read. Returns false when no
     * row matches.
     */
    public boolean updateUnread(String id, String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("unread", "1");
        int result = db.update("FamilyCirclePushMessage", values, "userId = ? and pushId = ?", new String[]{userId, id});
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the cursor from its current position to the end, and an empty cursor gives an empty
     * list. unread is read as an int, and every other column is read as a string.
     */
    public List<FamilyCircleNewMessageInfo> trimData(Cursor cursor) {
        List<FamilyCircleNewMessageInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            FamilyCircleNewMessageInfo info = new FamilyCircleNewMessageInfo();
            info.setApiType(cursor.getString(cursor.getColumnIndex("apiType")));
            info.setId(cursor.getString(cursor.getColumnIndex("pushId")));
            info.setPushUserId(cursor.getString(cursor.getColumnIndex("pushUserId")));
            info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            info.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            info.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            info.setTime(cursor.getString(cursor.getColumnIndex("time")));
            info.setHomeId(cursor.getString(cursor.getColumnIndex("homeId")));
            info.setCommentId(cursor.getString(cursor.getColumnIndex("commentId")));
            info.setCommentedId(cursor.getString(cursor.getColumnIndex("commentedId")));
            info.setContent(cursor.getString(cursor.getColumnIndex("content")));
            info.setRepliedUserId(cursor.getString(cursor.getColumnIndex("repliedUserId")));
            info.setRepliedUserName(cursor.getString(cursor.getColumnIndex("repliedUserName")));
            info.setType(cursor.getString(cursor.getColumnIndex("type")));
            info.setUrls(cursor.getString(cursor.getColumnIndex("urls")));
            info.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
            info.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
            list.add(info);
        }
        return list;
    }

    public boolean clearTable() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // This query only checks whether any row exists. delete runs only in that case, so an
        // empty table leaves i at 0.
        Cursor cursor = database.query(true, "FamilyCirclePushMessage", null, null, null, null, null, null, null);
        int i = 0;
        if (cursor != null && cursor.getCount() > 0) {
            i = database.delete("FamilyCirclePushMessage", null, null);
        }
        // Closes the helper's database. Later getWritableDatabase or getReadableDatabase calls on
        // the same helper open it again.
        database.close();
        // i is either 0 or a deleted-row count, so the method returns true whenever it reaches
        // this point.
        if (i >= 0) {
            return true;
        } else {
            return false;
        }
    }
}
