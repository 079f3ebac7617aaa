/*
 * Receives broadcasts, reads the msgName field from the JSON in the MESSAGE extra, and forwards
 * the intent to the camera plugin when the name is one of six doorbell, door, sync or video call
 * message types. Other names and messages that fail to parse are dropped without any action. The
 * action is only checked for being non-empty and logged; routing depends solely on msgName.
 */
package com.galdarix.uhome.uplus.shadow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.upshadow.integration.ShadowIntegrationInjection;

import org.json.JSONObject;

public class ShadowBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {//安防摄像头设备
        if (context != null && intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            Log.logger().debug("ShadowBroadcastReceiver onReceive action=" + action);
            // getMsgName never returns null, so switching on the string cannot throw. An empty
            // name simply matches no case.
            switch (getMsgName(intent)) {
                case "MAKE_VIDEO_CALL":
                case "SEC_DOORBELL_PRESS_REMIIND_C":
                case "SEC_DOORBELL_PRESS_REMIIND":
                case "SMARTDOOR_DEV_MSG":
                case "SYNC_MSG_STATUS":
                case "SEC_DOORBELL_PRESS_REMIIND_B":
                    // The original intent, with all its extras, is handed to the plugin named by
                    // CAMERA_PLUGIN.
                    ShadowIntegrationInjection.Companion.sendBroadcastToPlugin(ShadowResourceUtil.CAMERA_PLUGIN, intent);
                    break;
            }
        }
    }

    private String getMsgName(Intent intent) {
        String msgName = "";
        String message = intent.getStringExtra("MESSAGE");
        Log.logger().debug("ShadowBroadcastReceiver getMsgName message={}", message);
        // Malformed JSON or a missing msgName key throws JSONException. The catch below swallows
        // it and leaves the empty default.
        try {
            if (!TextUtils.isEmpty(message)) {
                msgName = new JSONObject(message).getString("msgName");

                Log.logger().debug("ShadowBroadcastReceiver getMsgName msgName={}", msgName);
            }
        } catch (Exception e) {
            // 消息解析失败时返回空名称
        }
        // Returns "" for a null or empty extra and for any parse failure, which makes the receiver
        // ignore the broadcast.
        return msgName;
    }
}
