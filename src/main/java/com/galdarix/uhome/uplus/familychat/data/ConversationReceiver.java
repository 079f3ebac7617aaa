/*
 * Broadcast receiver for family chat messages routed by ConversationFilter. It builds a
 * ChatMessage from the raw JSON in the data extra and stamps it with the local receive time. It
 * then stores the message, raises the family's red point count and starts FamilyService with the
 * message and flag 0, in that order. The context from each onReceive is kept in ctx for the helper
 * methods.
 */
package com.galdarix.uhome.uplus.familychat.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.familychat.data.chatentity.ChatMessage;

import org.json.JSONObject;

/**
 * 家庭群聊信息接收器
 */

public class ConversationReceiver extends BroadcastReceiver {

    private Context ctx;

    public static final String ACTION = "com.galdarix.uhome.uplus.family.conversation";
    public static final String DATA = "data";
    /**
     * Public and static. Each received message overwrites it with the data object's taskFrameId,
     * before the ChatMessage is built.
     */
    public static String taskFrameId;

    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        String originMessage = intent.getStringExtra(DATA);
        try {
            JSONObject message = new JSONObject(originMessage);
            JSONObject data = message.optJSONObject("data");
            taskFrameId = data.optString("taskFrameId");

            ChatMessage chatMessage = new ChatMessage(message);
            chatMessage.setTimestamp(System.currentTimeMillis());
            chatMessage.setUnread(0);

            // 保存消息到数据库
            saveMessage(chatMessage);
            // 显示红点提示
            showRedPoint(chatMessage);
            // 启动后台服务
            startFamilyService(chatMessage);

        }catch (Exception e){
            // Any exception, including one from a message with no data object, is printed, and
            // nothing is saved or started for that message.
            e.printStackTrace();
        }
    }

    private void saveMessage(ChatMessage message) {
        new MessageDataHelper(ctx).saveMessage(message);
    }

    /**
     * 显示红点提示
     */
    private void showRedPoint(ChatMessage message) {
        RedPointManager redPointManager = RedPointManager.getInstance();
        // The count rises only when the family already has a node in the red point tree. Other
        // families get no red point.
        if (redPointManager.getRedPointTree().search(message.getFamilyId()) != null)
            redPointManager.increaseRedPointCount(message.getFamilyId());
    }

    /**
     * 启动家庭服务处理消息
     */
    private void startFamilyService(ChatMessage message) {
        Intent intent = new Intent(ctx, FamilyService.class);
        intent.putExtra("message", message);
        intent.putExtra("flag", 0);
        ctx.startService(intent);
    }
}
