/*
 * Builds and posts the community's system notification for either a push message bean or a stored
 * notification record, always under one fixed ID so each new notification replaces the last. Both
 * paths create a NotificationCompat builder with the same title, icon and defaults, then attach a
 * PendingIntent whose target depends on whether the user is logged in. The static system
 * NotificationManager field is set by each show call, which lets removeNotifaction cancel the
 * posted notification later.
 */
package com.galdarix.uhome.uplus.community.data.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.galdarix.uhome.uplus.community.CommunityMsgNoticeActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.community.data.notification.CommunityNotification;
import com.galdarix.uhome.uplus.community.data.database.NotificationMessageConstant;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;

public class NotifyBuilderManager {
	private static NotifyBuilderManager mNotifyBuilderManager;
	/**
	 * Stays null until a show method runs, so removeNotifaction does nothing before that.
	 */
	private static android.app.NotificationManager mNotificationManager;
	/**
	 * Shared by every post and by the cancel, so at most one of these notifications is shown at a
	 * time.
	 */
	private static final int NOTIFYID_COZE = 0;

	private NotifyBuilderManager() {

	}

	public static NotifyBuilderManager getInstance() {
		if (mNotifyBuilderManager == null) {
			mNotifyBuilderManager = new NotifyBuilderManager();
		}
		return mNotifyBuilderManager;
	}

	public static void showNotification(Context context, CommunityPushMsgBean pushMsgBean) {



		mNotificationManager = (android.app.NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);


		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getString(R.string.community_message_notifaction));
		// apiType must be non-null; any type other than the like type gets the comment wording.
		if (pushMsgBean.getApiType().equalsIgnoreCase("COMMUNITY_USER_LIKE")) {
			builder.setContentText(pushMsgBean.getNickname() + context.getString(R.string.community_message_like_release));
			builder.setTicker(pushMsgBean.getContent());
		} else {
			builder.setContentText(pushMsgBean.getNickname() + context.getString(R.string.community_message_comment_other));
			builder.setTicker(pushMsgBean.getContent());
		}
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(R.drawable.com_ic_notify);
		builder.setPriority(Notification.PRIORITY_DEFAULT);
		builder.setDefaults(Notification.DEFAULT_ALL);

		Notification notify = builder.build();

		// Set on the built Notification rather than on the builder; tapping it opens the activity
		// chosen by login state.
		notify.contentIntent = getPendingIntent(context, pushMsgBean);

		// Assigning replaces any flags the builder set and leaves only auto-cancel, so a tap
		// dismisses the notification.
		notify.flags = Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(NOTIFYID_COZE, notify);

	}

	public static void showNotification(Context context, CommunityNotification pushMsgBean)
	{
		mNotificationManager = (android.app.NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getString(R.string.community_message_notifaction));

		// May be null when the record's type matches none of the known types.
		builder.setContentText(getNotificationContentByMsgType(context, pushMsgBean));

		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(R.drawable.com_ic_notify);
		builder.setPriority(Notification.PRIORITY_DEFAULT);
		builder.setDefaults(Notification.DEFAULT_ALL);

		Notification notify = builder.build();

		notify.contentIntent = getPendingIntent(context);

		notify.flags = Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(NOTIFYID_COZE, notify);
	}

	private static PendingIntent getPendingIntent(Context context) {
		Intent intent;
		// A logged-out user gets the main screen's action with tab index 1; a logged-in user gets
		// the notice list.
		if (!AuthHelper.getInstance().checkLogin(context, null))
		{
			intent=new Intent("com.galdarix.uhome.uplus.intent.action.MainActivity");
			intent.putExtra("intent_tab_index", 1);
		}
		else
		{
			intent = new Intent(context, CommunityMsgNoticeActivity.class);

		}

		// Request code 0 is reused, and FLAG_CANCEL_CURRENT replaces any earlier matching intent
		// so the new extras take effect.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntent;
	}

	private static PendingIntent getPendingIntent(Context context,
	                                              CommunityPushMsgBean pushMsgBean) {
		Intent intent;
		// Makes the same choice as the other overload with the branches swapped; the push bean is
		// not read.
		if (AuthHelper.getInstance().checkLogin(context, null))
		{
			  intent = new Intent(context, CommunityMsgNoticeActivity.class);

		}
		else
		{
			 intent=new Intent("com.galdarix.uhome.uplus.intent.action.MainActivity");
			intent.putExtra("intent_tab_index", 1);
		}

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntent;
	}


	/**
	 * Returns null for a null notification or an unmatched type; otherwise it formats the string
	 * for that type with the group name, e.g. a GROUP_REFUSE_JOIN record for group "A" yields the
	 * failed-join text filled with "A".
	 */
	public static String getNotificationContentByMsgType(Context context, CommunityNotification notification)
	{
		String content = null;
		if (notification != null)
		{
			String msgType = notification.getType();
			String groupName = notification.getGroupName();


			if(NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_WAIT.toString().equalsIgnoreCase(msgType)){
				content = String.format(context.getString(R.string.group_notification_remind_wait), groupName);
			}
			else if (NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_AUDIT.toString().equalsIgnoreCase(msgType)
					|| NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_NO_AUDIT.toString().equalsIgnoreCase(notification.getType())){

				content = String.format(context.getString(R.string.group_notification_remind_joined), groupName);
			}
			else if(NotificationMessageConstant.Type.GROUP_REFUSE_JOIN.toString().equalsIgnoreCase(msgType)){
				content = String.format(context.getString(R.string.group_notification_remind_failed), groupName);
			}
			else if(NotificationMessageConstant.Type.GROUP_INVITE_USER.toString().equalsIgnoreCase(msgType)){
				// The first placeholder gets an empty string and the group name fills the second.
				content = String.format(context.getString(R.string.group_notification_remind_invite), "", groupName);
			}

		}
		return content;
	}

	public static void removeNotifaction() {
		// Guards against a cancel before any notification was shown.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFYID_COZE);
		}
	}

}
