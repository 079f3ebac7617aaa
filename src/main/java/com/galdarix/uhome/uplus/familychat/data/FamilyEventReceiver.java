/*
 * Broadcast receiver that applies family events routed by FamilyEventFilter. Each onReceive parses
 * the data extra into a PushMessage and dispatches on the api type, passing the api's string
 * params to one handler. Rename, member added and alias events become local broadcasts, which are
 * also handed to the registered OnEventListener. Invitations become an app-scoped broadcast. Leave
 * and removal events become robot ChatMessages sent to FamilyService with a flag.
 */
package com.galdarix.uhome.uplus.familychat.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.data.server.bean.FamilyBean;
import com.galdarix.uhome.uplus.family.data.server.bean.FamilyMemberBean;
import com.galdarix.uhome.uplus.family.data.server.bean.MemberBean;
import com.galdarix.uhome.uplus.family.domain.usecase.SetIsRefresh;
import com.galdarix.uhome.uplus.familychat.data.chatentity.ChatMessage;
import com.galdarix.uhome.uplus.familychat.data.evententity.ExtDataApi;
import com.galdarix.uhome.uplus.familychat.data.evententity.PushMessage;
import com.galdarix.uhome.uplus.familychat.data.listener.MessageListenerCenter;
import com.galdarix.uhome.uplus.familychat.data.listener.OnEventListener;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭事件消息接收器
 */

