/*
 * Stores community push messages as rows of the CommunityPushMessage SQLite table and reads,
 * counts, marks and deletes them. The queries, the unread count, marking and both deletes filter
 * on the current user's id, which each resolves by blocking on the current-user use case. Reads go
 * through trimData, which turns cursor rows into beans and optionally hands them to a
 * ResultHandler; the calling method closes the cursor afterward. Only the two delete methods
 * notify the registered OnNoticeMessageListener, and only when they removed rows. getInstance
 * hands every caller one shared instance.
 */
package com.galdarix.uhome.uplus.community.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgResult;
import com.galdarix.uhome.uplus.community.interfaces.OnNoticeMessageListener;
import com.galdarix.uhome.uplus.community.old.business.ResultHandler;
import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.ArrayList;
import java.util.List;

public class CommunityPushMsgDao {
    public static final String COMMUNITY_USER_LIKE = "COMMUNITY_USER_LIKE";
    public static final String COMMUNITY_USER_COMMMENT = "COMMUNITY_USER_COMMMENT";
    /**
     * Source of the database handles used by every method; built once per instance from the stored
     * context.
     */
    private Persistence persistence;
    private Context mContext;
    /**
     * Single listener slot; in this class only the delete methods call it.
     */
    private OnNoticeMessageListener onNoticeMessageListener;

    /**
     * Shared instance handed out by getInstance; created on the first call.
     */
    private static CommunityPushMsgDao communityPushMessageDao;

    public CommunityPushMsgDao(Context context) {
        super();
        this.mContext = context;
        persistence = new Persistence(mContext);
    }

    public static CommunityPushMsgDao getInstance(Context context) {
        // The Context from the first call is kept; contexts passed on later calls are ignored.
        if (communityPushMessageDao == null) {
            communityPushMessageDao = new CommunityPushMsgDao(context);
        }
        return communityPushMessageDao;
    }


