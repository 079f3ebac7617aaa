/*
 * Abstract base for IM back ends. It holds the listener fields that subclasses call from
 * receiveMessage, wraps the UplusProvider singleton for counting, reading, updating, deleting and
 * saving messages, and builds the single message notification. Subclasses supply the SDK
 * operations (initialization, sending, alias bind and unbind, stopping the service) and feed
 * incoming intents to receiveMessage. They then use the storage helpers, and either
 * showNotifaction or showRemind depending on isNotify. Storage calls and showRemind use the
 * constructor's context, while showNotifaction uses the context it is given.
 */
package com.galdarix.uhome.uplus.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.EventMessage;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.database.UplusProvider;
import com.galdarix.uhome.uplus.ui.UPlusMainActivity;

import java.util.List;

public abstract class IMManager {

    /**
     * Fixed notification id: every showNotifaction posts under it, so a new message replaces the
     * previous notification, and removeNotifaction(NOTIFY_MSG_HOME) clears it.
     */
    public static final int NOTIFY_MSG_HOME = 0;
    /**
     * Listener fields are protected so subclasses call them directly; each may be null, and the
     * callers check before use.
     */
    protected OnMsgReplyReceiver mOnMsgReplyReceiver;
    protected OnMsgReceiver mOnMsgReceiver;
    protected OnBindReceiver mOnBindReceiver;
    protected OnUnBindReceiver mOnUnBindReceiver;
    protected OnUserChangedReceiver mOnUserChangedReceiver;
    /**
     * Set only by showNotifaction, so removeNotifaction does nothing before the first notification
     * has been shown.
     */
    private NotificationManager mNotificationManager;
    /**
     * Small icon for the notification; it stays zero until setIcon is called.
     */
    protected int icon;
    private Context mContext;
    /**
     * Defaults to false, so no notification is posted until setNotify(true) is called.
     */
    private boolean isNotify;
    public static boolean isDirect;

    public IMManager(Context context) {
        this.mContext = context;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Delegates with a null filter list and leaves its meaning to the provider.
     */
    public int getMessageCounts() {
        return getMessageCounts(null);
    }

    /**
     * Each KeyValuePair is a column-and-value filter passed to the provider's count; trimMessage
     * uses it to detect duplicate invites.
     */
    public int getMessageCounts(List<KeyValuePair> wheres) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.getMsgCounts(wheres);
    }

    public List<MsgInfo> getMessage(String homeId) {
        return getMessage(homeId, 0);
    }

    /**
     * The shorter overloads fill in 0 for startIndex and maxCount and pass them unchanged to the
     * provider.
     */
    public List<MsgInfo> getMessage(String homeId, int startIndex) {
        return getMessage(homeId, startIndex, 0);
    }

