/*
 * Defines the string codes for group-join notifications, both as plain constants and as a Type
 * enum whose toString returns the matching code, so either form yields the same text, e.g.
 * Type.GROUP_REFUSE_JOIN.toString() equals GROUP_REFUSE_JOIN.
 */
package com.galdarix.uhome.uplus.community.data.database;

public class NotificationMessageConstant {
	/**
	 * 用户要求加入群 等待 有自动审核
	 */
	public final static String USER_APPLY_JOIN_GROUP_WAIT = "USER_APPLY_JOIN_GROUP_WAIT";
	/**
	 * 用户要求加入群 等待 无审核
	 */
	public final static String USER_APPLY_JOIN_GROUP_NO_AUDIT = "USER_APPLY_JOIN_GROUP_NO_AUDIT";
	/**
	 * 用户要求加入群 已批准
	 */
	public final static String USER_APPLY_JOIN_GROUP_AUDIT = "USER_APPLY_JOIN_GROUP_AUDIT";
	/**
	 * 群主拒绝 用户申请加入
	 */
	public final static String GROUP_REFUSE_JOIN = "GROUP_REFUSE_JOIN";
	/**
	 * 接收别人邀请加入群（回复）
	 */
	public final static String GROUP_INVITE_USER = "GROUP_INVITE_USER";
	
	public enum Type {
		/**
		 * 用户申请加群后，群主未审核通知（生成者、接收者、群昵称）
		 */
		USER_APPLY_JOIN_GROUP_WAIT(NotificationMessageConstant.USER_APPLY_JOIN_GROUP_WAIT),
		/**
		 * 用户申请加群后，群主未审核通知（生成者、接收者、群昵称）
		 */
		USER_APPLY_JOIN_GROUP_NO_AUDIT(NotificationMessageConstant.USER_APPLY_JOIN_GROUP_NO_AUDIT),
		/**
		 * 用户申请加群后，群主已同意通知（生成者、接收者、群昵称）
		 */
		USER_APPLY_JOIN_GROUP_AUDIT(NotificationMessageConstant.USER_APPLY_JOIN_GROUP_AUDIT),
		/**
		 * 群主拒绝用户的申请给用户发的通知（生成者、接收者、群昵称）
		 */
		GROUP_REFUSE_JOIN(NotificationMessageConstant.GROUP_REFUSE_JOIN),
		/**
		 * 邀请用户加入群的通知
		 */
		GROUP_INVITE_USER(NotificationMessageConstant.GROUP_INVITE_USER);

		/**
		 * The code string given to the constructor; each one equals its constant's own name, so
		 * toString gives the same text as name().
		 */
		private final String desc;

		private Type(String status) {
			this.desc = status;
		}

		@Override
		public String toString() {
			return desc;
		}
	}

}
