/*
 * Turns push messages into scene-change signals. The app-wide instance listens for new-message
 * broadcasts and ignores them while no user is logged in. It parses the MESSAGE extra as a push
 * message; for scene messages it sends a PUSH_MESSAGE_TO_H5 broadcast asking for a scene list
 * update. Scene messages and family or device sharing changes both make it send a scene-changed
 * local broadcast. An instance built with a page reacts to that scene-changed broadcast by
 * recreating the page.
 */
package com.galdarix.uhome.uplus.smartscene.data.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;
import com.galdarix.uhome.uppush.model.ExtData;
import com.galdarix.uhome.uppush.model.ExtDataApi;
import com.galdarix.uhome.uppush.model.UpPushMessage;

import org.json.JSONObject;

public class SceneMessageReceiver extends BroadcastReceiver {

    private static final String SCENE_MESSAGE_ACTION = "com.galdarix.uhome.uplus.message.SCENE_CHANGED";
    private static final String SCENE_MESSAGE_TYPE = "IFTTTSCENE";
    private static final String SCENE_MESSAGE_BSM = "SCENE_BSM";
    private static final String SCENE_MESSAGE_FAMILY = "SHARE_DEVICE_TO_FAMILY";
    private static final String SCENE_MESSAGE_DEVICE = "DELETE_FAMILY_SHARE_DEVICE";

    /** The scene page that listens for scene changes, or null for the app-wide message receiver. */
    private android.app.Activity page;

    public SceneMessageReceiver() {
    }

    /**
     * Receiver of a scene page: when the scenes change the page is built again, so it loads them
     * anew.
     */
    public SceneMessageReceiver(android.app.Activity page) {
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A page instance handles scene-changed here and returns. Any other action still falls
        // through to the new-message branch below, and the app-wide instance never takes this
        // branch.
        if (page != null && SCENE_MESSAGE_ACTION.equals(intent.getAction())) {
            if (!page.isFinishing()) {
                page.recreate();
            }
            return;
        }
        if (TextUtils.equals(intent.getAction(),"com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE")) {
            if (!SceneCommonUtil.isLogin()) { // if not login , return , can not parse message
                return;
            }

            // Any exception while reading or parsing is caught and logged, so a malformed message
            // only produces a log line.
            try {
                String data = intent.getStringExtra("MESSAGE");
                if (TextUtils.isEmpty(data)) { // if message data is empty , return
                    return;
                }
                Log.logger().info("message data  :" + data);

                parseMessageData(context, data);
            } catch (Exception e) {
                Log.logger().info("parse error :" + e);
            }
        }
    }

    /**
     *  parse message data
     * @param message: UpPush Message
     */
    private void parseMessageData(Context context, String message) {
        boolean accept = false;
        UpPushMessage upPushMessage = UpPushMessage.build(message);
        // The name IFTTTSCENE matches in any letter case, while SCENE_BSM must match exactly;
        // either one sends the H5 update and marks the message as accepted.
        if (SCENE_MESSAGE_TYPE.equalsIgnoreCase(upPushMessage.getMsgName()) || SCENE_MESSAGE_BSM.equals(upPushMessage.getMsgName())) {
            sendH5Broadcast(context);
            accept = true;
        }

        // A message can also be accepted through the api type of its ext data, even when its name
        // is not a scene name; a missing ext data or api leaves accept unchanged.
        ExtData extData = upPushMessage.getBody().getExtData();
        if (extData != null) {
            ExtDataApi api = extData.getApi();
            if (api != null) {
                String message_time = api.getApiType();
                // if family or device change , notify scene change
                if (SCENE_MESSAGE_FAMILY.equals(message_time) || SCENE_MESSAGE_DEVICE.equals(message_time)) {
                    accept = true;
                }
            }
        }

        // The scene-changed broadcast goes out once per message, even when both the name and the
        // api type match.
        if (accept) {
            sendSceneBroadcast(context);
        }
    }

    /**
     * send broadcast that scenes changed
     */
    private void sendSceneBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(SCENE_MESSAGE_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The content is an empty JSON object, so the message name alone carries the request to update
     * the scene list.
     */
    private void sendH5Broadcast(Context context) {
        JSONObject jsonObject = new JSONObject();
        Intent intent = new Intent();
        intent.setAction("PUSH_MESSAGE_TO_H5");
        intent.putExtra("H5MessageName", "SSH5SceneListNeedUpdate");
        intent.putExtra("H5MessageContent", jsonObject.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
