/*
 * Reads and writes the im_notification table through a DbHelper obtained for one user id. Writes
 * take ContentValues as given. Reads turn each cursor row into a NotificationMessage through
 * getNotificationByCursor, whether the rows come from a full-table query or from the caller's raw
 * SQL. Every public method is synchronized on the DAO instance, so calls through one DAO run one
 * at a time; separate DAO objects do not share that lock.
 */
package com.galdarix.uhome.uplus.community.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.im.db.DbHelper;
import com.galdarix.uhome.uplus.community.data.database.ConstProvider.NotificationColumns;

import java.util.ArrayList;
import java.util.List;

public class NotificationDAO {

    private DbHelper dbHelper;

    public NotificationDAO(Context context, String userId) {
        dbHelper = DbHelper.getInstance(context, userId);
    }

    /**
     * The boolean is never read; choosing this overload is what switches from DbHelper.getInstance
     * to DbHelper.getInstanceByNew.
     */
    public NotificationDAO(Context context, String userId, boolean isUpdateUserId) {
        dbHelper = DbHelper.getInstanceByNew(context, userId);
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the row.
     */
    public synchronized long insert(ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        return db.insert(NotificationColumns.TABLE_NAME, null, values);
    }

    public synchronized long insert(List<ContentValues> arrayValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Each row is inserted on its own, without a transaction, so rows written before a failing
        // one stay written.
        long flag = 0;
        for (int i = 0; i < arrayValues.size(); i++) {
            ContentValues values = arrayValues.get(i);

            long nalue = db.insert(NotificationColumns.TABLE_NAME, null, values);
            // Adds up the row ids of successful inserts and skips -1 failures, so the result is a
            // sum of ids, not a count: rows given ids 5 and 6 return 11, and an empty list returns
            // 0.
            if (nalue > 0)
                flag += nalue;
        }

        return flag;
    }

    /**
     * Returns the number of rows the where clause matched; a null whereClause applies to every
     * row.
     */
    public synchronized int update(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.update(NotificationColumns.TABLE_NAME, values, whereClause, whereArgs);
    }

    public synchronized int delete(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(NotificationColumns.TABLE_NAME, whereClause, whereArgs);
    }

    public synchronized List<NotificationMessage> query() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Reads every row with no filter and no sort, in whatever order SQLite returns them.
        Cursor cursor = db.query(NotificationColumns.TABLE_NAME, null, null,
                null, null, null, null, null);

        List<NotificationMessage> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            NotificationMessage notificaton = getNotificationByCursor(cursor);

            list.add(notificaton);
        }
        cursor.close();

        return list;
    }

    public synchronized List<NotificationMessage> query(String sql, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The caller's SQL must return every column that getNotificationByCursor reads by name,
        // since a missing column has no index to read from.
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        List<NotificationMessage> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            NotificationMessage notificaton = getNotificationByCursor(cursor);

            list.add(notificaton);
        }
        cursor.close();

        return list;
    }

    public synchronized int queryCounts(String sql, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, selectionArgs);

        int ret = 0;
        // Reads the first column of the first row, which fits a statement such as select count(*);
        // a query with no rows gives 0.
        if (cursor.moveToFirst()) {
            ret = cursor.getInt(0);
        }

        cursor.close();

        return ret;
    }

    private NotificationMessage getNotificationByCursor(Cursor cursor) {
        NotificationMessage notificaton = null;
        if (cursor != null) {
            notificaton = new NotificationMessage();

            notificaton.setId(cursor.getString(cursor.getColumnIndex(NotificationColumns.ID)));
            notificaton.setSenderId(cursor.getString(cursor
                    .getColumnIndex(NotificationColumns.SENDERID)));

            notificaton.setReceiveId(cursor.getString(cursor
                    .getColumnIndex(NotificationColumns.RECEIVEID)));
            // time is stored as text and parsed to a long; null or non-numeric text falls back to
            // 0 after its stack trace is printed.
            String timeStr = cursor.getString(cursor.getColumnIndex(NotificationColumns.TIME));
            long time = 0;
            boolean unread = false;
            int statusInt = 0;
            try {
                time = Long.valueOf(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            notificaton.setTime(time);
            String unStr = cursor.getString(cursor.getColumnIndex(NotificationColumns.UNREAD));
            String statusStr = cursor.getString(cursor.getColumnIndex(NotificationColumns.STATUS));

            // unread and status share one try block. Any non-zero unread becomes true, e.g. "2"
            // gives true. If unread fails to parse, status is never parsed and stays 0. If only
            // status fails, unread keeps its parsed value.
            try {

                int unreadInt = Integer.valueOf(unStr);
                if (unreadInt == 0) {
                    unread = false;
                } else {
                    unread = true;
                }

                statusInt = Integer.valueOf(statusStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            notificaton.setUnread(unread);
            notificaton.setStatus(statusInt);
            // The table's type column fills the message's apiType.
            notificaton.setApiType(cursor.getString(cursor
                    .getColumnIndex(NotificationColumns.TYPE)));
            notificaton.setDescription(cursor.getString(cursor
                    .getColumnIndex(NotificationColumns.DESCRIPTION)));
            notificaton
                    .setGroupId(cursor.getString(cursor.getColumnIndex(NotificationColumns.GROUPID)));
            notificaton
                    .setGroupNo(cursor.getString(cursor.getColumnIndex(NotificationColumns.GROUPNO)));
            notificaton.setGroupName(cursor.getString(cursor
                    .getColumnIndex(NotificationColumns.GROUPNAME)));
            notificaton.setGroupIcon(cursor.getString(cursor
                    .getColumnIndex(NotificationColumns.GROUPICON)));
        }

        return notificaton;
    }

}
