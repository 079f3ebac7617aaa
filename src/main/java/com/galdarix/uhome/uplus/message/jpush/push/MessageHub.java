/*
 * Static hub that picks and starts the push SDK, holds the current user's details, forwards
 * reports, outgoing messages and fetches to their services, and dispatches received messages to
 * registered receivers. All state is static and shared. setUserParams must run before setAlias or
 * reportMessageStatus, and initPush must run before setAlias or unbindAlias.
 */
package com.galdarix.uhome.uplus.message.jpush.push;

import android.content.Context;

import com.galdarix.uhome.uplus.message.api.ScreenType;
import com.galdarix.uhome.uplus.message.jpush.api.UMessageManager;
import com.galdarix.uhome.uplus.message.api.UserInfo;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;
import com.galdarix.uhome.uplus.message.jpush.push.jpush.JPush;

import java.util.ArrayList;
import java.util.List;

public class MessageHub {

    public static PushInterface push;
    private static UserInfo userInfo;
    private static List<OnReceiveInterface> onReceiveInterfaceList = new ArrayList<>();

    //TODO 选择消息推送所用SDK
    private static final PushInterface.Push COMPANY = PushInterface.Push.JIGUANG;
    /**
     * COMPANY is fixed at JIGUANG, so the switch always builds a JPush. Any other value would
     * leave push null and skip init.
     */
    public static void initPush(Context context){
        switch (COMPANY){
            case JIGUANG:
                push = new JPush();
                break;
            default:
                push = null;
                break;
        }
        if (push != null){
            push.init(context);
        }
    }

    /**
     * Writes into the existing userInfo, so this throws NullPointerException if setUserParams has
     * not run yet.
     */
    public static void setAlias(String alias){
        userInfo.setUserId(alias);
        push.setAlias(alias);
    }

    public static void unbindAlias(){
        push.unbindAlias();
    }

    /**
     * Replaces userInfo entirely on each call. deviceId is stored as the device name and token as
     * the client id.
     */
    public static void setUserParams(String userId, String deviceId,
                                     ScreenType screenType, String token, String appPackage) {
        userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setDeviceName(deviceId);
        userInfo.setScreenType(screenType);
        userInfo.setClientId(token);
        userInfo.setAppPackage(appPackage);
        userInfo.setCollab3th(0);
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUmsUrl(String url){
        UMessageManager.umsUrl = url;
    }

    public static void reportMessageStatus(Context context , String msgId, int status){
        ReportService.report(context, msgId, status);
    }

    public static void sendMessage(Context context, String message){
        SendMessageService.send(context, message);
    }

    public static void getMessage(Context context, String msgId){
        GetMessageService.get(context, msgId);
    }

    public static List<OnReceiveInterface> getOnReceiveInterfaceList() {
        return onReceiveInterfaceList;
    }

    public static void addOnReceiveInterface(OnReceiveInterface onReceiveInterface){
        onReceiveInterfaceList.add(onReceiveInterface);
    }

    /**
     * Receivers run in registration order, skipping nulls, until one returns true. For [A, null,
     * B, C] where A returns false and B returns true, A and B run and C never sees the message.
     * Adding a receiver from inside receive makes this loop throw ConcurrentModificationException.
     */
    public static void issued(Context context, Message message){
        for(OnReceiveInterface onReceive : onReceiveInterfaceList){
            if(onReceive == null){
                continue;
            }
            boolean flag = onReceive.receive(context, message);
            if(flag)break;
        }
    }
}
