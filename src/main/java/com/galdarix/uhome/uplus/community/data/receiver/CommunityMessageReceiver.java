/*
 * Receives push broadcasts and parses the intent's "data" extra as JSON into a Message. It reports
 * the message to ReceiveMsgManager, then routes it by the API type in its ext data. Comment and
 * like pushes become a CommunityPushMsgBean that is posted on the EventBus and cached. The five
 * group-application types become a CommunityNotification saved through NotificationManager. In
 * both paths a system notification is shown unless the "community_notice" flag in the "community"
 * preferences is true.
 */
package com.galdarix.uhome.uplus.community.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.community.data.cache.CommunityCache;
import com.galdarix.uhome.uplus.community.data.notification.CommunityNotification;
import com.galdarix.uhome.uplus.community.data.message.NotificationManager;
import com.galdarix.uhome.uplus.community.data.message.NotifyBuilderManager;
import com.galdarix.uhome.uplus.community.data.message.ReceiveMsgManager;
import com.galdarix.uhome.uplus.community.utils.EventBus;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区消息处理 广播接收器.
 * 接收jPush收到推送消息的广播 将消息进行分发处理.
 */

public class CommunityMessageReceiver extends BroadcastReceiver{
    private Context context;//上下文
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Must be set before dispatch, because both handlers read this field rather than
            // taking the context as a parameter.
            this.context = context;
            Message message = parseMessage(intent);// 解析消息
            ReceiveMsgManager.getInstance().onReceiveMsg(message);//收到消息的一个回调
            dispatchMessage(message);//分发消息
        } catch (JSONException e) {
            // Only a JSON failure is caught here, and it ends the whole receive: neither the
            // ReceiveMsgManager callback nor dispatch runs for that broadcast.
            e.printStackTrace();
        }
    }

    /**
     * 解析收到的推送消息.
     */
    private Message parseMessage(Intent intent) throws JSONException {
        String data = intent.getStringExtra("data");
        // A missing extra becomes an empty string, which JSONObject rejects with a JSONException
        // that onReceive catches.
        if (data == null) {
            data = "";
        }
        return Message.build(new JSONObject(data));
    }

    /**
     * 分发收到的消息
     */
    private void dispatchMessage(Message message){
        // Any API type not listed here is ignored with no action.
        switch (message.getBody().getExtData().getApi().getApiType()){
            case "COMMUNITY_USER_COMMMENT"://有人给你评论
                handleCommunityMessage(message);
                break;
            case "COMMUNITY_USER_LIKE"://有人给你点赞了
                handleCommunityMessage(message);
                break;
            case "USER_APPLY_JOIN_GROUP_WAIT":
                handleApplyMessage(message);
                break;
            case "USER_APPLY_JOIN_GROUP_NO_AUDIT":
                handleApplyMessage(message);
                break;
            case "USER_APPLY_JOIN_GROUP_AUDIT":
                handleApplyMessage(message);
                break;
            case "GROUP_REFUSE_JOIN":
                handleApplyMessage(message);
                break;
            case "GROUP_INVITE_USER":
                handleApplyMessage(message);
                break;
        }
    }

    private void handleCommunityMessage(Message message){
        CommunityPushMsgBean msgBean = new CommunityPushMsgBean(message);
        msgBean.setUnread(1);
        // isLogin and getCurrentUser are both waited on with blockingSingle, so this thread blocks
        // until each emits; with no logged-in user the id stays null.
        String userId = UserInjection.provideIsLogin().executeUseCase().blockingSingle()?
                UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle().getId():null;
        msgBean.setUserId(userId);
        // Subscribers get the bean before it is written to CommunityCache.
        EventBus.getInstance().post(msgBean);
        CommunityCache.getInstance(context).put(msgBean);
        if (!UpPreference.getInstance("community").getBoolean("community_notice")){
            NotifyBuilderManager.showNotification(context,msgBean);
        }
    }

    /**
     * Group-application pushes are saved as unread notifications before any system notification is
     * shown.
     */
    private void handleApplyMessage(Message message){
        CommunityNotification notification = new CommunityNotification(message);
        NotificationManager manager = NotificationManager.getInstance(context);
        notification.setUnread(true);
        manager.saveNotification(notification);

        if (!UpPreference.getInstance("community").getBoolean("community_notice")){
            NotifyBuilderManager.showNotification(context,notification);
        }
    }
}
