/*
 * Registers fixed-id pseudo-contacts as external conversations in the shared ConversationManager
 * singleton, and decides whether the current user should be alerted by, or should act on, a group
 * notification. Each add method looks up a conversation by its contact id, reuses it or creates a
 * blank one, sets the id and hands it back through putExternalConversation, so repeated calls keep
 * one entry per id. Both predicates compare the current user's id from UserManager with the
 * notification's master user id.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.Context;

import com.galdarix.uhome.im.ConversationManager;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.entity.NotificationGroupType;
import com.galdarix.uhome.im.entity.NotificationType;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

/**
 * 添加特殊对话（微软虚拟帐号、聊天服务帐号、新的好友以及群通知）的工具类，
 * 以及判断群组通知是否需要提醒、监听。
 */
public class IMHuanxinUtil {

	/**
	 * Reusing an existing object keeps whatever state that conversation already carries. The id is
	 * set in both cases so that a newly created object also gets it.
	 */
	public static void addXbInConversation() {
		Conversation exist = ConversationManager.getInstance().getConversationByContactId("MS_CORTANA");
		final Conversation conversation = exist == null ? new Conversation() : exist;
		conversation.setContactId("MS_CORTANA");
		ConversationManager.getInstance().putExternalConversation(conversation);
	}
	
	public static void addKefuInConversation() {
		Conversation exist = ConversationManager.getInstance().getConversationByContactId("haier_123");
		final Conversation conversation = exist == null ? new Conversation() : exist;
		conversation.setContactId("haier_123");
		ConversationManager.getInstance().putExternalConversation(conversation);
	}
	
	public static void addNotifacationInConversation(NotificationType type) {
		final Conversation conversation;
		// Only NEW_FRIEND gets its own entry; every other type, null included, shares the
		// group-notification entry.
		if (type == NotificationType.NEW_FRIEND) {
			Conversation exist = ConversationManager.getInstance().getConversationByContactId("NEW_PRIEND");
			conversation = exist == null ? new Conversation() : exist;
			conversation.setContactId("NEW_PRIEND");
		}else {
			Conversation exist = ConversationManager.getInstance().getConversationByContactId("GROUP_NOTIFACTION");
			conversation = exist == null ? new Conversation() : exist;
			conversation.setContactId("GROUP_NOTIFACTION");
		}
		ConversationManager.getInstance().putExternalConversation(conversation);
	}
	/**
	 * 自己助手退群组不在通知，群主退群组自己通知自己，群主编辑自己不在通知
	 */
	public static boolean isNotify(Context context, Notification nf) {
		NotificationGroupType gType = nf.getTypeGroup();
		boolean result = true;
		User user = UserManager.getInstance(context).getCurrentUser();
		String currBelong = user.getId();// 当前用户ID
		// Exit notices alert only the master. For example, current id "7" with master "7" gives
		// true, and master "9" gives false. Other group types stay true unless the edit-name rule
		// below clears the result.
		if (gType == NotificationGroupType.EXIT_GROUP) {// 退出群组
			if (currBelong.equals(nf.getMasterUserId())) {
				result = true;
			} else {
				result = false;
			}
		}
		// The master's own name edits do not notify the master.
		if (gType == NotificationGroupType.GROUP_EDIT_NAME && currBelong.equals(nf.getMasterUserId())) {
			result = false;
		}
		return result;

	}
	
	/**
	 * Returns false when the current user is the notification's master, otherwise true, whatever
	 * the group type.
	 */
	public static boolean isListener(Context context, Notification nf){
		boolean result = true;
		User user = UserManager.getInstance(context).getCurrentUser();
		String currBelong = user.getId();// 当前用户ID
		if(currBelong.equals(nf.getMasterUserId())){
			result = false;
		}
		return result;
	}
}
