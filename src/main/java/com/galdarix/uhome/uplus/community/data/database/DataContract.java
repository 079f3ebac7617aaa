/*
 * Names the CommunityPushMessage table and its columns, plus the SQL fragments that Persistence
 * joins into that table's CREATE statement, so the schema and the DAO queries share one set of
 * names.
 */
package com.galdarix.uhome.uplus.community.data.database;

import android.provider.BaseColumns;

public final class DataContract {

	/**
	 * Ends with a comma, so name + TEXT gives a full column definition with its separator, e.g.
	 * "nickname TEXT,", and the next column can be appended directly.
	 */
	public static final String TEXT = " TEXT,";
	public static final String COMMA = ",";
	/**
	 * Has no trailing comma, so a column typed with it needs COMMA after it unless it is the last
	 * column.
	 */
	public static final String TYPE_INT = " INTEGER";
	/**
	 * Used for the BaseColumns _id column, so every row gets its own increasing integer key, apart
	 * from the message's "id" text column.
	 */
	public static final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT";

	/**
	 * Inner class that defines the table contents
	 */
	public static final class CommunityPushMessage implements BaseColumns {
		public static final String TABLE_NAME = "CommunityPushMessage";
		public static final String PUSH_ID = "id"; // 记录ID
		public static final String PUSH_USER_ID = "pushUserId"; // 推送消息时的用户id
		public static final String API_TYPE = "apiType"; // 记录类型
		public static final String USER_ID = "userId"; // 记录所属用户的userId
		public static final String NICK_NAME = "nickname"; // 操作用户的昵称
		public static final String TIME = "time";
		public static final String AVATAR = "avatar"; // 操作用户的头像
		public static final String COMMUNITYID = "communityId"; // 社区ID
		public static final String CONTENT = "content"; // 发帖内容
		public static final String TYPE = "type";
		public static final String GROUP_ID = "groupId"; // 群id
		public static final String GROUP_NAME = "groupName"; // 群名称
		public static final String GROUP_ICON = "groupIcon"; // 群图标
		public static final String COMMENTID = "commentId"; // 评论id
		public static final String COMMMENTEDID = "commentedId"; // 被评论者id
		public static final String COMMENTCONTENT = "commentContent"; // 评论内容
		public static final String REPLIEDUSERID = "repliedUserId"; // 被回复人Id
		public static final String REPLIEDUSERNAME = "repliedUserName"; // 被回复人昵称
		public static final String REPLIEDCOMMENTCONTENT = "repliedCommentContent"; // 被回复内容
		public static final String LINKPHOTOURL = "linkPhotoUrl"; // 链接头像地址
		public static final String LINKTITLE = "linkTitle"; // 链接标题
		public static final String LINKURL = "linkUrl"; // 链接地址
		public static final String PHOTOURL = "photoUrl"; // 详情图片地址
		public static final String CREATETIME = "createTime";
		public static final String UNREAD = "unread"; // 是否已阅
		
	}
	

	public DataContract() {
	}

}
