/*
 * Receives new-message broadcasts, parses the MESSAGE string extra into an UpPushMessage and
 * queues only family api types on FamilyService. isAccept checks body, ext data and api for null
 * before isAcceptApi matches the type against a fixed set; any parse or runtime failure is logged
 * and the message is dropped.
 */
package com.galdarix.uhome.uplus.familymessage.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uppush.model.UpPushMessage;

public class FamilyEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.logger().debug("FamilyEventReceiver onReceive");

        String message = intent.getStringExtra("MESSAGE");
        UpPushMessage upPushMessage;
        try {
            // A parse failure here lands in the catch below, as does any failure while enqueueing.
            upPushMessage = UpPushMessage.build(message);
            if (!isAccept(upPushMessage)) return;
            startFamilyService(context, upPushMessage);
        } catch (Exception e) {
            Log.logger().warn("parse msg error:" + e);
        }
    }

    private void startFamilyService(Context context, UpPushMessage upPushMessage) {
        Intent i = new Intent(context, FamilyService.class);
        // The parsed object itself is put in the intent, and FamilyService reads it back with
        // getSerializableExtra.
        i.putExtra("message", upPushMessage);
        FamilyService.enqueueWork(context, i);
    }

    /**
     * 指定接受的消息
     *
     * @param message 消息体
     * @return true:接受, false:不接受
     */
    private boolean isAccept(UpPushMessage message) {
        if (message != null && message.getBody() != null && message.getBody().getExtData() != null
                && message.getBody().getExtData().getApi() != null) {
            String api = message.getBody().getExtData().getApi().getApiType();
            //过滤 指定主题
            return isAcceptApi(api);
        }

        return false;
    }

    private boolean isAcceptApi(String api) {
        // A null api type makes this switch throw, which onReceive's catch logs. Types such as
        // USER_REFUSE_JOIN_FAMILY and SHARE_DEVICE_TO_FAMILY are not listed, so they return false
        // and are never queued.
        switch (api) {
            case FamilyDataConstants.DELETE_FAMILY:
            case FamilyDataConstants.INVITE_USER_JOIN_FAMILY:
            case FamilyDataConstants.EXIT_FROM_FAMILY:
            case FamilyDataConstants.FAMILY_MANAGER_UPDATE:
            case FamilyDataConstants.DELETE_FAMILY_MEMBER:
            case FamilyDataConstants.APPLY_FOR_JOIN_FAMILY:
            case FamilyDataConstants.AGREE_JOIN_FAMILY:
            case FamilyDataConstants.UPDATE_FAMILY_NAME:
            case FamilyDataConstants.UPDATE_MEMBER_NAME:
                return true;
        }
        return false;
    }
}
