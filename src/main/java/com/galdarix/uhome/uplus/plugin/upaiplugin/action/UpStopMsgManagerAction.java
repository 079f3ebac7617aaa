/*
 * Handles the stopMsgManagerForAi request by stopping the message manager held in AiManager. The
 * manager is kept afterward so it can be started again. A missing manager, a 900000 result and
 * other nonzero codes each lead to a failure result, and zero leads to success.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.calvidex.ai.UbicAI;

import org.json.JSONObject;

/**
 * 停止消息服务
 *
 */
public class UpStopMsgManagerAction extends UpAiPluginAction {
    private static final String TAG = "UpStopMsgManagerAction";
    public static final String ACTION = "stopMsgManagerForAi";

    public UpStopMsgManagerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // This check fails the request before stopMsgManager is called.
        if (AiManager.getInstance().getMsgManager() == null) {
            Log.logger().error(TAG + "  fail to stopMsgManager, msgManager is null");
            invokeFailResult("消息服务为null");
            return;
        }

        int errorCode = AiManager.getInstance().stopMsgManager();
        if (0 == errorCode) {
            onResult(createSuccessResult(null));
        } else if (900000 == errorCode) {
            Log.logger().error(TAG + "  fail to stopMsgManager, msgManager is null");
            invokeFailResult("消息服务为null");
        } else {
            Log.logger().error(TAG + "  fail to stopMsgManager, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode), UpPluginResult.geStdErrInfo(errorCode));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