public class FamilyEventReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.galdarix.uhome.uplus.family.event";
    public static final String DATA = "data";
    /**
     * Context of the broadcast being handled. Each onReceive overwrites it before any handler uses
     * it for broadcasts, services or MessageDataHelper.
     */
    private Context ctx;
    /**
     * Obtained anew in processEvent for each event. updateFamilyName and deleteMember rely on it
     * being set there first.
     */
    private SetIsRefresh setIsRefresh;

    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        String originMessage = intent.getStringExtra(DATA);
        try {
            JSONObject message = new JSONObject(originMessage);
            PushMessage pushMessage = PushMessage.build(message);

            // 处理消息
            processEvent(pushMessage);

        } catch (JSONException e) {
            // Only JSONException is caught here: malformed JSON is logged and the event is
            // dropped.
            e.printStackTrace();
        }
    }

    /**
     * 处理家庭事件
     */
    private void processEvent(PushMessage pushMessage) {
        ExtDataApi api = pushMessage.getBody().getExtData().getApi();
        String apiType = api.getApiType();
        Map<String, String> params = api.getParams();
        setIsRefresh = FamilyInjection.provideSetIsRefresh();
        switch (apiType) {
            case FamilyDataConstants.UPDATE_FAMILY_NAME:// 家庭名字修改
                updateFamilyName(params);
                break;
            case FamilyDataConstants.AGREE_JOIN_FAMILY:// 添加家庭成员
                addFamilyMember(params);
                break;
            case FamilyDataConstants.EXIT_FROM_FAMILY:// 退出家庭
                exitFromFamily(params);
                break;
            case FamilyDataConstants.DELETE_FAMILY_MEMBER:// 踢出家庭
                deleteMember(params);
                break;
            case FamilyDataConstants.UPDATE_MEMBER_NAME:// 设置家庭用户别名
                updateMemberName(params);
                break;
            case FamilyDataConstants.INVITE_USER_JOIN_FAMILY:// 邀请用户加入家庭
                inviteMember(params);
                break;
            default:
                break;
        }
    }

    /**
     * 修改家庭名字
     */
    private void updateFamilyName(Map<String, String> params) {
        String familyInfo = params.get("familyInfo");
        // familyInfo is a JSON string inside the params map. Gson decodes it so the new family id
        // and name can be read.
        FamilyBean familyBean = new Gson().fromJson(familyInfo, FamilyBean.class);

        // 发送广播
        Intent intent = new Intent(FamilyDataConstants.ACTION_FAMILY_NAME_CHANGED);
        intent.putExtra("familyId", familyBean.getFamilyId());
        intent.putExtra("familyName", familyBean.getFamilyName());
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

        // The same intent object goes to the event listener in MessageListenerCenter. With no
        // listener registered, only the broadcast is sent.
        OnEventListener listener = MessageListenerCenter.getInstance().getOnEventListener();
        if (listener != null) {
            listener.onEvent(intent);
        }

        // A rename also sets the refresh flag to true. Member additions and alias changes do not.
        setIsRefresh.executeUseCase(true);
    }

    /**
     * 添加家庭成员
     */
    private void addFamilyMember(Map<String, String> params) {
        // 发送广播
        String familyMember = params.get("familyMember");
        FamilyMemberBean userInfo = new Gson().fromJson(familyMember, FamilyMemberBean.class);
        Intent intent = new Intent(FamilyDataConstants.ACTION_FAMILY_MEMBER_ADD);
        intent.putExtra("familyId", userInfo.getFamilyId());
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

        OnEventListener listener = MessageListenerCenter.getInstance().getOnEventListener();
        if (listener != null) {
            listener.onEvent(intent);
        }
    }

    /**
     * 退出家庭
     */
    private void exitFromFamily(Map<String, String> params) {
        String familyId = params.get("familyId");
        String memberId = params.get("memberId");

        boolean isDeleteOneself = isDeleteOneself(memberId);

        // The text here is always the member-left notice, and no event type is set, unlike in
        // deleteMember.
        ChatMessage chatMessage = createChatMessage(familyId,
                memberId, createTempMsgContent(false));

        // When the current user is the one who left, nothing is started. For another member,
        // FamilyService receives the notice with flag 1.
        if (!isDeleteOneself) {
            // 启动后台服务
            startFamilyService(chatMessage, 1);
        }
    }


    /**
     * 踢出家庭
     */
    private void deleteMember(Map<String, String> params) {
        String familyId = params.get("familyId");
        String memberId = params.get("memberId");

        boolean isDeleteOneself = isDeleteOneself(memberId);
        ChatMessage chatMessage = createChatMessage(familyId,
                memberId, createTempMsgContent(isDeleteOneself));
        setEventType(chatMessage, isDeleteOneself);

        if (isDeleteOneself) {
            clearMessage(familyId);
            // 家庭变化了
            setIsRefresh.executeUseCase(true);
        }
        // Example: a memberId equal to the current user's id gives the removed-you text, event
        // type 3, deletion of that family's stored messages, a refresh request and flag 3. Any
        // other id gives the member-left text, event type 0 and flag 2, and keeps the messages.
        int flag = isDeleteOneself ? 3
                : 2;

        startFamilyService(chatMessage, flag);
    }

    /**
     * 设置家庭用户别名
     */
    private void updateMemberName(Map<String, String> params) {
        // 发送广播
        String familyMember = params.get("familyMember");
        FamilyMemberBean familyMemberBean = new Gson().fromJson(familyMember, FamilyMemberBean.class);
        Intent intent = new Intent(FamilyDataConstants.ACTION_FAMILY_MEMBER_NAME_CHANGED);
        intent.putExtra("familyId", familyMemberBean.getFamilyId());
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

        OnEventListener listener = MessageListenerCenter.getInstance().getOnEventListener();
        if (listener != null) {
            listener.onEvent(intent);
        }
    }

    /**
     * 邀请用户加入家庭
     */
    private void inviteMember(Map<String, String> params) {
        String invitorInfo = params.get("invitorInfo");
        String familyInfo = params.get("familyInfo");
        String invitationCode = params.get("invitationCode");

        MemberBean invitor = new Gson().fromJson(invitorInfo, MemberBean.class);
        FamilyBean familyBean = new Gson().fromJson(familyInfo, FamilyBean.class);
        // The decoded inviter is set as the family's owner info before toFamily converts the bean
        // for the intent.
        familyBean.setFamilyOwnerInfo(invitor);

        Intent intent = new Intent("com.galdarix.uhome.uplus.family.invite");
        intent.putExtra("family", familyBean.toFamily());
        intent.putExtra("inviteCode", invitationCode);
        // Unlike the other events, this is a normal broadcast, not a LocalBroadcastManager one.
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    /**
     * 是否删除自己
     */
    private boolean isDeleteOneself(String memberId) {
        // blockingFirst waits on the calling thread until the current user is emitted. memberId
        // must be non-null, because equals is called on it.
        User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
        return memberId.equals(user.getId());
    }

    private String createTempMsgContent(boolean isDeleteOneself) {
        // true selects the notice that the current user was removed and lost control of other
        // members' devices. false selects the notice that a member left and their devices can no
        // longer be controlled.
        return isDeleteOneself ? "您已经被移出家庭，您失去了该家庭中其他成员设备的控制权" :
                "有人退出了&f家庭，您失去了该用户拥有设备的控制权";
    }

    /**
     * 创建一个ChatMessage
     */
    private ChatMessage createChatMessage(String familyId, String memberId, String content) {
        // Builds a notice with sender id MS_ROBOT and type PushMessage. The affected member's id
        // is kept as external data, the timestamp is local time and unread is set to 0.
        ChatMessage chatMessage = new ChatMessage(content);
        chatMessage.setFamilyId(familyId);
        chatMessage.setExternalData(memberId);
        chatMessage.setUserId("MS_ROBOT");
        chatMessage.setType("PushMessage");
        chatMessage.setTimestamp(System.currentTimeMillis());
        chatMessage.setUnread(0);

        return chatMessage;
    }

    private void setEventType(ChatMessage chatMessage, boolean isDeleteOneself) {
        // 3 when the current user was removed, 0 otherwise. Only deleteMember sets the event type.
        chatMessage.setEventType(isDeleteOneself ? 3
                : 0);

    }

    private void clearMessage(String familyId) {
        MessageDataHelper helper = new MessageDataHelper(ctx);
        helper.deleteMessageByFamilyId(familyId, true);
    }

    /**
     * 启动后台任务服务
     */
    private void startFamilyService(ChatMessage message, int flag) {
        // Flags passed here are 1 when another member left, 2 when another member was removed and
        // 3 when the current user was removed. ConversationReceiver passes 0 for chat messages.
        Intent intent = new Intent(ctx, FamilyService.class);
        intent.putExtra("message", message);
        intent.putExtra("flag", flag);
        ctx.startService(intent);
    }
}
