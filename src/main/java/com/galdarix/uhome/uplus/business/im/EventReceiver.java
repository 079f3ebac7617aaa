/*
 * Processes home and family event broadcasts. The "data" extra is parsed into a MsgInfo, which
 * savMessage stores or merges, and which then drives updates to the current user. Kick-out events
 * move the user to the home id in the event's extra data and delete that home's messages.
 * Role-change events set the manager flag by comparing user ids, and membership or device events
 * mark the device list for reload. The IM listener then gets the message with the savMessage
 * result, and the notify setting controls both the chat notification and the conversation red
 * point.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.galdarix.uhome.uplus.event";
    public static final String DATA = "data";
    private static final String TAG = "EventReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
        String msg = intent.getStringExtra(DATA);

        User user = UserManager.getInstance(context).getCurrentUser();
        IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
        HttpUtils httpUtils = HttpUtils.getInstance(context);

        MsgInfo msgInfo = null;
        try {
            JSONObject json = httpUtils.parseToJson(msg);
            msgInfo = new MsgInfo(context, json);
            msgInfo.setTimestamp(System.currentTimeMillis());
            msgInfo.setUnread(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When parsing failed, nothing else runs: there is no store write, listener call or
        // notification.
        if (msgInfo == null) {
            return;
        }
        // This flag is passed to the listener below. It is false only when an already stored
        // invitation was updated in place instead of being saved as a new row.
        boolean flag = savMessage(context, msgInfo);
        if ("UPLUS_HOME_USER_KICKOUT".equals(msgInfo.getEventType())) {
            // The user is switched to the homeId from the event's extData and made manager there.
            // A missing key yields home id 0.
            long newId = getHomeId(msgInfo);
            user.setHomeId(context, newId);
            im.deleteMessageByHomeId(String.valueOf(newId), true);
            user.setManager(true);
            UserUtil.setCurrentIsManager(context, true);
        }
        if ("UPLUS_HOME_USER_CHANGED".equals(msgInfo.getEventType())) {
            String mCUrrentID = user.getId();
            String newId = getUserId(msgInfo);
            boolean mIsManager;
            // The user becomes manager only when their id equals the event's userId. For example,
            // current "42" with event userId "42" gives true; any other value, including "" when
            // the key is absent, gives false.
            if (mCUrrentID.equals(newId)) {
                mIsManager = true;
            } else {
                mIsManager = false;
            }
            user.setManager(mIsManager);
            UserUtil.setCurrentIsManager(context, mIsManager);
        }

        // 家庭管理事件
        handleFamilyEventMessage(context, msgInfo);

        if (im.mOnMsgReceiver != null) {
            im.mOnMsgReceiver.onMsgReceiver(msgInfo, flag);
        }

        // The same isNotify() value decides both whether a chat notification is shown and what is
        // passed to the conversation red point toggle.
        if (im.isNotify()) {
            im.showChatNotifaction(context, msgInfo);
        }
        RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.CONVERSATION);
        helper.toggleRedPoint(im.isNotify());
    }

    /**
     * Reads "homeId" from the message's eventExtData JSON. It returns 0 when the key is missing or
     * the text is not valid JSON.
     */
    private long getHomeId(MsgInfo msgInfo) {
        JSONObject extData;
        long homeId = 0;
        try {
            extData = new JSONObject(msgInfo.getEventExtData());
            if (extData != null) {
                homeId = extData.optLong("homeId", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return homeId;
    }

    /**
     * Reads "userId" from eventExtData. It returns "" when the key is missing and null when the
     * text cannot be parsed as JSON.
     */
    private String getUserId(MsgInfo msgInfo) {
        JSONObject extData;
        String userId = null;
        try {
            extData = new JSONObject(msgInfo.getEventExtData());
            if (extData != null) {
                userId = extData.optString("userId", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userId;
    }

    /**
     * Decides how an event is stored and returns whether it went in as a new message. Invitations
     * are matched on homeId, eventType and eventExtData. A match updates the timestamp, content
     * and option fields, clears optionAction and returns false; no match saves a new row.
     * Device-exit and unbind-change events are not stored but still return true. Every other type
     * is saved.
     */
    private boolean savMessage(Context context, MsgInfo info) {
        boolean flag = true;
        IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
        if ("UPLUS_HOME_USER_INVITE".equals(info.getEventType())) {
            List<KeyValuePair> wheres = new ArrayList<>();
            wheres.add(new KeyValuePair("homeId", info.getHomeId()));
            wheres.add(new KeyValuePair("eventType", info.getEventType()));
            wheres.add(new KeyValuePair("eventExtData", info.getEventExtData()));
            int counts = im.getMessageCounts(wheres);
            if (counts != 0) {
                ContentValues value = new ContentValues();
                value.put("timestamp", "" + System.currentTimeMillis());
                value.put("eventContent", info.getEventContent());
                value.put("optionContent", info.getOptionContent());
                value.put("optionAction", "");
                im.updateMessage(wheres, value);
                flag = false;
            } else {
                im.savMessage(info);
            }
        } else if ("UPLUS_ORDER_DEVEXIT".equals(info.getEventType())
                || "UPLUS_UNBINDDEV_CHANGE".equals(info.getEventType())) {
            // no-op
        } else {
            im.savMessage(info);
        }

        return flag;
    }

    private void handleFamilyEventMessage(Context context, MsgInfo info) {
        switch (info.getEventType()) {
            case "UPLUS_HOME_USER_JOINED": // 用户加入(被同意)
            case "UPLUS_HOME_USER_DELETED": // 管理端用户被踢出家庭的通知
            case "UPLUS_HOME_USER_EXITED": // 用户退出家庭
            case "UPLUS_HOME_USER_INVITE_REFUSED": // 用户邀请被拒绝
            case "UPLUS_HOME_USER_CHANGED": // 用户权限变更(角色变更)
            case "UPLUS_HOME_USER_INVITE_AGREE": // 用户同意被邀请
            case "UPLUS_HOME_USER_KICKOUT": // 被踢出家庭出现家庭为空

                // Membership events also reset the "load_success" preference to false. Device
                // events below only mark the device list for reload.
                PreferencesUtils.putBoolean(context, "load_success", false);
                DeviceManager deviceManager = UserManager.getInstance(context).getCurrentUser()
                        .getDeviceManager();
                deviceManager.setReload(true);
                break;
            case "UPLUS_HOME_DEVICE_JOINED": // 设备加入
            case "UPLUS_HOME_DEVICELIST_CHANGED": // 家庭设备更新
            case "UPLUS_HOME_DEVICE_EXITED": // 设备退出
            case "UPLUS_HOME_DEVICE_CHANGED": // 设备变更通知（设备名，设备类型，设备接口类型等有变更）
                deviceManager = UserManager.getInstance(context).getCurrentUser().getDeviceManager();
                deviceManager.setReload(true);
                break;
            default:
                break;
        }
    }
}
