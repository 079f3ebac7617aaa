/*
 * Handles the startMsgManagerForAi request by starting the message manager held in AiManager with
 * the request's "config" string. It fails when no manager exists. The start result is mapped to
 * success, to the same failure as a missing manager, or to a converted SDK error.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.calvidex.ai.UbicAI;

import org.json.JSONObject;

/**
 * 启动消息服务
 *
 */
public class UpStartMsgManagerAction extends UpAiPluginAction {
    private static final String TAG = "UpStartMsgManagerAction";
    public static final String ACTION = "startMsgManagerForAi";

    public UpStartMsgManagerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // Unlike the recorder and NLU start actions, no default is substituted here, so a missing
        // or empty config is passed on as returned by JsonUtil.
        String config = JsonUtil.optString(params, "config");
        // This check fails the request before startMsgManager is called.
        if (AiManager.getInstance().getMsgManager() == null) {
            Log.logger().error(TAG + "  fail to startMsgManager, msgManager is null");
            invokeFailResult("消息服务为null");
            return;
        }

        int errorCode = AiManager.getInstance().startMsgManager(config);
        if (0 == errorCode) {
            onResult(createSuccessResult(null));
        } else if (900000 == errorCode) {
            Log.logger().error(TAG + "  fail to startMsgManager, msgManager is null");
            invokeFailResult("消息服务为null");
        } else {
            Log.logger().error(TAG + "  fail to startMsgManager, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode), UpPluginResult.geStdErrInfo(errorCode));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
