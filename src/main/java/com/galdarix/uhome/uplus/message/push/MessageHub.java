/*
 * Static entry point for push messaging: initPush creates and starts the provider, setUserParams
 * fills the UserInfo that the JPush callback and ReportService read, and setAlias and unbindAlias
 * bind the user on the provider. initPush and setUserParams must both run before setAlias,
 * unbindAlias or reportMessageStatus, because push and userInfo stay null until then. Received
 * messages reach listeners through the list kept here, which JPushReceiver walks.
 */
package com.galdarix.uhome.uplus.message.push;

import android.content.Context;

import com.galdarix.uhome.uplus.message.api.ScreenType;
import com.galdarix.uhome.uplus.message.api.UMessageManager;
import com.galdarix.uhome.uplus.message.api.UserInfo;
import com.galdarix.uhome.uplus.message.push.jpush.JPush;

import java.util.ArrayList;
import java.util.List;

public class MessageHub {
    private static List<OnReceiveInterface> onReceiveInterfaceList = new ArrayList<>();
    private static UserInfo userInfo;
    /**
     * Fixed to JIGUANG, so initPush always creates a JPush.
     */
    private static final PushInterface.Push COMPANY = PushInterface.Push.JIGUANG;
    public static PushInterface push;

    public static void initPush(Context ctx) {
        switch (COMPANY) {
            case JIGUANG:
                push = new JPush();
                break;
            default:
                push = null;
        }
        if (push != null) {
            push.init(ctx);
        }
    }

    public static void setAlias(String tag) {
        // The user id is updated before the provider call because a pending JPush bind retry
        // re-reads it when it fires.
        userInfo.setUserId(tag);
        push.setAlias(tag);
    }

    public static void unbindAlias() {
        push.unbindAlias();
    }

    public static void setUserParams(String userId, String deviceType, ScreenType screenType, String deviceId, String packageName) {
        userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setDeviceName(deviceType);
        userInfo.setScreenType(screenType);
        userInfo.setClientId(deviceId);
        userInfo.setAppPackage(packageName);
        userInfo.setCollab3th(0);
    }

    public static void setUmsUrl(String umsUrl) {
        UMessageManager.umsUrl = umsUrl;
    }

    public static void reportMessageStatus(Context context, String msgId, int status) {
        ReportService.report(context, msgId, status);
    }

    public static void sendMessage(Context context, String msgContent) {
        SendMessageService.send(context, msgContent);
    }

    public static List<OnReceiveInterface> getOnReceiveInterfaceList() {
        return onReceiveInterfaceList;
    }

    /**
     * No duplicate or null check; listeners are tried in the order added, and JPushReceiver skips
     * nulls.
     */
    public static void addOnReceiveInterface(OnReceiveInterface onReceiveInterface) {
        onReceiveInterfaceList.add(onReceiveInterface);
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }
}