    /**
     * Copies each bean field into the column of the same name and inserts one row, keeping the
     * bean's own userId rather than the current user's. Returns false for null info without
     * opening the database; otherwise returns true only when the returned row id is positive,
     * since SQLiteDatabase.insert returns -1 on failure.
     */
    public boolean insert(CommunityPushMsgBean info) {
        boolean flag = false;
        if (info != null) {
            SQLiteDatabase db = persistence.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", info.getId());
            values.put("pushUserId", info.getPushUserId());
            values.put("apiType", info.getApiType());
            values.put("userId", info.getUserId());
            values.put("nickname", info.getNickname());
            values.put("avatar", info.getAvatar());
            values.put("time", info.getTime());
            values.put("communityId", info.getCommunityId());
            values.put("content", info.getContent());
            values.put("type", info.getType());
            values.put("groupId", info.getGroupId());
            values.put("groupName", info.getGroupName());
            values.put("groupIcon", info.getGroupIcon());
            values.put("commentId", info.getCommentId());
            values.put("commentedId", info.getCommentedId());
            values.put("commentContent", info.getCommentContent());
            values.put("repliedUserId", info.getRepliedUserId());
            values.put("repliedUserName", info.getRepliedUserName());
            values.put("repliedCommentContent", info.getRepliedCommentContent());
            values.put("linkPhotoUrl", info.getLinkPhotoUrl());
            values.put("linkTitle", info.getLinkTitle());
            values.put("linkUrl", info.getLinkUrl());
            values.put("photoUrl", info.getPhotoUrl());
            values.put("createTime", info.getCreateTime());
            values.put("unread", info.getUnread());

            long counts = db.insert("CommunityPushMessage", null, values);
            if (counts > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Loads all of the current user's messages, highest _id first, and delivers them to handler
     * through trimData.
     */
    public void query(ResultHandler<CommunityPushMsgResult> handler) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String orderBy = "_id" + " desc";
        // blockingSingle blocks the calling thread until the use case emits one user, and throws
        // if it completes empty or fails.
        String userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        String selection = "userId" + " = ?";
        String[] selectionArgs = {userId};
        Cursor cursor = db.query("CommunityPushMessage", null, selection, selectionArgs, null, null, orderBy);
        trimData(cursor, handler);
        cursor.close();
    }

    /**
     * Like query(handler) but limited to one apiType and ordered by the time column descending
     * instead of by _id.
     */
    public void query(String apiType, ResultHandler<CommunityPushMsgResult> handler) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        String selection = "userId" + " = ?" + " and " + "apiType" + " = ?";
        String[] selectionArgs = {userId, apiType};
        String orderBy = "time" + " desc";
        Cursor cursor = db.query("CommunityPushMessage", null, selection, selectionArgs, null, null, orderBy);
        trimData(cursor, handler);
        cursor.close();
    }

    /**
     * Counts the current user's rows whose unread column is 1; returns 0 without querying when the
     * user id is null. markAsReaded takes rows out of this count by setting unread to 0.
     */
    public int queryUnread() {
        int count = 0;
        SQLiteDatabase db = persistence.getWritableDatabase();
        String userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        if (userId != null) {
            String selection = "unread" + " = ?" + " and " + "userId" + " = ?";
            String[] selectionArgs = {"1", userId};

            Cursor cursor = db.query("CommunityPushMessage", null, selection, selectionArgs, null, null, null);
            count = cursor.getCount();
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Returns the current user's newest message of apiType by the time column, or null when none
     * exists.
     */
    public CommunityPushMsgBean getLastCommunityPush(String apiType) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String orderBy = "time" + " desc";
        String userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        String selection = "userId" + " = ?" + " and " + "apiType" + " = ?";
        String[] selectionArgs = {userId, apiType};
        // SQLite LIMIT offset, count: skip 0 rows and take 1, so the list below holds at most one
        // bean.
        String limit = "0, 1";
        Cursor cursor = db.query("CommunityPushMessage", null, selection, selectionArgs, null, null, orderBy, limit);
        // A null handler makes trimData only build and return the list.
        List<CommunityPushMsgBean> list = trimData(cursor, null);
        cursor.close();
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Sets unread to 0 on all of the current user's rows for apiType and returns how many rows
     * changed; the notice listener is not called here.
     */
    public int markAsReaded(String apiType) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        String selection = "userId" + " = ?" + " and " + "apiType" + " = ?";
        String[] selectionArgs = {userId, apiType};
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        return db.update("CommunityPushMessage", values, selection, selectionArgs);
    }

    /**
     * Reads each remaining row from the cursor's current position into a bean, wraps the list in a
     * CommunityPushMsgResult for handler when one is given, and returns the same list either way.
     * The cursor is left open for the caller to close. An empty cursor yields an empty list and
     * still calls a non-null handler.
     */
    public List<CommunityPushMsgBean> trimData(Cursor cursor, ResultHandler<CommunityPushMsgResult> handler) {
        CommunityPushMsgResult result = new CommunityPushMsgResult();
        List<CommunityPushMsgBean> communityPushMessageList = new ArrayList<CommunityPushMsgBean>();

        while (cursor.moveToNext()) {
            CommunityPushMsgBean info = new CommunityPushMsgBean();

            info.setApiType(cursor.getString(cursor.getColumnIndex("apiType")));
            info.setId(cursor.getString(cursor.getColumnIndex("id")));
            info.setPushUserId(cursor.getString(cursor.getColumnIndex("pushUserId")));
            info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            info.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            info.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            info.setTime(cursor.getString(cursor.getColumnIndex("time")));
            info.setCommunityId(cursor.getString(cursor.getColumnIndex("communityId")));
            info.setContent(cursor.getString(cursor.getColumnIndex("content")));
            // type and unread are read as ints; every other column is read as a string.
            info.setType(cursor.getInt(cursor.getColumnIndex("type")));
            info.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
            info.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
            info.setGroupIcon(cursor.getString(cursor.getColumnIndex("groupIcon")));
            info.setCommentId(cursor.getString(cursor.getColumnIndex("commentId")));
            info.setCommentedId(cursor.getString(cursor.getColumnIndex("commentedId")));
            info.setCommentContent(cursor.getString(cursor.getColumnIndex("commentContent")));
            info.setRepliedUserId(cursor.getString(cursor.getColumnIndex("repliedUserId")));
            info.setRepliedUserName(cursor.getString(cursor.getColumnIndex("repliedUserName")));
            info.setRepliedCommentContent(cursor.getString(cursor.getColumnIndex("repliedCommentContent")));
            info.setLinkPhotoUrl(cursor.getString(cursor.getColumnIndex("linkPhotoUrl")));
            info.setLinkTitle(cursor.getString(cursor.getColumnIndex("linkTitle")));
            info.setLinkUrl(cursor.getString(cursor.getColumnIndex("linkUrl")));
            info.setPhotoUrl(cursor.getString(cursor.getColumnIndex("photoUrl")));
            info.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            info.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));

            communityPushMessageList.add(info);
        }
        result.setCommunityPushMessageInfoList(communityPushMessageList);
        if (handler != null) {
            handler.onSuccess(result);
        }
        return communityPushMessageList;
    }

