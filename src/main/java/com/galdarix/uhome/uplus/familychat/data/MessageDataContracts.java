/*
 * Defines the schema of the single ChatMessage table as SQL fragments and column names.
 * MessageDataHelper uses them to create, drop and query the table.
 */
package com.galdarix.uhome.uplus.familychat.data;

import android.provider.BaseColumns;

public class MessageDataContracts {

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
	/**
	 * TEXT ends with its own comma, so text columns need no COMMA after them while INTEGER and
	 * INT8 columns do. For example, HOME_ID + TEXT gives "home_id TEXT,".
	 */
	public static final String TEXT = " TEXT,";
	public static final String TYPE_TEXT = " TEXT";
	public static final String TYPE_INT = " INTEGER";
	public static final String TYPE_LONG = " INT8";
	public static final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT";
	public static final String COMMA = ",";

	/**
	 * The concatenation yields one CREATE TABLE IF NOT EXISTS statement with fourteen columns. The
	 * last column, unread, takes TYPE_INT with no comma, so the list closes before ")".
	 */
	public static final String SQL_CREATE_MESSAGE_TABLE = CREATE_TABLE + Message.TABLE_NAME + " (" +
			Message._ID + PRIMARY_KEY + COMMA +
			Message.HOME_ID + TEXT +
			Message.TASK_ID + TEXT +
			Message.USER_ID + TEXT +
			Message.USER_HEAD_URL + TEXT +
			Message.TYPE + TYPE_INT + COMMA +
			Message.STATE + TYPE_INT + COMMA +
			Message.TEXT_CONTENT + TEXT +
			Message.MEDIA_CONTENT + TEXT +
			Message.MEDIA_TYPE + TEXT +
			Message.MEDIA_STATE + TYPE_INT + COMMA +
			Message.URL_CONTENT + TEXT +
			Message.TIMESTAMP + TYPE_LONG + COMMA +
			Message.UNREAD + TYPE_INT +
			")";

	/**
	 * BaseColumns supplies _ID ("_id"), used here as the autoincrement primary key. The other
	 * constants are column names shared by the schema and the queries.
	 */
	public static final class Message implements BaseColumns {
		public static final String TABLE_NAME           = "ChatMessage";
		public static final String HOME_ID              = "home_id";
		public static final String TASK_ID              = "task_id";
		public static final String USER_ID              = "user_id";
		public static final String USER_HEAD_URL        = "head_url";
		public static final String TYPE                 = "type";
		public static final String STATE                = "state";
		public static final String TEXT_CONTENT         = "text_content";
		public static final String MEDIA_CONTENT        = "media_content";
		public static final String MEDIA_TYPE           = "media_type";
		public static final String MEDIA_STATE          = "media_state";
		public static final String URL_CONTENT          = "url_content";
		public static final String TIMESTAMP            = "timestamp";
		public static final String UNREAD               = "unread";
	}

}
