/*
 * Provides the JPush side of IMManager, which only receives: send, bindAlias and unBindAlias
 * return false, while initImSdk and stopService do nothing. receive takes the JSON payload from
 * the intent extras and chooses a handler by its integer "type". Each handler builds a PushInfo
 * stamped with the receive time, the current user id and an unread value of 0, then broadcasts it
 * under one fixed action.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.PushInfo;
import com.galdarix.uhome.uplus.message.push.jpush.JPushConstant;

import org.json.JSONObject;

public class IMJpushManager extends IMManager {
    /**
     * Shared instance; the Context from the first getInstance call is kept.
     */
    private static IMJpushManager im;
    private static final String TAG = "IMJpushManager";
    private Context mContext;

    private IMJpushManager(Context context) {
        super(context);
        this.mContext = context;
    }

    public static IMJpushManager getInstance(Context context) {
        if (im == null) {
            im = new IMJpushManager(context);
        }
        return im;
    }

    @Override
    public boolean send(String userId, MsgInfo msgInfo, int status) {
        //jpush has not send service
        return false;
    }

    @Override
    public void initImSdk() {

    }

    @Override
    public boolean bindAlias() {
        return false;
    }

    @Override
    public boolean unBindAlias() {
        return false;
    }

    @Override
    public void stopService(Context context) {

    }

    @Override
    public void receive(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Parses with the Context kept at construction, not one taken from the intent.
        analyseMessage(mContext, bundle);
    }

    /**
     * @Summary 对Jpush实现的透传消息或者通知消息的分析，拿到相应的参数
     * @param context
     * @param bundle
     */
    private void analyseMessage(Context context, Bundle bundle) {
        String payload = bundle.getString(JPushConstant.EXTRA_MESSAGE);
        Log.i(TAG, "payload is " + payload);
        HttpUtils httpUtils = HttpUtils.getInstance(context);
        try {
            JSONObject json = httpUtils.parseToJson(payload);
            // optInt gives 0 when "type" is missing or not a number, so such payloads go to
            // handleGeneralization. Types other than 0 and 1 are ignored, and parse errors are
            // only printed.
            int type = json.optInt("type");
            if (type == 0) {
                handleGeneralization(payload);
            } else if (type == 1) {
                handleMaintainCleanMsg(payload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Summary 处理优惠推送广播
     */
    private void handleGeneralization(String payload) {
        HttpUtils httpUtils = HttpUtils.getInstance(mContext);
        PushInfo pushInfo = null;
        // Any failure while parsing or reading the current user returns early, so no broadcast is
        // sent.
        try {
            JSONObject jsonObject = httpUtils.parseToJson(payload);
            pushInfo = new PushInfo(jsonObject);
            long time = System.currentTimeMillis();
            // The time is the moment of receipt in epoch milliseconds, as a string, not a value
            // from the payload.
            pushInfo.setTime(String.valueOf(time));
            String userId = UserManager.getInstance(mContext)
                    .getCurrentUser().getId();
            pushInfo.setUserId(userId);
            pushInfo.setUnread(0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent;
        intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.generalization");
        Bundle bundle = new Bundle();
        // Receivers read the PushInfo from the "data" extra.
        bundle.putSerializable("data", pushInfo);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);

    }

    /**
     * @Summary 处理保养打扫广播
     * @param payload
     */
    private void handleMaintainCleanMsg(String payload) {
        // Follows the same steps as handleGeneralization and broadcasts under the same action, so
        // the two types arrive in the same form.
        HttpUtils httpUtils = HttpUtils.getInstance(mContext);
        PushInfo pushInfo = null;
        try {
            JSONObject jsonObject = httpUtils.parseToJson(payload);
            pushInfo = new PushInfo(jsonObject);
            long time = System.currentTimeMillis();
            pushInfo.setTime(String.valueOf(time));
            String userId = UserManager.getInstance(mContext)
                    .getCurrentUser().getId();
            pushInfo.setUserId(userId);
            pushInfo.setUnread(0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent;
        intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.generalization");
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pushInfo);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);

    }

}
