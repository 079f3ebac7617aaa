/*
 * Builds and posts Android status-bar notifications for four inputs: an IM message, an IM group
 * notification, a community push and a message-centre push. Each public showNotifaction overload
 * fills a NotificationCompat builder and attaches a tap action from its matching private
 * getPendingIntent overload. The IM and community overloads choose that action from the
 * "imHuanxinLogin" preference and the login check, and may return no action at all. All four post
 * under the same id, so a new notification replaces the one shown before it. The static
 * mNotificationManager is stored by every show call and read by removeNotifaction.
 */
package com.galdarix.uhome.uplus.business.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.galdarix.uhome.im.ContactManager;
import com.galdarix.uhome.im.entity.Contact;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.MessageContentType;
import com.galdarix.uhome.im.entity.Person;
import com.galdarix.uhome.im.entity.TextContent;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.CommunityMsgNoticeActivity;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.ui.activity.ChatKfActivity;
import com.galdarix.uhome.uplus.ui.activity.SkipMessageActivity;
import com.galdarix.uhome.uplus.ui.activity.UPlusMainActivity;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

/**
 * 通知栏信息
 */
public class NotifyBuilder {
    /**
     * Lazily created holder for getInstance; the static show and remove methods work without it.
     */
    private static NotifyBuilder mNotifyBuilder;
    /**
     * Assigned on every showNotifaction call. Until one has run it stays null, and
     * removeNotifaction then cancels nothing.
     */
    private static NotificationManager mNotificationManager;
    /**
     * removeNotifaction cancels this same id, so it removes whichever of the four kinds was posted
     * last.
     */
    private static final int NOTIFYID_COZE = 0;  // 顶部哪个通知都是这一个id，会覆盖

