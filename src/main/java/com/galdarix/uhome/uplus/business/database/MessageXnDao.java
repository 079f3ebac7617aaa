/*
 * Reads and writes chat-style messages in the Message table through a single lazily created
 * instance. Both read queries left-join the user table and pass their cursor to trimMessageData,
 * which looks up the column indexes once and builds one MsgInfo per row. queryMessageCounts and
 * updateMessage build an AND-joined where clause from a list of KeyValuePair filters.
 * insertMessage tags each row with the current user's id from UserManager, and the no-argument
 * queryUnreadMessageCounts filters on that same id. The class also holds an unread-message
 * listener that callers set and remove; the methods shown here only store it.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.MsgInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageXnDao {

    /**
     * Shared instance. The context passed on the first getInstance call is the one kept for
     * persistence and UserManager lookups.
     */
    private static MessageXnDao instance;
    private Persistence persistence;
    private Context mContext;
    private OnUnreadMessageListener onUnreadMessageListener;

    private MessageXnDao(Context context) {
        this.persistence = new Persistence(context);
        this.mContext = context;
    }

    public static MessageXnDao getInstance(Context context) {
        // The instance is built only on the first call; later calls return it and ignore the
        // context they pass.
        if (MessageXnDao.instance == null) {
            MessageXnDao.instance = new MessageXnDao(context);
        }
        return MessageXnDao.instance;
    }

    public interface OnUnreadMessageListener {
        void onUnread(int homeId);
    }

    public List<MsgInfo> queryMessage(String homeId) {
        SQLiteDatabase db = this.persistence.getReadableDatabase();
        // The left join keeps messages that have no matching user row, with null user columns.
        // Grouping by message._id leaves one row per message, and rows come out newest first.
        String sql = "select message.*, user.noteName, user.name, user.mobile, user.avatar " +
                "from message left join user on message.userId=user.userId " +
                "where message.homeId = ? group by message._id order by message.timestamp desc";
        String[] selectionArgs = new String[]{homeId};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        return trimMessageData(cursor);
    }

    /**
     * 查询未读数量
     *
     * @param homeId
     * @return
     */
    public int queryUnreadMessageCounts(String homeId) {

        List<KeyValuePair> wheres = new ArrayList<>();
        KeyValuePair kvp1 = new KeyValuePair("homeId", homeId);
        wheres.add(kvp1);
        // Counts only rows in this home whose unread column equals "0".
        KeyValuePair kvp2 = new KeyValuePair("unread", "0");
        wheres.add(kvp2);
        return queryMessageCounts(wheres);
    }

    /**
     * 查询未读数量
     * @return
     */
    public int queryUnreadMessageCounts() {

        List<KeyValuePair> wheres = new ArrayList<>();
        // Filters on currentUserId, the column insertMessage fills from the same UserManager call.
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        KeyValuePair kvp1 = new KeyValuePair("currentUserId", userId);
        wheres.add(kvp1);
        KeyValuePair kvp2 = new KeyValuePair("unread", "0");
        wheres.add(kvp2);
        return queryMessageCounts(wheres);
    }

    public int queryMessageCounts(List<KeyValuePair> wheres) {
        SQLiteDatabase db = this.persistence.getReadableDatabase();

        String whereClause = null;
        String[] whereArgs = null;
        // A null list leaves whereClause and whereArgs null, so the count covers every row in
        // Message.
        if (wheres != null) {
            whereClause = "";
            whereArgs = new String[wheres.size()];
            for (int i = 0; i < wheres.size(); i++) {
                KeyValuePair kvp = wheres.get(i);
                // Keys are concatenated into the SQL and only values are bound, so the keys must
                // be column names.
                whereClause = whereClause + kvp.getKey() + " = ? and ";
                whereArgs[i] = kvp.getValue();
            }
            // Removes the trailing " and " (5 characters). Example: [homeId=h1, unread=0] gives
            // "homeId = ? and unread = ? and ", which becomes "homeId = ? and unread = ?". An
            // empty list gives "", and substring then throws StringIndexOutOfBoundsException.
            whereClause = whereClause.substring(0, whereClause.length() - 5);
        }

        Cursor cursor = db.query("Message", null, whereClause, whereArgs, null, null, null);
        return cursor.getCount();
    }

    /**
     * 根据limit参数查询数据
     * 注意点：homeId是String类型，而limit是int参数，where通过?占位，而limit参数需自己拼接
     *
     * @param homeId
     * @param startIndex
     * @param maxCount
     * @return
     */
    public List<MsgInfo> queryMessageByLimit(
            String homeId, int startIndex, int maxCount) {
        SQLiteDatabase db = this.persistence.getReadableDatabase();
        // The limit values are ints, so they are added as text rather than bound through a ?
        // placeholder. In SQLite, "limit 20,10" skips 20 rows and returns at most 10, which here
        // are the 21st to 30th newest messages.
        String sql = "select message.*, user.noteName, user.name, user.mobile, user.avatar " +
                "from message left join user on message.userId=user.userId " +
                "where message.homeId = ? group by message._id order by message.timestamp desc " +
                "limit "
                + startIndex + "," + maxCount;
        String[] selectionArgs = new String[]{homeId};
        Cursor cursor = null;
        try {
            // If rawQuery throws, the cursor stays null and trimMessageData returns an empty list.
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trimMessageData(cursor);
    }

    public boolean insertMessage(MsgInfo msg) {

        boolean result = false;
        // A null message returns false without opening the database.
        if (msg != null) {

            SQLiteDatabase db = this.persistence.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Stamps the row with the user who is logged in when the row is stored, not with the
            // message's sender in userId.
            values.put("currentUserId", UserManager.getInstance(mContext).getCurrentUser().getId());
            values.put("homeId", msg.getHomeId());
            values.put("taskId", msg.getTaskId());
            values.put("userId", msg.getUserId());
            values.put("userName", msg.getUserName());
            values.put("userHeadUrl", msg.getUserIconUrl());
            values.put("type", msg.getMsgType());
            values.put("state", msg.getSendState());
            values.put("textContent", msg.getTextContent());
            values.put("mediaContent", msg.getMediaContent());
            values.put("mediaType", msg.getMediaType());
            values.put("mediaState", msg.getMediaState());
            values.put("urlContent", msg.getUrlContent());
            values.put("optionContent", msg.getOptionContent());
            values.put("optionAction", msg.getOptionAction());
            values.put("eventType", msg.getEventType());
            values.put("eventContent", msg.getEventContent());
            values.put("eventExtData", msg.getEventExtData());
            values.put("timestamp", msg.getTimestamp());
            values.put("version", msg.getVersion());
            values.put("unread", msg.getUnread());
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so a positive value
            // means the row was stored.
            long flag = db.insert("Message", null, values);

            if (flag > 0) {
                result = true;
            }
        }
        return result;
    }

    public boolean updateMessageById(String _id, ContentValues values) {

        SQLiteDatabase db = this.persistence.getWritableDatabase();

        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{_id};

        // update returns the number of rows changed; true means at least one row matched.
        int flag = db.update("Message", values, whereClause, whereArgs);

        if (flag < 1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean updateMessageByHomeId(String homeId, ContentValues values) {

        SQLiteDatabase db = this.persistence.getWritableDatabase();

        String whereClause = "homeId = ?";
        String[] whereArgs = new String[]{homeId};

        int flag = db.update("Message", values, whereClause, whereArgs);

        if (flag < 1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean updateMessageByTaskId(String taskId, ContentValues values) {

        SQLiteDatabase db = this.persistence.getWritableDatabase();

        String whereClause = "taskId = ?";
        String[] whereArgs = new String[]{taskId};

        int flag = db.update("Message", values, whereClause, whereArgs);

        if (flag < 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * wheres must be non-null and non-empty. Its where clause is built the same way as in
     * queryMessageCounts, so an empty list throws when the last 5 characters are cut.
     */
    public boolean updateMessage(List<KeyValuePair> wheres, ContentValues values) {
        boolean result = false;

        SQLiteDatabase db = this.persistence.getWritableDatabase();

        String whereClause = "";
        String[] whereArgs = new String[wheres.size()];
        for (int i = 0; i < wheres.size(); i++) {
            KeyValuePair kvp = wheres.get(i);
            whereClause = whereClause + kvp.getKey() + " = ? and ";
            whereArgs[i] = kvp.getValue();
        }
        whereClause = whereClause.substring(0, whereClause.length() - 5);

        int flag = db.update("Message", values, whereClause, whereArgs);

        if (flag < 1) {
            return result;
        } else {
            result = true;
            return result;
        }
    }

    public boolean updateMessageByUserId(String userId, ContentValues values) {
        SQLiteDatabase db = this.persistence.getWritableDatabase();

        String whereClause = "userId = ?";
        String[] whereArgs = new String[]{userId};

        // Changes every message from this sender across all homes.
        int flag = db.update("Message", values, whereClause, whereArgs);

        if (flag < 1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean deleteMessageByHomeId(String homeId, boolean isHomeId) {
        boolean result = false;

        SQLiteDatabase db = this.persistence.getWritableDatabase();
        String whereClause;
        // The flag reverses the filter. true deletes every message whose homeId differs from the
        // argument, keeping only that home. false deletes only that home's messages. Example: with
        // homes h1 and h2 stored, (h1, true) leaves only h1 messages.
        if (isHomeId) {
            whereClause = "homeId <> ?";
        } else {
            whereClause = "homeId = ?";
        }

        String[] whereArgs = new String[]{homeId};

        int flag = db.delete("Message", whereClause, whereArgs);

        if (flag < 1) {
            return result;
        } else {
            result = true;
            return result;
        }
    }

    public boolean deleteMessageByState(String homeId, String userId, String textContent) {
        boolean result = false;

        SQLiteDatabase db = this.persistence.getWritableDatabase();
        // Removes only rows with state 1 whose home, sender and exact text all match. Rows with
        // any other state stay.
        String whereClause = "homeId = ? and userId = ? and textContent = ? and state = 1";
        String[] whereArgs = new String[]{homeId, userId, textContent};

        int flag = db.delete("Message", whereClause, whereArgs);

        if (flag < 1) {
            return result;
        } else {
            result = true;
            return result;
        }
    }

    private List<MsgInfo> trimMessageData(Cursor cursor) {
        List<MsgInfo> msgInfos = new ArrayList<>();

        // A null cursor or an empty result skips mapping and returns an empty list.
        if (cursor != null && cursor.moveToFirst()) {

            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. Both
            // read queries project message.* plus the four user columns, which supplies every name
            // resolved below.
            int _idIndex = cursor.getColumnIndexOrThrow("_id");
            int homeIdIndex = cursor.getColumnIndexOrThrow("homeId");
            int taskIdIndex = cursor.getColumnIndexOrThrow("taskId");
            int userIdIndex = cursor.getColumnIndexOrThrow("userId");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            int textContentIndex = cursor.getColumnIndexOrThrow("textContent");
            int mediaContentIndex = cursor.getColumnIndexOrThrow("mediaContent");
            int mediaTypeIndex = cursor.getColumnIndexOrThrow("mediaType");
            int mediaStateIndex = cursor.getColumnIndexOrThrow("mediaState");
            int urlContentIndex = cursor.getColumnIndexOrThrow("urlContent");
            int optionContentIndex = cursor.getColumnIndexOrThrow("optionContent");
            int optionActionIndex = cursor.getColumnIndexOrThrow("optionAction");
            int eventContentIndex = cursor.getColumnIndexOrThrow("eventContent");
            int eventTypeIndex = cursor.getColumnIndexOrThrow("eventType");
            int eventExtDataIndex = cursor.getColumnIndexOrThrow("eventExtData");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            int versionIndex = cursor.getColumnIndexOrThrow("version");
            // 关联查询结果取用户备注名、名称、手机号和头像
            int friendNameIndex = cursor.getColumnIndexOrThrow("noteName");
            int usersNameIndex = cursor.getColumnIndexOrThrow("name");
            int userMobileIndex = cursor.getColumnIndexOrThrow("mobile");
            int userHeadIndex = cursor.getColumnIndexOrThrow("avatar");

            // moveToFirst has already placed the cursor on the first row, so a do-while maps that
            // row before moving on.
            do {
                MsgInfo msg = new MsgInfo(mContext,
                        cursor, _idIndex, homeIdIndex,
                        taskIdIndex, userIdIndex, typeIndex,
                        stateIndex, textContentIndex,
                        mediaContentIndex, mediaTypeIndex,
                        mediaStateIndex, urlContentIndex,
                        optionContentIndex, optionActionIndex, eventContentIndex,
                        eventTypeIndex, eventExtDataIndex,
                        timestampIndex, versionIndex,
                        friendNameIndex, usersNameIndex, userMobileIndex, userHeadIndex);
                msgInfos.add(msg);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return msgInfos;
    }

    public OnUnreadMessageListener getOnUnreadMessageListener() {
        return onUnreadMessageListener;
    }

    public void setOnUnreadMessageListener(OnUnreadMessageListener onUnreadMessageListener) {
        // Holds a single listener; setting a new one replaces the previous one.
        this.onUnreadMessageListener = onUnreadMessageListener;
    }

    public void removeOnUnreadMessageListener() {
        onUnreadMessageListener = null;
    }
}
