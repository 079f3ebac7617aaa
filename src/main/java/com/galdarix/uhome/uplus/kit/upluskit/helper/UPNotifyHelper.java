package com.galdarix.uhome.uplus.kit.upluskit.helper;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;

/**
 * 把用户领域的变化(如 UserLogout, UserInfoRefreshed)以应用内广播通知出去, 由关心的页面和容器注册接收.
 */
public class UPNotifyHelper {
    public static final String ACTION_NOTIFY_MESSAGE = "com.galdarix.uhome.uplus.kit.NOTIFY_MESSAGE";
    public static final String EXTRA_MESSAGE_NAME = "messageName";

    private final Context context;

    public UPNotifyHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void notifyMessage(String messageName) {
        UPlusKitLog.logger().info("UPNotifyHelper notifyMessage {}", messageName);
        Intent intent = new Intent(ACTION_NOTIFY_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE_NAME, messageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