    /**
     * Deletes the current user's row whose id column equals the bean's id. Returns true and
     * notifies the listener only when a row was removed.
     */
    public boolean delete(CommunityPushMsgBean info) {
        SQLiteDatabase db = persistence.getReadableDatabase();
        String userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        String whereClause = "userId" + " = ?" + " and " + "id" + " = ?";
        // info must be non-null, since its id is read directly.
        String[] whereArgs = {userId, info.getId()};
        int counts = db.delete("CommunityPushMessage", whereClause, whereArgs);

        if (counts > 0 && onNoticeMessageListener != null) {
            onNoticeMessageListener.onNoticeMessage();
        }
        return counts > 0 ? true : false;
    }

    /**
     * Deletes every one of the current user's rows with this apiType; returns true and notifies
     * the listener only when at least one row was removed.
     */
    public boolean delete(String apiType) {
        SQLiteDatabase db = persistence.getReadableDatabase();
        String userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        String selection = "userId" + " = ?" + " and " + "apiType" + " = ?";
        String[] selectionArgs = {userId, apiType};
        int counts = db.delete("CommunityPushMessage", selection, selectionArgs);

        if (counts > 0 && onNoticeMessageListener != null) {
            onNoticeMessageListener.onNoticeMessage();
        }
        return counts > 0 ? true : false;
    }

    /**
     * Empties the whole table for all users, not just the current one, then closes the database.
     */
    public boolean clearTable() {
        SQLiteDatabase db = persistence.getReadableDatabase();

        int counts = 0;
        Cursor cursor = db.query(true, "CommunityPushMessage", null, null, null, null, null, null, null);
        // The delete runs only when the table has rows; on an empty table counts stays 0.
        if (cursor != null && cursor.getCount() > 0) {
            counts = db.delete("CommunityPushMessage", null, null);
        }

        if (cursor != null) {
            cursor.close();
        }
        db.close();
        // counts is never below 0 here, so this returns true both after deleting rows and when the
        // table was already empty.
        return counts < 0 ? false : true;
    }


    public OnNoticeMessageListener getOnNoticeMessageListener() {
        return onNoticeMessageListener;
    }

    public void setOnNoticeMessageListener(
            OnNoticeMessageListener onNoticeMessageListener) {
        this.onNoticeMessageListener = onNoticeMessageListener;
    }

    /**
     * Clears the listener slot so later deletes notify no one.
     */
    public void removeOnNotificationListener() {
        this.onNoticeMessageListener = null;
    }
}
