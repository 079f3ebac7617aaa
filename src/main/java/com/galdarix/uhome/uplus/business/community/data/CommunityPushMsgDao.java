/*
 * Stores community push messages in a local SQLite table named CommunityPushMessage and reads them
 * back for whichever user UserManager reports as current. Rows go in through insert, and every
 * read, update and delete except clearTable filters on the current user's id, so a row is only
 * visible when its userId column equals that id. The query methods turn cursors into
 * CommunityPushMsgBean lists through trimData, which can also pass the list to a ResultHandler on
 * the calling thread. getInstance creates one shared instance lazily, but the public constructor
 * can also make separate instances.
 */
package com.galdarix.uhome.uplus.business.community.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.business.community.bean.CommunityPushMsgResult;
import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

import java.util.ArrayList;
import java.util.List;

public class CommunityPushMsgDao {
    /**
     * Source of the database handles; each method fetches a handle per call, and only clearTable
     * closes it.
     */
    private Persistence persistence;
    /**
     * Used in the shown code only to look up the current user through UserManager in each query,
     * update and delete.
     */
    private Context mContext;
    /**
     * Shared instance created by getInstance; it keeps the context passed on the first call.
     */
    private static CommunityPushMsgDao communityPushMessageDao;

    public final static String COMMUNITY_USER_LIKE = "COMMUNITY_USER_LIKE";//阅后用户点赞
    public final static String COMMUNITY_USER_COMMMENT = "COMMUNITY_USER_COMMMENT";//阅后用户回复

    public CommunityPushMsgDao(Context context) {
        this.mContext = context;
        this.persistence = new Persistence(context);
    }
    /**
     * Creates the instance on the first call and returns the same one afterwards; the context
     * argument of later calls has no effect.
     */
    public static CommunityPushMsgDao getInstance(Context context) {
        if (CommunityPushMsgDao.communityPushMessageDao == null) {
            CommunityPushMsgDao.communityPushMessageDao = new CommunityPushMsgDao(context);
        }
        return CommunityPushMsgDao.communityPushMessageDao;
    }
    // 插入
    public boolean insert(CommunityPushMsgBean info) {
        // A null bean returns false without touching the database. Each ContentValues key must
        // match a column of CommunityPushMessage and the name trimData reads back.
        // SQLiteDatabase.insert yields the new row id, or -1 on error, so only a positive id
        // counts as success.
        boolean success = false;
        if (null != info) {
            SQLiteDatabase db = persistence.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", info.getId());
            values.put("pushUserId", info.getPushUserId());
            values.put("apiType", info.getApiType());
            // The stored userId comes from the bean, not from UserManager. A message therefore
            // only appears in the user-filtered queries below when this id equals the current
            // user's id.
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

            long flag = db.insert("CommunityPushMessage", null, values);
            if (flag > 0) {
                success = true;
            }
        }
        return success;
    }



