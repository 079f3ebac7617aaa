/*
 * Stores push messages in the PushMessage table and reads them back newest first, always filtered
 * by the id of UserManager's current user at the moment of the call, so results follow whoever
 * that user is. insert writes one row and then uses the paged query to find the 100th newest row
 * and delete everything older, which caps the current user at 100 rows after each successful
 * insert. All reads that return messages build them through trimData, which also closes the
 * cursor.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.PushInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the PushMessage table. Reads, counts, updates and deletes are scoped to the user
 * currently returned by UserManager, the trim step in insert included.
 */
public class PushMessageDao {
    private static PushMessageDao instance;
    private Context mContext;
    private Persistence persistence;

    private PushMessageDao(Context context) {
        mContext = context;
        persistence = new Persistence(context);
    }

    /**
     * Creates the single shared instance on the first call and returns it afterwards, so only the
     * Context passed on that first call is kept; later arguments are ignored.
     */
    public static PushMessageDao getInstance(Context mContext) {
        if (instance == null) {
            instance = new PushMessageDao(mContext);
        }
        return instance;
    }

    /**
     * Writes every PushInfo field into one row. Returns false for null input or when SQLite
     * reports no new row id, and true once a row was added; the trim that follows does not change
     * the result.
     */
    public boolean insert(PushInfo pushInfo) {
        if (pushInfo == null) {
            return false;
        }

        boolean result = false;
        SQLiteDatabase database = persistence.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("pushId", pushInfo.getPushId());
        contentValues.put("pushType", pushInfo.getPushType());
        contentValues.put("messageType", pushInfo.getMessageType());
        contentValues.put("actionType", pushInfo.getActionType());
        contentValues.put("action", pushInfo.getAction());
        contentValues.put("title", pushInfo.getTitle());
        contentValues.put("text", pushInfo.getText());
        contentValues.put("url", pushInfo.getUrl());
        contentValues.put("access", pushInfo.getAccess());
        contentValues.put("time", pushInfo.getTime());
        contentValues.put("userid", pushInfo.getUserId());
        contentValues.put("unread", pushInfo.getUnread());

        long insertID = database.insert("PushMessage", null, contentValues);
        // SQLite's insert returns -1 on failure, so any positive row id means the row exists.
        if (insertID > 0) {
            // keep only the newest messages, drop everything older than the last one kept
            int maxNum = 100;
            // With 105 rows for the current user, ids 1 to 105, this returns ids 105 down to 6;
            // the last entry is id 6 and the delete below removes ids 1 to 5, leaving 100. With
            // 100 or fewer rows the last entry is already the oldest, so nothing is deleted.
            List<PushInfo> searchList = query(0, maxNum);
            // The list can be empty because the row was written with pushInfo's userid, while this
            // query uses the current user's id.
            if (!searchList.isEmpty()) {
                PushInfo last = searchList.get(searchList.size() - 1);
                String where = "userid = ? and _id< ?";
                String[] whereArgs = {UserManager.getInstance(mContext).getCurrentUser().getId(), last.getId()};
                database.delete("PushMessage", where, whereArgs);
            }
            result = true;
        }
        return result;
    }

    /**
     * Every row of the current user, newest _id first, with no limit.
     */
    public List<PushInfo> query() {
        SQLiteDatabase database = persistence.getWritableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String where = "userid = ?";
        String[] whereArgs = {userId};
        String sortOrder = "_id desc";
        Cursor cursor = database.query("PushMessage", null, where, whereArgs, null, null, sortOrder);
        return trimData(cursor);
    }

