/*
 * Keeps community push messages in a local SQLite table opened through Persistence, with rows kept
 * apart per signed-in user. insert writes one bean as one row. The two query methods, queryUnread,
 * markAsReaded and both delete methods first get the current user's id by blocking on the user use
 * case, then bind it as the userId filter, so they only see that user's rows. Query results go
 * through trimData, which turns cursor rows into beans and hands them to the caller's
 * ResultHandler before the cursor is closed. A delete that removes rows notifies the one
 * registered OnNoticeMessageListener.
 */
package com.galdarix.uhome.uplus.community.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgResult;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.data.listener.OnNoticeMessageListener;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.ArrayList;
import java.util.List;

public class CommunityDao {

	/**
	 * Opens the database file and creates the message table; every method here gets its
	 * SQLiteDatabase from it.
	 */
	private Persistence persistence;

	/**
	 * Shared instance handed out by getInstance; the public constructor can still make separate
	 * instances, each with its own Persistence.
	 */
	private static CommunityDao communityPushMessageDao = null;

	public static final String COMMUNITY_USER_LIKE = "COMMUNITY_USER_LIKE";

	public static final String COMMUNITY_USER_COMMMENT = "COMMUNITY_USER_COMMMENT";

	/**
	 * The single listener told when a delete removes rows; setting a new one replaces the old one,
	 * and null means nobody is told.
	 */
	private OnNoticeMessageListener onNoticeMessageListener;


	public CommunityDao(Context context) {
		persistence = new Persistence(context);
	}

	/**
	 * Builds the shared instance from the first Context passed in; later calls ignore their
	 * argument and return that same object.
	 */
	public static CommunityDao getInstance(Context context) {
		if (communityPushMessageDao == null) {
			communityPushMessageDao = new CommunityDao(context);
		}

		return communityPushMessageDao;
	}

