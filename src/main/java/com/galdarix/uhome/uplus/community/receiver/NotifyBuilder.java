/*
 * Builds and shows Android notifications for four kinds of input: IM chat messages, IM system
 * notifications, community push beans and push Messages. Each showNotifaction sets title, text and
 * ticker from its input, adds default sound, vibration and lights, attaches a tap PendingIntent
 * from the matching getPendingIntent overload, and posts under one shared id. The tap target of
 * the first three depends on the KEY_IM_HUANXIN_LOGIN preference written by
 * CommunityLoginReceiver. The NotificationManager kept in a static field lets removeNotifaction
 * cancel the current notification.
 */
package com.galdarix.uhome.uplus.community.receiver;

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
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.community.CommunityMsgNoticeActivity;
import com.galdarix.uhome.uplus.community.IMCozeActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.community.http.IMGroupManager;
import com.galdarix.uhome.uplus.community.old.util.HTConstants;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;

public class NotifyBuilder {

    /**
     * Every overload posts under this id, so a new notification replaces the one already shown
     * instead of stacking.
     */
    private static final int NOTIFYID_COZE = 0;
    /**
     * Reassigned on each show; stays null until the first one, which removeNotifaction relies on.
     */
    private static NotificationManager mNotificationManager;
    private static NotifyBuilder mNotifyBuilder;

    private NotifyBuilder() {

    }

    /**
     * Creates the instance lazily on first call; every other member is static and does not use it.
     */
    public static NotifyBuilder getInstance() {
        if (mNotifyBuilder == null) {
            mNotifyBuilder = new NotifyBuilder();
        }
        return mNotifyBuilder;
    }

    /**
     * Both names are looked up from the receiver id, which serves as the conversation id for
     * groups and single chats alike.
     */
    private static String getTitle(Context context, Message message) {
        IMGroupManager imm = IMGroupManager.getInstance(context);
        String memberName = imm.getMemberName(message.getReceiverId(), message.getSenderId());
        String groupName = imm.getGroupName(message.getReceiverId());
        ContactManager manager = ContactManager.getInstance();
        Contact contact = manager.getContactById(message.getReceiverId());

        String title = "";

        // A Person receiver means a one-to-one chat titled by the sender's member name; any other
        // contact, including none found, is titled by the group name.
        if (contact instanceof Person) {
            title = memberName;
        } else {
            title = groupName;
        }
        return title;
    }

    /**
     * For a single chat returns the text or the voice label; for a group it prefixes the sender
     * name and a full-width colon, e.g. "Amy：hello".
     */
    private static String getContent(Context context, Message message) {
        IMGroupManager imm = IMGroupManager.getInstance(context);
        String memberName = imm.getMemberName(message.getReceiverId(), message.getSenderId());
        String groupName = imm.getGroupName(message.getReceiverId());
        ContactManager manager = ContactManager.getInstance();
        Contact contact = manager.getContactById(message.getReceiverId());

        String content = null;

        // Single chats have no image case, so an image, like any other type, leaves content null.
        if (contact instanceof Person) {
            if (MessageContentType.TEXT == message.getContentType()) {
                TextContent tContext = (TextContent) message.getContent();
                content = tContext.getText();
            } else if (MessageContentType.VOICE == message.getContentType()) {
                content = context.getString(R.string.voice_show);
            }

        } else {
            if (MessageContentType.TEXT == message.getContentType()) {
                TextContent tContext = (TextContent) message.getContent();
                content = memberName + "：" + tContext.getText();
            } else if (MessageContentType.VOICE == message.getContentType()) {
                content = memberName + "：" + context.getString(R.string.voice_show);
            } else if (MessageContentType.IMAGE == message.getContentType()) {
                content = memberName + "：" + context.getString(R.string.image_show);
            }
        }
        // Null for unhandled content types, which gives the notification no text or ticker.
        return content;
    }

