/*
 * Holds the content-provider contract for IM notification data: the authority, a URI matcher that
 * maps notification paths to integer codes, and the column names of the im_notification table that
 * NotificationDAO reads and writes.
 */
package com.galdarix.uhome.uplus.community.data.database;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class ConstProvider {

	public static final String AUTHORITY = "com.galdarix.uhome.im";

	/**
	 * Unmatched URIs return NO_MATCH; under this authority the path notifications maps to 7 and
	 * notifications/42 maps to 8, because # matches one numeric path segment.
	 */
	public static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	public static final int NOTIFICATION_ALL_ROWS = 7;
	public static final int NOTIFICATION_SINGLE_ROW = 8;

	static {
		URI_MATCHER.addURI(AUTHORITY, "notifications", NOTIFICATION_ALL_ROWS);
		URI_MATCHER.addURI(AUTHORITY, "notifications/#",
				NOTIFICATION_SINGLE_ROW);

	}

	/**
	 * ID is a separate "id" column, not the BaseColumns _id.
	 */
	public static final class NotificationColumns implements BaseColumns {
		public static final String TABLE_NAME = "im_notification";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/notifications");
		public static final String ID = "id";
		public static final String SENDERID = "senderId";
		public static final String RECEIVEID = "receiveId";
		public static final String TIME = "time";
		public static final String UNREAD = "unread";
		public static final String STATUS = "status";
		public static final String TYPE = "type";
		public static final String DESCRIPTION = "description";
		public static final String GROUPID = "groupId";
		public static final String GROUPNO = "groupNo";
		public static final String GROUPNAME = "groupName";
		public static final String GROUPICON = "groupIcon";

	}
}
