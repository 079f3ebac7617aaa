/*
 * Stores family chat messages in the ChatMessage table of a local SQLite database and reads them
 * back. Writes turn a ChatMessage into ContentValues through createContentValues. Reads walk a
 * cursor in trimMessageData and rebuild each row as a ChatMessage from string values. The other
 * methods count, update or delete rows selected by row id, family id or task id, each opening the
 * database per call. A schema version change in either direction drops the table and recreates it
 * empty.
 */
package com.galdarix.uhome.uplus.familychat.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdarix.uhome.uplus.familychat.data.MessageDataContracts.Message;
import com.galdarix.uhome.uplus.familychat.data.chatentity.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDataHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number runs onUpgrade, which discards every stored message.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "uplus_message.db";

	public MessageDataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MessageDataContracts.SQL_CREATE_MESSAGE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped and then recreated, so stored rows are lost rather than migrated;
		// onDowngrade does the same.
		db.execSQL(MessageDataContracts.DROP_TABLE + MessageDataContracts.Message.TABLE_NAME);
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(MessageDataContracts.DROP_TABLE + MessageDataContracts.Message.TABLE_NAME);
		onCreate(db);
	}

	public void saveMessage(ChatMessage message) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(MessageDataContracts.Message.TABLE_NAME, null, createContentValues(message));
	}

	public void saveCortanaWords(String familyId, String welcome) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = createContentValues(createCortanaMessage(familyId, welcome));
		db.insert(MessageDataContracts.Message.TABLE_NAME, null, values);
	}

	/**
	 * start and length form SQLite's "LIMIT offset,count". With rows ordered newest first, start
	 * 20 and length 10 return that family's 21st to 30th newest messages.
	 */
	public List<ChatMessage> queryMessage(String familyId, int start, int length) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
				MessageDataContracts.Message.TABLE_NAME,
				null,
				MessageDataContracts.Message.HOME_ID + " = ?",
				new String[]{familyId},
				null,
				null,
				MessageDataContracts.Message.TIMESTAMP + " desc",
				start + "," + length);
		return trimMessageData(c);
	}

	/**
	 * Counts the rows of every family, with no condition on the unread column.
	 */
	public int getMessageCount() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
				MessageDataContracts.Message.TABLE_NAME,
				null, null, null, null, null, null);
		return c.getCount();
	}

	/**
	 * Counts every row whose home_id matches; the unread column is not filtered.
	 */
	public int getUnreadMessageCount(String familyId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
				MessageDataContracts.Message.TABLE_NAME,
				null,
				Message.HOME_ID + " = ?",
				new String[]{familyId},
				null,
				null,
				null);

		return c.getCount();
	}

	/**
	 * Groups the rows whose unread column equals "0" by home_id and maps each family id to its
	 * count. For example, three such rows for family A and one for B give {A=3, B=1}. Families
	 * with no such rows are absent, and a null or empty cursor returns an empty map.
	 */
	public Map<String, Integer> getUnreadMessageCount() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
				MessageDataContracts.Message.TABLE_NAME,
				new String[]{Message.HOME_ID, "count(*)"},
				Message.UNREAD + " = ?",
				new String[]{"0"},
				Message.HOME_ID,
				null,
				null);
		Map<String, Integer> map = new HashMap<>();
		if (c == null || !c.moveToFirst()) {
			return map;
		}
		do {
			map.put(c.getString(c.getColumnIndex(Message.HOME_ID)), c.getInt(c.getColumnIndex("count(*)")));
		} while (c.moveToNext());
		c.close();
		return map;
	}

	/**
	 * Only the columns present in values change, and rows are matched by _id.
	 */
	public void updateMessageById(String id, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(
				Message.TABLE_NAME,
				values,
				Message._ID + " = ?",
				new String[]{id});
	}

	public void updateMessageByFamilyId(String familyId, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(
				Message.TABLE_NAME,
				values,
				Message.HOME_ID + " = ?",
				new String[]{familyId});
	}

	/**
	 * Rows are matched by task_id, so every row sharing the task id is updated.
	 */
	public void updateMessageByFamilyTaskId(String taskId, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(
				Message.TABLE_NAME,
				values,
				Message.TASK_ID + " = ?",
				new String[]{taskId});
	}

	/**
	 * When reserved is true, the given family's rows are deleted. When it is false, every other
	 * family's rows are deleted; for example, with families A and B and id A, only A's messages
	 * remain.
	 */
	public void deleteMessageByFamilyId(String id, boolean reserved) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(
				Message.TABLE_NAME,
				reserved ? Message.HOME_ID + " = ?" : Message.HOME_ID + " <> ?",
				new String[]{id});
	}

	/**
	 * Builds a text message for the family with the fixed user id "MS_CORTANA", task id "0",
	 * unread 1, state 0 and the current time. The time places it among the family's messages in
	 * queryMessage's newest-first order.
	 */
	private ChatMessage createCortanaMessage(String familyId, String welcome) {
		ChatMessage cortanaMessage = new ChatMessage(welcome);
		cortanaMessage.setFamilyId(familyId);
		cortanaMessage.setUserId("MS_CORTANA");
		cortanaMessage.setType("TextMessage");
		cortanaMessage.setTimestamp(System.currentTimeMillis());
		cortanaMessage.setTaskId("0");
		cortanaMessage.setUnread(1);
		cortanaMessage.setState(0);
		return cortanaMessage;
	}

	/**
	 * _ID is left out so SQLite assigns it, and head_url is not filled.
	 */
	private ContentValues createContentValues(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put(MessageDataContracts.Message.HOME_ID, message.getFamilyId());
		values.put(MessageDataContracts.Message.TASK_ID, message.getTaskId());
		values.put(MessageDataContracts.Message.USER_ID, message.getUserId());
		values.put(MessageDataContracts.Message.TYPE, message.getType());
		values.put(MessageDataContracts.Message.STATE, message.getState());
		values.put(MessageDataContracts.Message.TEXT_CONTENT, message.getTextContent());
		values.put(MessageDataContracts.Message.MEDIA_CONTENT, message.getMediaContent());
		values.put(MessageDataContracts.Message.MEDIA_TYPE, message.getMediaType());
		values.put(MessageDataContracts.Message.MEDIA_STATE, message.getMediaState());
		values.put(MessageDataContracts.Message.URL_CONTENT, message.getUrlContent());
		values.put(MessageDataContracts.Message.TIMESTAMP, message.getTimestamp());
		values.put(MessageDataContracts.Message.UNREAD, message.getUnread());
		return values;
	}

	/**
	 * Every column, numeric ones included, is read as a string for the string-based ChatMessage
	 * constructor. getColumnIndexOrThrow throws if a column is missing, and a null or empty cursor
	 * gives an empty list.
	 */
	private List<ChatMessage> trimMessageData(Cursor c) {
		List<ChatMessage> list = new ArrayList<>();

		if (c != null && c.moveToFirst()) {
			do {
				String id           = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message._ID));
				String homeId       = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.HOME_ID));
				String userId       = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.USER_ID));
				String taskId       = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.TASK_ID));
				String type         = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.TYPE));
				String textContent  = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.TEXT_CONTENT));
				String mediaContent = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.MEDIA_CONTENT));
				String mediaType    = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.MEDIA_TYPE));
				String mediaState   = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.MEDIA_STATE));
				String urlContent   = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.URL_CONTENT));
				String timestamp    = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.TIMESTAMP));
				String state        = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.STATE));
				String unread       = c.getString(c.getColumnIndexOrThrow(MessageDataContracts.Message.UNREAD));
				list.add(new ChatMessage(
						id,
						homeId,
						userId,
						taskId,
						type,
						textContent,
						mediaContent,
						mediaType,
						mediaState,
						urlContent,
						timestamp,
						state,
						unread));
			} while (c.moveToNext());
			c.close();
		}

		return list;
	}
}
