package com.galdarix.uhome.uplus.business.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.MsgInfo;

import java.util.List;

/**
 * The local store the older shell reads its messages and family users from (uplus.db): messages
 * through MessageXnDao, users from the User table. One instance, built with the application
 * context of the first caller.
 */
public class UplusProvider {

    private static UplusProvider sProvider;

    private final Persistence mPersistence;
    private final MessageXnDao mMessageDao;

    private UplusProvider(Context context) {
        Context appContext = context.getApplicationContext();
        mPersistence = new Persistence(appContext);
        mMessageDao = MessageXnDao.getInstance(appContext);
    }

    public static UplusProvider getInstance(Context context) {
        if (sProvider == null) {
            sProvider = new UplusProvider(context);
        }
        return sProvider;
    }

    /**
     * The stored user with this id, or null when there is none (the last row wins when the user
     * is stored under several homes).
     */
    public User getUserByUserId(String userId) {
        SQLiteDatabase db = mPersistence.getReadableDatabase();
        Cursor cursor = db.query("User", null, "userId = ?", new String[]{userId}, null, null, null);
        User user = null;
        try {
            while (cursor.moveToNext()) {
                user = new User();
                user.setId(cursor.getString(cursor.getColumnIndexOrThrow("userId")));
                user.setHomeId(cursor.getLong(cursor.getColumnIndexOrThrow("homeId")));
                user.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                user.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow("avatar")));
                user.setMobile(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
                user.setHomeStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                user.setManager(cursor.getInt(cursor.getColumnIndexOrThrow("isManager")) == 1);
                user.setBirthday(cursor.getString(cursor.getColumnIndexOrThrow("birthday")));
                user.setGender(cursor.getInt(cursor.getColumnIndexOrThrow("gender")));
                user.setWeight(cursor.getInt(cursor.getColumnIndexOrThrow("weight")));
                user.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
                user.setNoteName(cursor.getString(cursor.getColumnIndexOrThrow("noteName")));
            }
        } finally {
            cursor.close();
        }
        return user;
    }

    /** Every message of the home, newest first. */
    public List<MsgInfo> getMsgList(String homeId) {
        return mMessageDao.queryMessage(homeId);
    }

    /** At most rowCount messages of the home from rowIndex on, newest first. */
    public List<MsgInfo> getMsgList(String homeId, int rowIndex, int rowCount) {
        return mMessageDao.queryMessageByLimit(homeId, rowIndex, rowCount);
    }

    public int getMsgCounts(List<KeyValuePair> where) {
        return mMessageDao.queryMessageCounts(where);
    }

    public boolean saveMsg(MsgInfo msgInfo) {
        return mMessageDao.insertMessage(msgInfo);
    }

    public boolean updateMsgById(String msgId, ContentValues values) {
        return mMessageDao.updateMessageById(msgId, values);
    }

    public boolean updateMsgByHomeId(String homeId, ContentValues values) {
        return mMessageDao.updateMessageByHomeId(homeId, values);
    }

    public boolean updateMsgByTaskId(String taskId, ContentValues values) {
        return mMessageDao.updateMessageByTaskId(taskId, values);
    }

    public boolean updateMsgByUserId(String userId, ContentValues values) {
        return mMessageDao.updateMessageByUserId(userId, values);
    }

    public boolean updateMsg(List<KeyValuePair> where, ContentValues values) {
        return mMessageDao.updateMessage(where, values);
    }

    /** isHomeId true keeps only this home's messages; false deletes them. */
    public boolean deleteMessageByHomeId(String homeId, boolean isHomeId) {
        return mMessageDao.deleteMessageByHomeId(homeId, isHomeId);
    }
}