    private NotifyBuilder() {

    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static NotifyBuilder getInstance() {
        if (mNotifyBuilder == null) {
            mNotifyBuilder = new NotifyBuilder();
        }
        return mNotifyBuilder;
    }

    /**
     * 自定义通知栏
     */
    public static void showNotifaction(Context context, Message msg) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);//获得通知管理器
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);// 使用v7包
        // getContent is called twice, once for the text and once for the ticker, and each call
        // repeats the group and contact lookups.
        mBuilder.setContentTitle(getTitle(context, msg));
        mBuilder.setContentText(getContent(context, msg));
        mBuilder.setTicker(getContent(context, msg));
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.ic_notify);
        // Priority 0 is the default notification priority.
        mBuilder.setPriority(0);
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notify = mBuilder.build();
        // This may be null when getPendingIntent finds no target, and tapping the notification
        // then opens nothing.
        notify.contentIntent = getPendingIntent(context, msg);
        notify.flags = Notification.FLAG_AUTO_CANCEL; //点击后自动取消
        mNotificationManager.notify(NOTIFYID_COZE, notify);//显示通知
    }

    /**
     * Picks the tap target for an IM message. When the preference flag is true, only a message
     * whose receiver id equals the fixed literal opens ChatKfActivity, with that id as "contactId"
     * and contactType 1. Any other receiver gets no intent. When the flag is false and checkLogin
     * returns true, the main activity opens on tab index 2. In all other cases null is returned.
     */
    private static PendingIntent getPendingIntent(Context context, Message msg) {
        Intent intent = null;
        if (PreferencesUtils.getBoolean(context, "imHuanxinLogin", false)) {
            if ("haier_123".equals(msg.getReceiverId())) {
                intent = new Intent(context, ChatKfActivity.class);
                intent.putExtra("contactId", msg.getReceiverId());
                intent.putExtra("contactType", 1);
            }

        } else {
            // The intent is still null when it is passed to checkLogin here.
            if (UserUtil.checkLogin(context, intent)) {
                intent = new Intent(context, UPlusMainActivity.class);
                intent.putExtra("intent_tab_index", 2);
            }

        }
        if (intent == null) {
            return null;
        }
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
        // the tap carries the extras of the newest message.
        PendingIntent intent1 = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return intent1;
    }

    /**
     * Both the sender's member name and the group name are looked up on every call. The contact is
     * then looked up by receiver id: a Person gets the member name, while any other contact,
     * including null, gets the group name.
     */
    private static String getTitle(Context context, Message msg) {
        IMGroupManager imGroupManager = IMGroupManager.getInstance(context);
        String personName = imGroupManager.getMemberName(msg.getReceiverId(), msg.getSenderId());
        String groupName = imGroupManager.getGroupName(msg.getReceiverId());
        ContactManager contactManager = ContactManager.getInstance();
        Contact contact = contactManager.getContactById(msg.getReceiverId());
        String lastMsgTitle;
        if (contact instanceof Person) {
            lastMsgTitle = personName;
        } else {
            lastMsgTitle = groupName;
        }
        return lastMsgTitle;
    }

    /**
     * For a one-to-one chat (Person), a text message shows its text and a voice message shows a
     * fixed resource string. In every other case the sender's member name and a full-width colon
     * go in front. An image in a one-to-one chat, or any type not listed, leaves the content null.
     */
    private static String getContent(Context context, Message msg) {
        IMGroupManager imGroupManager = IMGroupManager.getInstance(context);
        String personName = imGroupManager.getMemberName(msg.getReceiverId(), msg.getSenderId());
        imGroupManager.getGroupName(msg.getReceiverId());
        ContactManager contactManager = ContactManager.getInstance();
        Contact contact = contactManager.getContactById(msg.getReceiverId());
        //根据联系人类型获取消息前缀
        String content = null;
        if (contact instanceof Person) {
            if (MessageContentType.TEXT == msg.getContentType()) {
                // Assumes every TEXT message carries a TextContent; any other content type would
                // throw a ClassCastException here.
                TextContent tContext = (TextContent) msg.getContent();
                content = tContext.getText();
            } else if (MessageContentType.VOICE == msg.getContentType()) {
                content = context.getString(R.string.voice_show);

            }
        } else {
            if (MessageContentType.TEXT == msg.getContentType()) {
                TextContent tContext = (TextContent) msg.getContent();
                // For example, member name "X" and text "ok" give "X：ok".
                content = personName + "：" + tContext.getText();
            } else if (MessageContentType.VOICE == msg.getContentType()) {
                content = personName + "：" + context.getString(R.string.voice_show);
            } else if (MessageContentType.IMAGE == msg.getContentType()) {
                content = personName + "：" + context.getString(R.string.image_show);
            }

        }
        return content;
    }

    /**
     * 自定义通知栏
     */
    public static void showNotifaction(Context context, com.galdarix.uhome.im.entity.Notification notificationBean) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);//获得通知管理器
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);// 使用v7包
        mBuilder.setContentTitle(context.getString(R.string.group_notification));
        mBuilder.setContentText(notificationBean.getDescription());
        mBuilder.setTicker(notificationBean.getDescription());
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.ic_notify);
        mBuilder.setPriority(0);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notify = mBuilder.build();
        notify.contentIntent = getPendingIntent(context, notificationBean);
        notify.flags = Notification.FLAG_AUTO_CANCEL; //点击后自动取消
        mNotificationManager.notify(NOTIFYID_COZE, notify);//显示通知
    }


    /**
     * Same routing rule as the community overload below. The flag opens
     * CommunityMsgNoticeActivity, and a passed login check opens main tab 2. The early return
     * inside the login branch builds the same PendingIntent as the shared code at the end.
     */
    private static PendingIntent getPendingIntent(Context context, com.galdarix.uhome.im.entity.Notification notificationBean) {
        Intent intent = null;
        if (PreferencesUtils.getBoolean(context, "imHuanxinLogin", false)) {
            intent = new Intent(context, CommunityMsgNoticeActivity.class);
        } else {
            if (UserUtil.checkLogin(context, intent)) {
                intent = new Intent(context, UPlusMainActivity.class);
                intent.putExtra("intent_tab_index", 2);
                return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
        }
        if (intent == null) {
            return null;
        }

        PendingIntent intent1 = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return intent1;

    }

    /**
     * The title is fixed. The text is the sender's nickname plus a "liked" suffix when apiType
     * equals COMMUNITY_USER_LIKE (case-insensitive), and a comment suffix otherwise. The ticker is
     * always the raw content. getApiType must not return null, or equalsIgnoreCase throws.
     */
    public static void showNotifaction(Context context, CommunityPushMsgBean communityPushMsgBean) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);//获得通知管理器
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);// 使用v7包
        mBuilder.setContentTitle(context.getString(R.string.community_message_notifaction));

        if (communityPushMsgBean.getApiType().equalsIgnoreCase("COMMUNITY_USER_LIKE")){
            mBuilder.setContentText(communityPushMsgBean.getNickname() + context.getString(R.string.community_message_like_release));
            mBuilder.setTicker(communityPushMsgBean.getContent());
        }else {
            mBuilder.setContentText(communityPushMsgBean.getNickname() + context.getString(R.string.community_message_comment_other));
            mBuilder.setTicker(communityPushMsgBean.getContent());
        }
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.ic_notify);
        mBuilder.setPriority(0);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notify = mBuilder.build();
        notify.contentIntent = getPendingIntent(context, communityPushMsgBean);
        notify.flags = Notification.FLAG_AUTO_CANCEL; //点击后自动取消
        mNotificationManager.notify(NOTIFYID_COZE, notify);//显示通知
    }

    /**
     * When the preference flag is true, a tap opens CommunityMsgNoticeActivity. Otherwise it opens
     * main tab 2 if checkLogin passes, and returns null if it fails.
     */
    private static PendingIntent getPendingIntent(Context context, CommunityPushMsgBean communityPushMsgBean) {
        Intent intent = null;
        if (PreferencesUtils.getBoolean(context, "imHuanxinLogin", false)) {
            intent = new Intent(context, CommunityMsgNoticeActivity.class);
        } else {
            if (UserUtil.checkLogin(context, intent)) {
                intent = new Intent(context, UPlusMainActivity.class);
                intent.putExtra("intent_tab_index", 2);
            }
        }
        if (intent == null) {
            return null;
        }
        PendingIntent intent1 = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return intent1;
    }



    /**
     * 移除通知
     */
    public static void removeNotifaction() {
        // The manager is only set once a notification has been shown, so before that this call
        // does nothing.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFYID_COZE);
        }
    }

    /**
     * 接收到的消息通知    普通消息
     */
    public static void showNotifaction(Context context, com.galdarix.uhome.uplus.message.entity.Message updPushMessage) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);//获得通知管理器
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);// 使用v7包
        mBuilder.setContentTitle(updPushMessage.getBody().getView().getTitle());
        mBuilder.setContentText(updPushMessage.getBody().getView().getContent());
        mBuilder.setTicker(updPushMessage.getBody().getView().getContent());
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.ic_notify);
        mBuilder.setPriority(0);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notify = mBuilder.build();
        notify.contentIntent = getPendingIntent(context, updPushMessage);
        notify.flags = Notification.FLAG_AUTO_CANCEL; //点击后自动取消
        mNotificationManager.notify(NOTIFYID_COZE, notify);//显示通知
    }

    /**
     * 消息中心中跳转
     */
    private static PendingIntent getPendingIntent(Context context, com.galdarix.uhome.uplus.message.entity.Message updPushMessage) {
        // Unlike the other overloads, this target does not depend on login state: every tap opens
        // SkipMessageActivity.
        Intent intent = new Intent(context, SkipMessageActivity.class);
        // NEW_TASK lets the activity start from a notification tap, which comes from outside any
        // existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole message travels under the key "Message" for SkipMessageActivity to read.
        intent.putExtra("Message", updPushMessage);
        PendingIntent intent1 = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return intent1;
    }

}