    /**
     * Loads every message of the current user, sorted on the _id column in descending order. The
     * messages go to the handler synchronously through trimData, and the cursor is closed only
     * after trimData has read it.
     */
    public void query(ResultHandler<CommunityPushMsgResult> handler) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String orderBy = BaseColumns._ID + " desc";
        String currentUserId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "userId = ?";
        String[] selectionArgs = new String[] { currentUserId };
        Cursor c = db.query("CommunityPushMessage", null, selection, selectionArgs, null, null, orderBy);
        trimData(c,handler);
        c.close();
    }


    /**
     * Works like the user-wide query but is narrowed to one apiType and sorted on the time column
     * instead of _id.
     */
    public void query(String apiType,ResultHandler<CommunityPushMsgResult> handler) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String currentUserId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "userId = ? and apiType = ?";
        String[] selectionArgs = new String[] { currentUserId, apiType };
        String orderBy = "time desc";
        Cursor c = db.query("CommunityPushMessage", null, selection, selectionArgs, null, null, orderBy);

        trimData(c,handler);
        c.close();
    }


    /**
     * Counts the current user's rows whose unread column is 1 by fetching them and reading the
     * cursor's row count. markAsReaded lowers this count by setting unread to 0 for each apiType.
     */
    public int queryUnread() {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String currentUserId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "unread = ? and userId = ?";
        String[] selectionArgs = new String[] { "1", currentUserId };
        Cursor c = db.query("CommunityPushMessage", null, selection, selectionArgs, null, null, null);

        //返回未读数量
        int count = c.getCount();
        c.close();
        return count;
    }
    //获取某种最新的消息


    public CommunityPushMsgBean getLastCommunityPush(String apiType) {

        // Passing a null handler to trimData makes it build the list only, with no callback.
        SQLiteDatabase db = persistence.getWritableDatabase();
        String orderBy = "time desc";
        String currentUserId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "userId = ? and apiType = ?";
        String[] selectionArgs = new String[] { currentUserId, apiType };
        // Uses SQLite's "offset, count" form: it skips no rows and returns at most one, the first
        // by descending time for this apiType.
        String limit = "0, 1";
        Cursor c = db.query("CommunityPushMessage", null, selection, selectionArgs, null, null, orderBy, limit);
        List<CommunityPushMsgBean> communityPushMessageList = trimData(c,null);
        c.close();

        // When no message matches, the method returns null, so callers must check the result
        // before using it.
        if (communityPushMessageList.size() > 0) {
            return communityPushMessageList.get(0);
        }
        return null;
    }

    /**
     * Sets unread to 0 on every row of the current user with this apiType, whether or not the row
     * was already read. It returns how many rows matched. For example, 5 rows of the type with 2
     * of them unread return 5, and queryUnread then drops by 2.
     */
    public int markAsReaded(String apiType) {

        SQLiteDatabase db = persistence.getWritableDatabase();
        String currentUserId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "userId = ? and apiType = ?";
        String[] selectionArgs = new String[] { currentUserId, apiType };

        ContentValues values = new ContentValues();
        values.put("unread",0);
        return db.update("CommunityPushMessage", values, selection, selectionArgs);
    }

    /**
     * Reads from the cursor's current position to its end, building one bean per row from the same
     * column names insert writes, and leaves the cursor open for the caller to close. When a
     * handler is given, it receives the result wrapper even if the list is empty. The same list is
     * returned either way, so callers without a handler can use it directly.
     */
    public List<CommunityPushMsgBean> trimData(Cursor c, ResultHandler<CommunityPushMsgResult> handler) {
        CommunityPushMsgResult result = new CommunityPushMsgResult();
        List<CommunityPushMsgBean> communityPushMessageList = new ArrayList<CommunityPushMsgBean>();
        // On a fresh cursor, moveToNext moves to the first row, so no moveToFirst call is needed;
        // an empty cursor never enters the loop.
        while (c.moveToNext()) {
            CommunityPushMsgBean info = new CommunityPushMsgBean();
            info.setApiType(c.getString(c.getColumnIndex("apiType")));
            info.setId(c.getString(c.getColumnIndex("id")));
            info.setPushUserId(c.getString(c.getColumnIndex("pushUserId")));
            info.setUserId(c.getString(c.getColumnIndex("userId")));
            info.setNickname(c.getString(c.getColumnIndex("nickname")));
            info.setAvatar(c.getString(c.getColumnIndex("avatar")));
            info.setTime(c.getString(c.getColumnIndex("time")));

            info.setCommunityId(c.getString(c.getColumnIndex("communityId")));
            info.setContent(c.getString(c.getColumnIndex("content")));
            // type and unread are read as ints; every other column is read as a string.
            info.setType(c.getInt(c.getColumnIndex("type")));
            info.setGroupId(c.getString(c.getColumnIndex("groupId")));
            info.setGroupName(c.getString(c.getColumnIndex("groupName")));
            info.setGroupIcon(c.getString(c.getColumnIndex("groupIcon")));
            info.setCommentId(c.getString(c.getColumnIndex("commentId")));
            info.setCommentedId(c.getString(c.getColumnIndex("commentedId")));
            info.setCommentContent(c.getString(c.getColumnIndex("commentContent")));
            info.setRepliedUserId(c.getString(c.getColumnIndex("repliedUserId")));
            info.setRepliedUserName(c.getString(c.getColumnIndex("repliedUserName")));
            info.setRepliedCommentContent(c.getString(c.getColumnIndex("repliedCommentContent")));
            info.setLinkPhotoUrl(c.getString(c.getColumnIndex("linkPhotoUrl")));
            info.setLinkTitle(c.getString(c.getColumnIndex("linkTitle")));
            info.setLinkUrl(c.getString(c.getColumnIndex("linkUrl")));
            info.setPhotoUrl(c.getString(c.getColumnIndex("photoUrl")));
            info.setCreateTime(c.getString(c.getColumnIndex("createTime")));
            info.setUnread(c.getInt(c.getColumnIndex("unread")));

            communityPushMessageList.add(info);
        } // while end
        // The wrapper holds the same list object that is returned below.
        result.setCommunityPushMessageInfoList(communityPushMessageList);
        if (handler != null) {
            handler.onSuccess(result);
        }
        return communityPushMessageList;
    }

    /**
     * Removes the current user's row whose id equals the bean's id. The bean must not be null
     * because its id is read unconditionally. Returns true only when at least one row was deleted.
     */
    public boolean delete(CommunityPushMsgBean info) {
        SQLiteDatabase db = persistence.getReadableDatabase();
        String currentUserId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String whereClause = "userId = ? and id = ?";
        String[] whereArgs = new String[] { currentUserId, info.getId() };
        int counts = db.delete("CommunityPushMessage", whereClause, whereArgs);
        return (counts > 0);
    }

    /**
     * Removes all of the current user's messages of one apiType and returns true when any row was
     * deleted.
     */
    public boolean delete(String apiType) {
        SQLiteDatabase db = persistence.getReadableDatabase();
        String currentUserId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "userId = ? and apiType = ?";
        String[] selectionArgs = new String[] { currentUserId, apiType };
        int counts = db.delete("CommunityPushMessage", selection, selectionArgs);
        return (counts > 0);
    }
    // 清空表
    public boolean clearTable() {
        // Checks whether the table has rows with a distinct select of all columns and deletes them
        // all if it does. Unlike the other methods, it then closes the database handle.
        // SQLiteDatabase.delete returns the number of rows removed, so fla is never negative and
        // the result is true whenever no exception is thrown. An empty table gives fla 0 and true;
        // a table of 4 rows gives 4 and true.
        boolean rs = false;
        SQLiteDatabase db = persistence.getReadableDatabase();
        String tableName = "CommunityPushMessage";
        int fla = 0;
        Cursor cursor = db.query(true, tableName, null, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // A null where clause removes every row of every user, unlike the user-filtered
            // deletes above.
            fla = db.delete(tableName, null, null);
        } else {
            fla = 0;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        if (fla < 0) {
            rs = false;
        } else {
            rs = true;
        }
        return rs;
    }



}
