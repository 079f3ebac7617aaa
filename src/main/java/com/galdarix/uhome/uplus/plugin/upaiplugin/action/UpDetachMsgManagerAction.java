/*
 * Handles the detachMsgManagerForAi request by clearing the message manager's attached flag in the
 * shared AiManager singleton. It fails when no message manager exists and otherwise reports
 * success.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import org.json.JSONObject;

/**
 * 解除消息服务监听
 *
 */
public class UpDetachMsgManagerAction extends UpAiPluginAction {
    private static final String TAG = "UpDetachMsgManagerAction";
    public static final String ACTION = "detachMsgManagerForAi";

    public UpDetachMsgManagerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject params, Activity activity) {
        super.execute(eventName, params, activity);
        Log.logger().debug(TAG + "  eventNameTemp:" + getEventName());
        if (AiManager.getInstance().getMsgManager() == null) {
            Log.logger().error(TAG + "  fail to attachMsgManager, msgManager is null");
            invokeFailResult("消息服务为null");
            return;
        }

        //注销监听
        if (null != AiManager.getInstance().getMsgManagerCallBack()) {
            // The flag is cleared only when a message-manager callback is stored. The manager is
            // not stopped or deleted here, so a later attach can reuse it.
            AiManager.getInstance().setMsgManagerAttached(false);
        }
        // Success is reported even when no callback was stored and nothing changed.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
