/*
 * Turns IM events for a logged-in user into local notifications through NotifyBuilder. System
 * notifications are passed to NotificationManager's listener and, depending on their kind, post a
 * group refresh to IMGroupManager through a Handler or store a gag period on the cached group. New
 * and offline chat messages are filtered by a preference and by the remind list before being
 * shown. onEvent returns false on every path.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.listener.ImEvent;
import com.galdarix.uhome.im.listener.ImEventListener;
import com.galdarix.uhome.im.listener.OnNotificationListener;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.im.GroupGag;
import com.galdarix.uhome.uplus.data.im.GroupInfo;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.List;

public class IMHuanxinReceiver  implements ImEventListener {
    private static final String TAG ="IMHuanxinReceiver";

    private Context mContext;


    public IMHuanxinReceiver(Context context){
        mContext = context;
    }

    @Override
    public boolean onEvent(ImEvent event) {
        // While no user is logged in, every event is ignored.
        if(!UserManager.getInstance(mContext).isLogin(mContext)){
            return false;
        }
        if(ImEvent.EventType.NEW_SYSTEM_MESSAGE == event.getType()) {
            Notification notification = (Notification) event.getData();
            NotificationManager nm = NotificationManager.getInstance();
            // The type is set from the attached EMMessage before the listener sees the
            // notification.
            notification.setType(NotificationManager.getNotificationTypeByMsgType(notification.getAttrs()));
            OnNotificationListener listener = nm.getOnNotificationListener();
            if(listener != null){
                listener.onNotify(notification);
            }
            // The group is found by treating the message recipient as a group number. Only cached
            // groups are refreshed, and the refresh is posted to myHandler instead of being called
            // here.
            if(NotificationManager.isUserJoinGroupNotification(notification.getAttrs())){
                IMGroupManager imGroupManager = IMGroupManager.getInstance(mContext);
                EMMessage emMessage = notification.getAttrs();
                GroupInfo groupInfo = imGroupManager.getGroup(emMessage.getTo());
                if(groupInfo != null) {
                    final String groupId = groupInfo.getGroup().getGroupId();
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = groupId;
                    myHandler.sendMessage(msg);
                }
            }
            // A save-type notification is shown only when the community_notice preference is false
            // (its default is true); otherwise the gag check below is tried.
            if(NotificationManager.isNotificationSaveType(notification.getAttrs())
                    && !PreferencesUtils.getBoolean(mContext.getApplicationContext(), "community_notice", true)) {
                NotifyBuilder.showNotifaction(mContext, notification);
            } else if(NotificationManager.isGroupGanNotification(notification.getAttrs())){
                IMGroupManager imGroupManager = IMGroupManager.getInstance(mContext);
                EMMessage emMessage = notification.getAttrs();
                GroupInfo groupInfo = imGroupManager.getGroup(emMessage.getTo());
                // The gag period is set on the GroupInfo held in IMGroupManager's cache, so later
                // getGroup calls see it; this happens only when the notification's userId equals
                // the current user's id.
                if(groupInfo != null) {
                    String uid = UserManager.getInstance(mContext).getCurrentUser().getId();
                    if(uid.equals(emMessage.getStringAttribute("userId",null))) {
                        GroupGag gag = new GroupGag();
                        gag.setBeginTime(emMessage.getStringAttribute("beginTime",null));
                        gag.setEndTime(emMessage.getStringAttribute("endTime",null));
                        groupInfo.setGroupGag(gag);
                    }
                }
            }
        } else {
            com.galdarix.uhome.im.entity.Message message = null;
            if(ImEvent.EventType.NEW_MESSAGE == event.getType()) {
                message = (com.galdarix.uhome.im.entity.Message) event.getData();
            }else if(ImEvent.EventType.OFFLINE_MESSAGE == event.getType()){
                List<com.galdarix.uhome.im.entity.Message> messages =
                        (List<com.galdarix.uhome.im.entity.Message>) event.getData();
                if(messages == null || messages.size() == 0){
                    return false;
                }
                // Only the last message of an offline batch is shown.
                message = messages.get(messages.size() - 1);
            }
            if(message == null){
                return false;
            }

            // When kf_switch is true (default false), messages from this sender are dropped with
            // no notification.
            if ("haier_123".equals(message.getSenderId())
                    && PreferencesUtils.getBoolean(mContext, "kf_switch", false)) {
                return false;
            }
            boolean isNotified = false;
            // Remind ids are comma separated, and each entry equal to the user's id shows a
            // notification. For example, "u1,,u2" for user u2 skips the empty entry and notifies
            // once for u2.
            if (message.getRemindEId() != null) {
                String uid = UserManager.getInstance(mContext).getCurrentUser().getId();
                String[] ids = message.getRemindEId().split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (!TextUtils.isEmpty(ids[i])) {
                        if (ids[i].equals(uid)) {
                            isNotified = true;
                            NotifyBuilder.showNotifaction(mContext, message);
                        }
                    }
                }
            }

            // A message that does not remind the current user is still shown once.
            if (!isNotified) {
                NotifyBuilder.showNotifaction(mContext, message);
            }
        }
        return false;
    }

    /**
     * Created with no Looper argument, the Handler uses the Looper of the thread that builds the
     * receiver, so refreshGroup runs on that thread; what 0 carries the group id in obj.
     */
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                String groupId = (String) msg.obj;
                IMGroupManager.getInstance(mContext).refreshGroup(groupId, null);
            }
        }
    };
}
