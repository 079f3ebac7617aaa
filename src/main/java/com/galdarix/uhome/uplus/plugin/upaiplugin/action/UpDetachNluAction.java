/*
 * Handles the detachNluForAi request by clearing the NLU attached flag in the shared AiManager
 * singleton. It fails when no NLU instance exists and otherwise reports success.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import org.json.JSONObject;

/**
 * 解除语义理解器监听
 *
 */
public class UpDetachNluAction extends UpAiPluginAction {
    private static final String TAG = "UpDetachNluAction";
    public static final String ACTION = "detachNluForAi";

    public UpDetachNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject params, Activity activity) {
        super.execute(eventName, params, activity);
        Log.logger().debug(TAG + "  UpDetachNluAction  eventNameTemp:" + getEventName());

        if (AiManager.getInstance().getNlu() == null) {
            Log.logger().error(TAG + "  fail to detachNlu, nlu is null");
            invokeFailResult("语义理解器为null");
            return;
        }

        //注销监听
        if (null != AiManager.getInstance().getNluCallback()) {
            // The flag is cleared only when an NLU callback is stored. The NLU instance and its
            // callback reference are kept, and success follows even when no callback was stored.
            AiManager.getInstance().setNluAttached(false);
        }

        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