    public List<PushInfo> query(int offset, int maxNum) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String where = "userid = ?";
        String[] whereArgs = {userId};
        String sortOrder = "_id desc";
        // SQLite reads this as "offset,count": offset 20 and maxNum 10 give "20,10", the 21st to
        // 30th newest rows.
        String limit = offset + "," + maxNum;
        Cursor cursor = database.query("PushMessage", null, where, whereArgs, null, null, sortOrder, limit);
        return trimData(cursor);
    }

    /**
     * Same paging and order as query(offset, maxNum), restricted further to one pushType.
     */
    public List<PushInfo> query(int offset, int maxNum, String pushType) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String where = "userid = ? and pushType = ?";
        String[] whereArgs = {userId, pushType};
        String sortOrder = "_id desc";
        String limit = offset + "," + maxNum;
        Cursor cursor = database.query("PushMessage", null, where, whereArgs, null, null, sortOrder, limit);
        return trimData(cursor);
    }

    public List<PushInfo> query(int offset, int maxNum, String pushType, String messageType) {
        // A null or empty messageType drops that filter and falls back to the pushType-only query,
        // rather than matching rows whose messageType is empty.
        if (TextUtils.isEmpty(messageType)) {
            return query(offset, maxNum, pushType);
        }
        SQLiteDatabase database = persistence.getWritableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String where = "userid = ? and pushType = ? and messageType = ?";
        String[] whereArgs = {userId, pushType, messageType};
        String sortOrder = "_id desc";
        String limit = offset + "," + maxNum;
        Cursor cursor = database.query("PushMessage", null, where, whereArgs, null, null, sortOrder, limit);
        return trimData(cursor);
    }

    /**
     * True when the current user has at least one row with the given messageType and pushType "1";
     * the pushType here is fixed, not passed in.
     */
    public boolean existByMessageType(String messageType) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String where = "userid = ? and pushType = ? and messageType = ?";
        String[] whereArgs = {userId, "1", messageType};
        String sortOrder = "_id desc";
        Cursor cursor = database.query("PushMessage", null, where, whereArgs, null, null, sortOrder);
        // moveToFirst is false on an empty result, and that alone is the existence test.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * Counts the current user's rows whose unread column equals "0"; only _id is selected because
     * just the row count is used.
     */
    public int queryUnreadCounts() {
        SQLiteDatabase database = persistence.getReadableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "unread = ? and userid = ?";
        String[] selectionArgs = {"0", userId};
        Cursor cursor = database.query("PushMessage", new String[]{"_id"}, selection, selectionArgs, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The same rows that queryUnreadCounts counts, mapped to objects, newest first.
     */
    public List<PushInfo> queryUnread() {
        SQLiteDatabase database = persistence.getWritableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String where = "userid = ? and unread = ?";
        String[] whereArgs = {userId, "0"};
        String sortOrder = "_id desc";
        Cursor cursor = database.query("PushMessage", null, where, whereArgs, null, null, sortOrder);
        return trimData(cursor);
    }

    /**
     * Sets unread to "1" on every row of the current user, so queryUnreadCounts returns 0
     * afterwards. Returns true if any row changed and false when the user has no rows.
     */
    public boolean updateUnread() {
        SQLiteDatabase database = persistence.getReadableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("unread", "1");
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();

        String whereClause = "userid = ?";
        String[] whereArgs = {userId};
        int i = database.update("PushMessage", contentValues, whereClause, whereArgs);
        return i > 0;
    }

    /**
     * Matches on pushId rather than _id, so every row of the current user sharing that pushId is
     * removed; pushInfo must not be null. Returns true when at least one row went.
     */
    public boolean delete(PushInfo pushInfo) {
        SQLiteDatabase database = persistence.getReadableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String whereClause = "userid = ? and pushId = ?";
        String[] whereArgs = {userId, pushInfo.getPushId()};
        int i = database.delete("PushMessage", whereClause, whereArgs);
        return i > 0;
    }

    /**
     * Turns each remaining cursor row into a PushInfo by column name, in cursor order, then closes
     * the cursor, so callers must not use it again. An empty cursor gives an empty list. unread is
     * read as an int, and every other column, _id included, as a string.
     */
    private List<PushInfo> trimData(Cursor cursor) {
        List<PushInfo> pushInfos = new ArrayList<PushInfo>();
        while (cursor.moveToNext()) {
            PushInfo pushInfo = new PushInfo();
            pushInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
            pushInfo.setPushId(cursor.getString(cursor.getColumnIndex("pushId")));
            pushInfo.setPushType(cursor.getString(cursor.getColumnIndex("pushType")));
            pushInfo.setMessageType(cursor.getString(cursor.getColumnIndex("messageType")));
            pushInfo.setActionType(cursor.getString(cursor.getColumnIndex("actionType")));
            pushInfo.setAction(cursor.getString(cursor.getColumnIndex("action")));
            pushInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            pushInfo.setText(cursor.getString(cursor.getColumnIndex("text")));
            pushInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            pushInfo.setAccess(cursor.getString(cursor.getColumnIndex("access")));
            pushInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
            pushInfo.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
            pushInfo.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
            pushInfos.add(pushInfo);
        }
        cursor.close();
        return pushInfos;
    }
}
