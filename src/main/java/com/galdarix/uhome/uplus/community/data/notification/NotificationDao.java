/*
 * Reads and writes the im_notification table through the per-user DbHelper, and maps each cursor
 * row to a CommunityNotification. Writes go straight to the writable database, while queryAll and
 * count close their cursor whether or not reading succeeds. Every public method is synchronized on
 * the DAO object, so calls through one instance run one at a time.
 */
package com.galdarix.uhome.uplus.community.data.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.im.db.DbHelper;
import com.galdarix.uhome.uplus.community.data.database.ConstProvider.NotificationColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * The im_notification table of the user's database, read as {@link CommunityNotification}s.
 */
public class NotificationDao {

    private final DbHelper dbHelper;

    /**
     * Uses the DbHelper that getInstance returns for this user id.
     */
    public NotificationDao(Context context, String userId) {
        dbHelper = DbHelper.getInstance(context, userId);
    }

    /** Opens the database of a user other than the last one. */
    public NotificationDao(Context context, String userId, boolean isNewUser) {
        // The isNewUser flag only selects this constructor; the helper comes from
        // getInstanceByNew.
        dbHelper = DbHelper.getInstanceByNew(context, userId);
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase rejects the row.
     */
    public synchronized long insert(ContentValues values) {
        return dbHelper.getWritableDatabase().insert(NotificationColumns.TABLE_NAME, null, values);
    }

    /**
     * Returns the number of rows changed; a null whereClause applies the values to every row.
     */
    public synchronized int update(ContentValues values, String whereClause, String[] whereArgs) {
        return dbHelper.getWritableDatabase().update(NotificationColumns.TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * A null whereClause removes every row; returns the number of rows removed.
     */
    public synchronized int delete(String whereClause, String[] whereArgs) {
        return dbHelper.getWritableDatabase().delete(NotificationColumns.TABLE_NAME, whereClause, whereArgs);
    }

    public synchronized List<CommunityNotification> queryAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<CommunityNotification> list = new ArrayList<>();
        // All columns, with no filter and no ordering, so rows come back in whatever order SQLite
        // scans them.
        Cursor cursor = db.query(NotificationColumns.TABLE_NAME, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            // Closed in finally so that a failing read still releases the cursor.
            cursor.close();
        }
        return list;
    }

    /** @return the int in the first column of the first row (a count(*) query), 0 when none */
    public synchronized int count(String sql, String[] selectionArgs) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            // An empty result gives 0 rather than throwing.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Time, unread and status are read as text and parsed by number, so a null or non-numeric
     * value becomes 0; a stored 1 in unread gives setUnread(true), and 0 or null gives false.
     */
    private static CommunityNotification read(Cursor cursor) {
        CommunityNotification n = new CommunityNotification();
        n.setId(text(cursor, NotificationColumns.ID));
        n.setSenderId(text(cursor, NotificationColumns.SENDERID));
        n.setReceiveId(text(cursor, NotificationColumns.RECEIVEID));
        n.setTime(number(text(cursor, NotificationColumns.TIME)));
        n.setUnread(number(text(cursor, NotificationColumns.UNREAD)) != 0);
        n.setStatus((int) number(text(cursor, NotificationColumns.STATUS)));
        n.setType(text(cursor, NotificationColumns.TYPE));
        n.setDescription(text(cursor, NotificationColumns.DESCRIPTION));
        n.setGroupId(text(cursor, NotificationColumns.GROUPID));
        n.setGroupNo(text(cursor, NotificationColumns.GROUPNO));
        n.setGroupName(text(cursor, NotificationColumns.GROUPNAME));
        n.setGroupIcon(text(cursor, NotificationColumns.GROUPICON));
        return n;
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * Long.parseLong also throws NumberFormatException for null, so missing and malformed text
     * both map to 0.
     */
    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
