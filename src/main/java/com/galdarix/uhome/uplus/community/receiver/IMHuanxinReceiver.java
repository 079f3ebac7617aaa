/*
 * Listens for IM events and acts only on new system messages while a user is logged in. Each such
 * notification is typed from its attributes and forwarded to NotificationManager's listeners. A
 * user asking to join a known group schedules a group refresh through the handler. Save-type
 * notifications show a system notification unless muted; otherwise a gag notice that names the
 * current user stores its begin and end times on the cached group.
 */
package com.galdarix.uhome.uplus.community.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.easemob.chat.EMMessage;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.listener.ImEvent;
import com.galdarix.uhome.im.listener.ImEventListener;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.data.im.GroupGag;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.http.IMGroupManager;
import com.galdarix.uhome.uplus.community.old.util.HTConstants;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class IMHuanxinReceiver implements ImEventListener {
    private static final String TAG = "IMHuanxinReceiver";

    private Context mContext;

    public IMHuanxinReceiver(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Created with no Looper, so it runs on the looper of the thread that constructs this
     * receiver, and group refreshes happen there rather than on the event thread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String groupId = (String) msg.obj;
                IMGroupManager.getInstance(mContext).refreshGroup(groupId, null);
            }
        }
    };

    @Override
    public boolean onEvent(ImEvent event) {
        // Checked synchronously on every event, including the ones ignored below.
        boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();

        if (isLogin && ImEvent.EventType.NEW_SYSTEM_MESSAGE == event.getType()) {
            Notification notification = (Notification) event.getData();
            NotificationManager nm = NotificationManager.getInstance();
            // The type must be set before listeners are notified so they see the derived value.
            notification.setType(NotificationManager
                    .getNotificationTypeByMsgType(notification.getAttrs()));
            nm.notifyEventListeners(notification);

            if (NotificationManager.isUserJoinGroupNotification(notification.getAttrs())) { //群组成员发起加群
                IMGroupManager imGroupManager = IMGroupManager.getInstance(mContext);
                EMMessage emMessage = notification.getAttrs();
                GroupInfoBean comGroup = imGroupManager.getGroup(emMessage.getTo());
                // Groups not held by IMGroupManager are skipped and no refresh is scheduled.
                if (comGroup != null) {
                    String groupId = comGroup.getGroupId();
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = groupId;
                    // what 0 is the only code handleMessage acts on, with the group id carried in
                    // obj.
                    myHandler.sendMessage(msg);
                }
            }

            // The gag branch below is an else, so a notification that passes this test never has
            // its gag times applied.
            if (NotificationManager.isNotificationSaveType(notification.getAttrs()) && !UpPreference.getInstance(
                    "community").getBoolean(HTConstants.KEY_COMMUNITY_NOTICE)) { // 显示系统通知
                NotifyBuilder.showNotifaction(mContext, notification);
            } else if (NotificationManager.isGroupGanNotification(notification.getAttrs())) {
                IMGroupManager imGroupManager = IMGroupManager.getInstance(mContext);
                EMMessage emMessage = notification.getAttrs();
                GroupInfoBean comGroup = imGroupManager.getGroup(emMessage.getTo());
                if (comGroup != null) {
                    User user = UserInjection.provideGetCurrentUser().executeUseCase()
                                                 .blockingSingle();
                    String userId = user.getId();
                    // Only a gag naming the current user is stored; a missing "userId" attribute
                    // gives null and never matches.
                    if (userId.equals(emMessage.getStringAttribute("userId", null))) {
                        GroupGag groupGag = new GroupGag();
                        groupGag.setBeginTime(emMessage.getStringAttribute("beginTime", null));
                        groupGag.setEndTime(emMessage.getStringAttribute("endTime", null));
                        comGroup.setGroupGag(groupGag);
                    }
                }
            }
        }
        // Returns false for every event, whatever was handled.
        return false;
    }
}