    public static void showNotifaction(Context context, Message message) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(getTitle(context, message));
        // getContent runs twice, for text and ticker, repeating the group and contact lookups.
        builder.setContentText(getContent(context, message));
        builder.setTicker(getContent(context, message));
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.community_ic_notify);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();

        // Set on the built Notification rather than the builder; a null intent from
        // getPendingIntent leaves the notification with no tap action.
        notification.contentIntent = getPendingIntent(context, message);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Uses the shared id, so an earlier notification of any kind is replaced.
        mNotificationManager.notify(NOTIFYID_COZE, notification);
    }

    /**
     * The title is always the fixed group-notification string, and the description fills both text
     * and ticker.
     */
    public static void showNotifaction(Context context, com.galdarix.uhome.im.entity.Notification notificationBean) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.group_notification));
        builder.setContentText(notificationBean.getDescription());
        builder.setTicker(notificationBean.getDescription());
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.community_ic_notify);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_ALL);
        android.app.Notification notification = builder.build();

        notification.contentIntent = getPendingIntent(context, notificationBean);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFYID_COZE, notification);
    }

    /**
     * Only the text varies with the type; the ticker is always the bean's content.
     */
    public static void showNotifaction(Context context, CommunityPushMsgBean communityPushMsgBean) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.community_message_notifaction));
        // A like from "Bob" reads "Bob" plus the like string; every other apiType, compared
        // case-insensitively, gets the comment string.
        if (communityPushMsgBean.getApiType().equalsIgnoreCase("COMMUNITY_USER_LIKE")) {
            builder.setContentText(communityPushMsgBean.getNickname() + context.getString(R.string.community_message_like_release));
            builder.setTicker(communityPushMsgBean.getContent());
        } else {
            builder.setContentText(communityPushMsgBean.getNickname() + context.getString(R.string.community_message_comment_other));
            builder.setTicker(communityPushMsgBean.getContent());
        }

        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.community_ic_notify);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_ALL);
        android.app.Notification notification = builder.build();

        notification.contentIntent = getPendingIntent(context, communityPushMsgBean);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFYID_COZE, notification);
    }

    /**
     * Title, text and ticker all come from the message body's view section.
     */
    public static void showNotifaction(Context context, com.galdarix.uhome.uplus.message.jpush.entity.Message message) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(message.getBody().getView().getTitle());
        builder.setContentText(message.getBody().getView().getContent());
        builder.setTicker(message.getBody().getView().getContent());

        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.community_ic_notify);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_ALL);
        android.app.Notification notification = builder.build();

        notification.contentIntent = getPendingIntent(context, message);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFYID_COZE, notification);
    }

    /**
     * When the IM flag is set a tap opens the chat for this receiver id; otherwise it goes to the
     * main activity with tab index 2, but only if checkLogin returns true.
     */
    private static PendingIntent getPendingIntent(Context context, Message message) {
        Intent intent = null;
        // Defaults to false, so the IM-login path is taken only after a successful IM login was
        // recorded.
        if (UpPreference.getInstance("community").getBoolean(HTConstants.KEY_IM_HUANXIN_LOGIN, false)) {
            intent = new Intent(context, IMCozeActivity.class);
            intent.putExtra("contactId",message.getReceiverId());
        } else {
            // intent is still null when passed to checkLogin here.
            if (AuthHelper.getInstance().checkLogin(context, intent)) {
                intent = new Intent("com.galdarix.uhome.uplus.intent.action.MainActivity");
                intent.putExtra("intent_tab_index", 2);
            }
        }
        // Request code 0 is shared by all overloads; Android treats pending intents that differ
        // only in extras as the same one, so the flag argument decides what happens to an existing
        // one.
        PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(context, 0,
                intent, 0x10000000);
        return pendingIntent;
    }

    /**
     * Unlike the chat overload, the logged-in path opens the message notice screen with no extras.
     */
    private static PendingIntent getPendingIntent(Context context, com.galdarix.uhome.im.entity.Notification notification) {
        Intent intent = null;
        if (UpPreference.getInstance("community").getBoolean(HTConstants.KEY_IM_HUANXIN_LOGIN, false)) {
            intent = new Intent(context, CommunityMsgNoticeActivity.class);
        } else {
            if (AuthHelper.getInstance().checkLogin(context, intent)) {
                intent = new Intent("com.galdarix.uhome.uplus.intent.action.MainActivity");
                intent.putExtra("intent_tab_index", 2);
            }
        }
        PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(context, 0,
                intent, 0x10000000);
        return pendingIntent;
    }

    private static PendingIntent getPendingIntent(Context context, CommunityPushMsgBean communityPushMsgBean) {
        Intent intent = null;
        if (UpPreference.getInstance("community").getBoolean(HTConstants.KEY_IM_HUANXIN_LOGIN, false)) {
            intent = new Intent(context, CommunityMsgNoticeActivity.class);
        } else {
            if (AuthHelper.getInstance().checkLogin(context, intent)) {
                intent = new Intent("com.galdarix.uhome.uplus.intent.action.MainActivity");
                intent.putExtra("intent_tab_index", 2);
            }
        }
        PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(context, 0,
                intent, 0x10000000);
        return pendingIntent;
    }

    /**
     * Never returns null: the skip-message activity is always the target, whatever the login
     * state.
     */
    private static PendingIntent getPendingIntent(Context context, com.galdarix.uhome.uplus.message.jpush.entity.Message message) {
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.intent.action.SkipMessageActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole push Message is carried as an extra for the target activity.
        intent.putExtra("Message", message);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, 0x10000000);
        return pendingIntent;
    }

    /**
     * Cancels only the shared id, and does nothing until some notification has been shown in this
     * process.
     */
    public static void removeNotifaction() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFYID_COZE);
        }
    }
}