    public List<MsgInfo> getMessage(String homeId, int startIndex, int maxCount) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.getMsgList(homeId, startIndex, maxCount);
    }

    public boolean putMessageById(String id, ContentValues values) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.updateMsgById(id, values);
    }

    public boolean putMessageByUserId(String userId, ContentValues values) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.updateMsgByUserId(userId, values);
    }

    public boolean putMessageByHomeId(String homeId, ContentValues values) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.updateMsgByHomeId(homeId, values);
    }

    public boolean putMessageByTaskId(String taskId, ContentValues values) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.updateMsgByTaskId(taskId, values);
    }

    /**
     * Updates the rows matched by the same kind of filter list that getMessageCounts takes; the
     * boolean is the provider's result.
     */
    public boolean putMessage(List<KeyValuePair> wheres, ContentValues values) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.updateMsg(wheres, values);
    }

    public boolean deleteMessageByHomeId(String homeId) {
        return deleteMessageByHomeId(homeId, false);
    }

    /**
     * The one-argument overload passes deleteAll as false; trimMessage passes true after a
     * kick-out or an accepted invite.
     */
    public boolean deleteMessageByHomeId(String homeId, boolean deleteAll) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.deleteMessageByHomeId(homeId, deleteAll);
    }

    public boolean saveMessage(MsgInfo info) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.saveMsg(info);
    }

    /**
     * Compares as strings: the current home id is a long written in decimal, so home 42 matches
     * only "42" and not "042", and a null home id on the message never matches.
     */
    public boolean isMyMessage(MsgInfo info) {
        String homeId = String.valueOf(UserManager.getInstance(mContext)
                .getCurrentUser().getHomeId());
        return homeId.equals(info.getHomeId());
    }

    public void setOnMsgReplyReceiver(OnMsgReplyReceiver onMsgReplyReceiver) {
        this.mOnMsgReplyReceiver = onMsgReplyReceiver;
    }

    public OnMsgReplyReceiver getOnMsgReplyReceiver() {
        return mOnMsgReplyReceiver;
    }


    public void setOnMsgReceiver(OnMsgReceiver mOnMsgReceiver) {
        this.mOnMsgReceiver = mOnMsgReceiver;
    }

    public OnMsgReceiver getOnMsgReceiver() {
        return mOnMsgReceiver;
    }

    public void removeMessageReceiver() {
        this.mOnMsgReceiver = null;
    }

    public void setOnBindReceiver(OnBindReceiver onBindReceiver) {
        this.mOnBindReceiver = onBindReceiver;
    }

    public OnBindReceiver getOnBindReceiver() {
        return mOnBindReceiver;
    }

    public void setOnUnBindReceiver(OnUnBindReceiver onUnBindReceiver) {
        this.mOnUnBindReceiver = onUnBindReceiver;
    }

    public OnUnBindReceiver getOnUnBindReceiver() {
        return mOnUnBindReceiver;
    }

    public void setOnUserChangedReceiver(OnUserChangedReceiver onUserChangedReceiver) {
        this.mOnUserChangedReceiver = onUserChangedReceiver;
    }

    public OnUserChangedReceiver getOnUserChangedReceiver() {
        return mOnUserChangedReceiver;
    }

    public void removeOnUserChangedReceiver() {
        this.mOnUserChangedReceiver = null;
    }


    /**
     * Operations each back end implements; IMGetuiManager performs them through its SDK and
     * reports later outcomes from receiveMessage.
     */
    public abstract void initImSdk();

    public abstract boolean sendMessage(MsgInfo info, String messageId);

    public abstract void stopService(Context context);

    public abstract boolean bindAlias();

    public abstract boolean unBindAlias();

    /**
     * Receivers must listen for "com.galdarix.uhome.uplus.event" and read the Serializable "event"
     * extra.
     */
    protected void sendEventMsgBroadcast(EventMessage msg) {
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.event");
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", msg);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }

    public abstract void receiveMessage(Intent intent);

    public interface OnMsgReplyReceiver {
        public void onMsgReplyReceiver(boolean result);
    }

    public interface OnMsgReceiver {
        /**
         * refresh is false when an incoming message updated an existing row rather than adding a
         * new one.
         */
        public void onMsgReceiver(MsgInfo info, boolean refresh);
    }

    public interface OnBindReceiver {
        /**
         * In IMGetuiManager, state is one of its IM_STATE_ constants.
         */
        public void onBind(int state);
    }

    public interface OnUnBindReceiver {
        public void onUnBind(int state);
    }

    public interface OnUserChangedReceiver {
        public void onUserChanged();
    }


    public boolean isNotify() {
        return isNotify;
    }


    public void setNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }


    /**
     * Sets the notification's fields directly: sound and vibration defaults, auto-cancel, and a
     * content intent that opens UPlusMainActivity with the "notification" extra set to true.
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the extra is applied fresh each
     * time.
     */
    public void showNotifaction(Context context, MsgInfo info) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(context, UPlusMainActivity.class);
        i.putExtra("notification", true);
        PendingIntent pI = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        //建立通知栏
        Notification.Builder notification = new Notification.Builder(context);
        android.app.Notification notify = notification.getNotification();
        notify.icon = icon;
        notify.tickerText = getNotifyText(info);
        notify.when = System.currentTimeMillis();
        notify.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        notify.contentIntent = pI;

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_im);
        contentView.setImageViewResource(R.id.iv_head, R.drawable.ic_launcher);

        // The sender name falls back from note name to name, then to the robot's name string for
        // MS_ROBOT, then to a placeholder string. The sender is searched among the users of the
        // message's home, so its homeId must parse as a long; if no user matches, tv_name keeps
        // the layout's text. A message without a user id is labelled with the xiao_u string.
        if (!TextUtils.isEmpty(info.getUserId())) {
            UplusProvider up = UplusProvider.getInstance(context);
            List<User> users = up.getUserList(Long.parseLong(info.getHomeId()));
            for (User user : users) {
                if (user.getId().equals(info.getUserId())) {
                    String name = null;
                    if (!TextUtils.isEmpty(user.getNoteName())) {
                        name = user.getNoteName();
                    } else {
                        name = user.getName();
                    }
                    if (TextUtils.isEmpty(name)) {
                        if ("MS_ROBOT".equalsIgnoreCase(user.getId())) {
                            name = context.getString(R.string.xiao_bing);
                        }
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = context.getString(R.string.nothing_name);
                    }
                    contentView.setTextViewText(R.id.tv_name, name);

                    break;
                }
            }
        }else{

            contentView.setTextViewText(R.id.tv_name,context.getString(R.string.xiao_u));
        }
        contentView.setTextViewText(R.id.tv_content, getNotifyText(info));
        notify.contentView = contentView;
        mNotificationManager.notify(NOTIFY_MSG_HOME, notify);
    }

    public void removeNotifaction(int notification_id) {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notification_id);
        }
    }

    /**
     * Picks the text by message type. Types 1 and 5 use the text content cut to 32 characters (a
     * 40-character text shows its first 32), which must not be null. Type 2 uses the robot's name
     * plus a fixed picture phrase, type 3 the URL and type 4 the event content. Any other type, or
     * an empty result, falls back to a fixed new-message text.
     */
    private String getNotifyText(MsgInfo info) {
        String msg = null;
        switch (info.getMsgType()) {
            case 1:
            case 5:
                msg = info.getTextContent();
                if (msg.length() > 32) {
                    msg = msg.substring(0, 32);
                }
                break;
            case 2:
                msg = getXbName() + "发送了一个图片";
                break;
            case 3:
                msg = info.getUrlContent();
                break;
            case 4:
                msg = info.getEventContent();
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "您有一条新消息";
        }
        return msg;
    }

    /**
     * Plays the default notification sound once, through the application context, without posting
     * a notification.
     */
    protected void showRemind() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(mContext.getApplicationContext(), notification);
        r.play();
    }

    /**
     * Stores str as a text message (type 1) from MS_ROBOT in the current home. The task id and
     * message id are both i written in decimal, so that one number finds the row through
     * putMessageByTaskId or putMessageById; the send status starts at 0.
     */
    public void savXbMessage(String str, int i) {
        long homeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();
        MsgInfo m = new MsgInfo(mContext, str);
        m.setHomeId(String.valueOf(homeId));
        m.setUserId("MS_ROBOT");
        m.setMsgType(1);
        m.setTimestamp(System.currentTimeMillis());
        m.setTaskId(i + "");
        m.setMsgId(i + "");
        m.setSendStatus(0);
        saveMessage(m);
    }

    /**
     * Resolves the robot's display name: note name, then name, then the xiao_bing string. The
     * MS_ROBOT user must exist in the provider, because it is dereferenced directly.
     */
    private String getXbName() {
        UplusProvider up = UplusProvider.getInstance(mContext);
        User user = up.getUserByUserId("MS_ROBOT");
        String name = null;
        if (!TextUtils.isEmpty(user.getNoteName())) {
            name = user.getNoteName();
        } else {
            name = user.getName();
        }
        if (TextUtils.isEmpty(name)) {
            name = mContext.getString(R.string.xiao_bing);
        }

        return name;
    }

}
