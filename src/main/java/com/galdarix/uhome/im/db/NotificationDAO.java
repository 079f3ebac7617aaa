/*
 * Reads and writes rows of the im_notification table through a DbHelper obtained for a user id,
 * and maps each result row into a Notification. Every public method is synchronized on the DAO
 * instance and asks the helper for a database on each call, so callers need no open or close step.
 * Writes pass ContentValues straight to SQLiteDatabase. Reads either build the query from parts or
 * run caller-written SQL, and both end in getNotificationByCursor, which turns the text columns
 * time, unread and status into typed values.
 */
package com.galdarix.uhome.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.im.entity.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationDAO {
	private DbHelper dbHelper;

	public NotificationDAO(Context context, String userId) {
		dbHelper = DbHelper.getInstance(context, userId);
	}
	
	/**
	 * Differs from the other constructor only in taking the helper from DbHelper.getInstanceByNew
	 * instead of DbHelper.getInstance.
	 */
	public NotificationDAO(Context context, String userId, boolean isUpdateUserId) {
		dbHelper = DbHelper.getInstanceByNew(context, userId);
	}

	public synchronized long insert(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.insert("im_notification", null, values);
	}

	/**
	 * Inserts the entries one at a time without a transaction and returns the sum of the row IDs
	 * of the inserts that succeeded, not a count. Rows with IDs 5 and 6 give 11, a failed insert
	 * (insert returns -1) adds nothing, and an empty list returns 0.
	 */
	public synchronized long insert(List<ContentValues> arrayValues) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long flag = 0;
		for (int i = 0; i < arrayValues.size(); i++) {
			ContentValues values = arrayValues.get(i);
			long l = db.insert("im_notification", null , values);
			if (l > 0) {
				flag +=l;
			}
		}
		return flag;
	}

	public synchronized int update(ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.update("im_notification", values, whereClause, whereArgs);
	}

	public synchronized int delete(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete("im_notification", whereClause, whereArgs);
	}

	/**
	 * Any part may be null, as SQLiteDatabase.query allows. The selected columns must include
	 * every column that getNotificationByCursor reads by name, so narrowing columns needs care.
	 */
	public synchronized List<Notification> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy,String limit) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("im_notification", columns, selection, selectionArgs, groupBy, having, orderBy, limit);

		List<Notification> list = new ArrayList<Notification>();
		while (c.moveToNext()) {
			Notification notificaton = getNotificationByCursor(c);
			list.add(notificaton);
		}
		c.close();
		return list;
	}

	/**
	 * Runs caller-written SQL, whose selected columns must include those that
	 * getNotificationByCursor reads by name.
	 */
	public synchronized List<Notification> query(String sql, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, selectionArgs);

		List<Notification> list = new ArrayList<Notification>();
		while (c.moveToNext()) {
			Notification notificaton = getNotificationByCursor(c);
			list.add(notificaton);
		}
		c.close();
		return list;
	}

	/**
	 * Returns the integer in the first column of the first row, such as a SELECT COUNT(*) result.
	 * An empty result gives 0.
	 */
	public synchronized int queryCounts(String sql, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, selectionArgs);
		int ret = 0;
		if (c.moveToFirst()){
			ret = c.getInt(0);
		}
		c.close();
		return ret;
	}
	/**
	 * Copies the cursor's current row into a Notification by column name. A null cursor gives
	 * null.
	 */
	private Notification getNotificationByCursor(Cursor cursor) {

		Notification notification = null;
		if (cursor != null) {

			notification = new Notification();

			notification.setId(cursor.getString(cursor.getColumnIndex("id")));
			notification.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
			notification.setReceiveId(cursor.getString(cursor.getColumnIndex("receiveId")));

			// The time column is read as text. A null or non-numeric value prints the stack trace
			// and leaves time at 0.
			String timeStr = cursor.getString(cursor.getColumnIndex("time"));
			long time = 0l;
			try{
				time = Long.valueOf(timeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notification.setTime(time);

			String unStr = cursor.getString(cursor.getColumnIndex("unread"));
			String statusStr = cursor.getString(cursor.getColumnIndex("status"));
			boolean unread = false;
			int statusInt = 0;
			// Both parses share one try, so if unread fails to parse, status is never attempted
			// and stays 0. Any nonzero unread, such as 1 or 2, means unread, and 0 means read.
			try{
				int unreadInt = Integer.valueOf(unStr);
				if (unreadInt == 0){
					unread = false;
				}else{
					unread = true;
				}
				statusInt = Integer.valueOf(statusStr);
			} catch (Exception e){
				e.printStackTrace();
			}
			notification.setUnread(unread);
			notification.setStatus(statusInt);

			notification.setType(cursor.getString(cursor.getColumnIndex("type")));
			notification.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			notification.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
			notification.setGroupNo(cursor.getString(cursor.getColumnIndex("groupNo")));
			notification.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
			notification.setGroupIcon(cursor.getString(cursor.getColumnIndex("groupIcon")));
		}

		return notification;
	}

}