	/**
	 * 添加
	 */
	public boolean insert(CommunityPushMsgBean info) {
		// Stays false for a null bean, in which case the database is never opened.
		boolean flag = false;
		if (info != null) {
			SQLiteDatabase db = persistence.getWritableDatabase();

			ContentValues values = new ContentValues();
			// PUSH_ID is the message's own id column "id", separate from the auto-increment _id
			// that SQLite assigns to each row.
			values.put(DataContract.CommunityPushMessage.PUSH_ID, info.getId());

			values.put(DataContract.CommunityPushMessage.PUSH_USER_ID,
					info.getPushUserId());
			values.put(DataContract.CommunityPushMessage.API_TYPE,
					info.getApiType());
			values.put(DataContract.CommunityPushMessage.USER_ID,
					info.getUserId());
			values.put(DataContract.CommunityPushMessage.NICK_NAME,
					info.getNickname());
			values.put(DataContract.CommunityPushMessage.AVATAR,
					info.getAvatar());
			values.put(DataContract.CommunityPushMessage.TIME, info.getTime());
			values.put(DataContract.CommunityPushMessage.COMMUNITYID,
					info.getCommunityId());
			values.put(DataContract.CommunityPushMessage.CONTENT,
					info.getContent());
			values.put(DataContract.CommunityPushMessage.TYPE, info.getType());
			values.put(DataContract.CommunityPushMessage.GROUP_ID,
					info.getGroupId());
			values.put(DataContract.CommunityPushMessage.GROUP_NAME,
					info.getGroupName());
			values.put(DataContract.CommunityPushMessage.GROUP_ICON,
					info.getGroupIcon());

			values.put(DataContract.CommunityPushMessage.COMMENTID,
					info.getCommentId());
			values.put(DataContract.CommunityPushMessage.COMMMENTEDID,
					info.getCommentedId());
			values.put(DataContract.CommunityPushMessage.COMMENTCONTENT,
					info.getCommentContent());
			values.put(DataContract.CommunityPushMessage.REPLIEDUSERID,
					info.getRepliedUserId());
			values.put(DataContract.CommunityPushMessage.REPLIEDUSERNAME,
					info.getRepliedUserName());
			values.put(
					DataContract.CommunityPushMessage.REPLIEDCOMMENTCONTENT,
					info.getRepliedCommentContent());
			values.put(DataContract.CommunityPushMessage.LINKPHOTOURL,
					info.getLinkPhotoUrl());
			values.put(DataContract.CommunityPushMessage.LINKTITLE,
					info.getLinkTitle());
			values.put(DataContract.CommunityPushMessage.LINKURL,
					info.getLinkUrl());
			values.put(DataContract.CommunityPushMessage.PHOTOURL,
					info.getPhotoUrl());
			values.put(DataContract.CommunityPushMessage.CREATETIME,
					info.getCreateTime());
			values.put(DataContract.CommunityPushMessage.UNREAD,
					info.getUnread());

			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so only a
			// positive id counts as success.
			long idx = db.insert(
					DataContract.CommunityPushMessage.TABLE_NAME, null, values);
			if (idx > 0) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 查询所有数据
	 */
	public void query(ResultHandler<CommunityPushMsgResult> handler) {
		SQLiteDatabase db = persistence.getWritableDatabase();

		// Rows come back newest-inserted first, because _id grows with every insert.
		String sortOrder = DataContract.CommunityPushMessage._ID + " desc";

		// blockingSingle waits on the calling thread until the use case emits the current user, so
		// this method blocks until then; the result is cast to User to read its id.
		String userId = ((User) UserInjection.provideGetCurrentUser()
														.executeUseCase()
														.blockingSingle())
														.getId();

		String selection = DataContract.CommunityPushMessage.USER_ID + " = ?";
		String[] selectionArgs = new String[] { userId };

		Cursor cursor = db.query(
				DataContract.CommunityPushMessage.TABLE_NAME, null,
				selection, selectionArgs, null, null, sortOrder);

		// trimData calls the handler synchronously, so the handler runs before the cursor is
		// closed on the next line, and an empty result still reaches it as an empty list.
		trimData(cursor, handler);
		cursor.close();

	}

	/**
	 * 查询某一类型的列表
	 */
	public void query(String apiType, ResultHandler<CommunityPushMsgResult> handler) {
		SQLiteDatabase db = persistence.getWritableDatabase();

		String userId = ((User) UserInjection.provideGetCurrentUser()
														.executeUseCase()
														.blockingSingle())
														.getId();

		String selection = DataContract.CommunityPushMessage.USER_ID + " = ?"
				+ " and " + DataContract.CommunityPushMessage.API_TYPE
				+ " = ?";
		// The placeholders are bound in order: the user id fills the first one, apiType the
		// second.
		String[] selectionArgs = new String[] { userId, apiType };
		// This listing sorts by the time column in descending order, while the unfiltered query
		// sorts by insertion order.
		String orderBy = DataContract.CommunityPushMessage.TIME + " desc";
		Cursor cursor = db.query(
				DataContract.CommunityPushMessage.TABLE_NAME, null,
				selection, selectionArgs, null, null, orderBy);
		trimData(cursor, handler);
		cursor.close();
	}

	/**
	 * 查找未读消息
	 */
	public int queryUnread() {
		int count = 0;
			SQLiteDatabase db = persistence.getWritableDatabase();

			String userId = ((User) UserInjection.provideGetCurrentUser()
															.executeUseCase()
															.blockingSingle())
															.getId();

			// When the current user's id is null, the query is skipped and the count stays 0.
			if (userId != null) {
				String selection = DataContract.CommunityPushMessage.UNREAD
						+ " = ?" + " and "
						+ DataContract.CommunityPushMessage.USER_ID
						+ " = ?";
				// The unread column has INTEGER affinity, so SQLite converts the bound text "1" to
				// the number 1 before comparing; the count is the number of this user's rows
				// stored with unread 1.
				String[] selectionArgs = new String[] {
						"1", userId };

				Cursor cursor = db.query(
						DataContract.CommunityPushMessage.TABLE_NAME, null,
						selection, selectionArgs, null, null, null);
				count = cursor.getCount();

				if (cursor != null)
					cursor.close();
			}

		return count;
	}

	/**
	 * 更新已阅标记
	 */
	public int markAsReaded(String apiType) {
		// Holds the number of rows changed; it is 0 when no row of that type belongs to the user.
		int flag = 0;
			SQLiteDatabase db = persistence.getWritableDatabase();

			String userId = ((User) UserInjection.provideGetCurrentUser()
															.executeUseCase()
															.blockingSingle())
															.getId();

			String selection = DataContract.CommunityPushMessage.USER_ID + " = ?"
					+ " and " + DataContract.CommunityPushMessage.API_TYPE
					+ " = ?";
			String[] selectionArgs = new String[] { userId, apiType };

			ContentValues values = new ContentValues();
			// Sets unread to 0 on every matching row, including rows already at 0, so those are
			// counted in the returned total too; queryUnread stops counting these rows afterwards.
			values.put(DataContract.CommunityPushMessage.UNREAD,
					0);

			flag = db.update(
					DataContract.CommunityPushMessage.TABLE_NAME, values,
					selection, selectionArgs);

		return flag;
	}

	/**
	 * 遍历数据库的数据添加到自定义数据结构中
	 */
	public List<CommunityPushMsgBean> trimData(Cursor cursor, ResultHandler<CommunityPushMsgResult> handler) {
		// Every column is read by name through getColumnIndex, so the cursor must contain all
		// message columns; the query methods here ensure this by passing null as the column list.
		CommunityPushMsgResult result = new CommunityPushMsgResult();

		List<CommunityPushMsgBean> communityPushMessageList = new ArrayList<>();
		// On a freshly queried cursor, moveToNext starts before the first row, so the loop visits
		// each row once and does not run at all on an empty cursor.
		while (cursor.moveToNext()) {
			CommunityPushMsgBean info = new CommunityPushMsgBean();
			info.setApiType(cursor.getString(cursor
					.getColumnIndex(DataContract.CommunityPushMessage.API_TYPE)));
			info.setId(cursor.getString(cursor.getColumnIndex(DataContract.CommunityPushMessage.PUSH_ID)));
			info.setPushUserId(cursor
					.getString(cursor
							.getColumnIndex(DataContract.CommunityPushMessage.PUSH_USER_ID)));
			info.setUserId(cursor.getString(cursor.getColumnIndex(DataContract.CommunityPushMessage.USER_ID)));
			info.setNickname(cursor.getString(cursor
					.getColumnIndex(DataContract.CommunityPushMessage.NICK_NAME)));
			info.setAvatar(cursor.getString(cursor.getColumnIndex(DataContract.CommunityPushMessage.AVATAR)));
			info.setTime(cursor.getString(cursor.getColumnIndex(DataContract.CommunityPushMessage.TIME)));
			info.setCommunityId(cursor
					.getString(cursor
							.getColumnIndex(DataContract.CommunityPushMessage.COMMUNITYID)));
			info.setContent(cursor.getString(cursor.getColumnIndex(DataContract.CommunityPushMessage.CONTENT)));
			info.setType(cursor.getInt(cursor.getColumnIndex(DataContract.CommunityPushMessage.TYPE)));
			info.setGroupId(cursor.getString(cursor.getColumnIndex(DataContract.CommunityPushMessage.GROUP_ID)));
			info.setGroupName(cursor.getString(cursor
					.getColumnIndex(DataContract.CommunityPushMessage.GROUP_NAME)));
			info.setGroupIcon(cursor.getString(cursor
					.getColumnIndex(DataContract.CommunityPushMessage.GROUP_ICON)));

			info.setCommentId(cursor.getString(cursor
					.getColumnIndex(DataContract.CommunityPushMessage.COMMENTID)));
			info.setCommentedId(cursor
					.getString(cursor
							.getColumnIndex(DataContract.CommunityPushMessage.COMMMENTEDID)));
			info.setCommentContent(cursor
					.getString(cursor
							.getColumnIndex(DataContract.CommunityPushMessage.COMMENTCONTENT)));
			info.setRepliedUserId(cursor
					.getString(cursor
							.getColumnIndex(DataContract.CommunityPushMessage.REPLIEDUSERID)));
			info.setRepliedUserName(cursor
					.getString(cursor
							.getColumnIndex(DataContract.CommunityPushMessage.REPLIEDUSERNAME)));
			info.setRepliedCommentContent(cursor
					.getString(cursor
							.getColumnIndex(DataContract.CommunityPushMessage.REPLIEDCOMMENTCONTENT)));
			info.setLinkPhotoUrl(cursor
					.getString(cursor
							.getColumnIndex(DataContract.CommunityPushMessage.LINKPHOTOURL)));
			info.setLinkTitle(cursor.getString(cursor
					.getColumnIndex(DataContract.CommunityPushMessage.LINKTITLE)));
			info.setLinkUrl(cursor
					.getString(cursor
							.getColumnIndex(DataContract.CommunityPushMessage.LINKURL)));
			info.setPhotoUrl(cursor.getString(cursor
					.getColumnIndex(DataContract.CommunityPushMessage.PHOTOURL)));
			info.setCreateTime(cursor.getString(cursor.getColumnIndex(DataContract.CommunityPushMessage.CREATETIME)));
			info.setUnread(cursor.getInt(cursor.getColumnIndex(DataContract.CommunityPushMessage.UNREAD)));

			communityPushMessageList.add(info);
		}
		result.setCommunityPushMessageInfoList(communityPushMessageList);

		if (handler != null)
			handler.onSuccess(result);

		// The list is returned even when handler is null, so callers can use trimData directly
		// without a callback.
		return communityPushMessageList;
	}

	/**
	 * 删除某一记录
	 */
	public boolean delete(CommunityPushMsgBean info) {
		SQLiteDatabase db = persistence.getReadableDatabase();
		String userId = ((User) UserInjection.provideGetCurrentUser()
														.executeUseCase()
														.blockingSingle())
														.getId();

		// Matches the message's own id only within the current user's rows, so the same id stored
		// for another user is left alone.
		String whereClause = DataContract.CommunityPushMessage.USER_ID + " = ?"
				+ " and " + DataContract.CommunityPushMessage.PUSH_ID
				+ " = ?";
		// info must be non-null; a null bean throws when its id is read.
		String[] whereArgs = new String[] { userId, info.getId() };
		int counts = db.delete(
				DataContract.CommunityPushMessage.TABLE_NAME, whereClause,
				whereArgs);
		// The listener hears only about deletes that actually removed a row; a delete that matches
		// nothing just returns false.
		if (counts > 0 && onNoticeMessageListener != null) {
			onNoticeMessageListener.onNoticeMessage();
		}

		return counts > 0;
	}

	/**
	 * 删除某一类型的所有记录
	 */
	public boolean delete(String apiType) {
		SQLiteDatabase db = persistence.getReadableDatabase();
		String userId = ((User) UserInjection.provideGetCurrentUser()
														.executeUseCase()
														.blockingSingle())
														.getId();

		// Removes all of the current user's messages of one apiType in a single statement; the
		// listener is told once, not once per row.
		String selection = DataContract.CommunityPushMessage.USER_ID + " = ?"
				+ " and " + DataContract.CommunityPushMessage.API_TYPE
				+ " = ?";
		String[] selectionArgs = new String[] { userId, apiType };
		int counts = db.delete(
				DataContract.CommunityPushMessage.TABLE_NAME, selection,
				selectionArgs);
		if (counts > 0 && onNoticeMessageListener != null) {
			onNoticeMessageListener.onNoticeMessage();
		}

		return counts > 0;
	}

	public void setOnNoticeMessageListener(
			OnNoticeMessageListener onNoticeMessageListener) {
		this.onNoticeMessageListener = onNoticeMessageListener;
	}

	/**
	 * Clears the listener, so later deletes notify no one.
	 */
	public void removeOnNotificationListener() {
		this.onNoticeMessageListener = null;
	}
}
