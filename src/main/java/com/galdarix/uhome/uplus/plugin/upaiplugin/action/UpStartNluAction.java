/*
 * Handles the startNluForAi request by starting the NLU instance held in AiManager. It uses the
 * request's "config" string, or the default NLU config from UpSpeechRecognitionHelper when that
 * string is blank. It fails when no NLU exists, and maps a nonzero SDK code to an error result.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.UpSpeechRecognitionHelper;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.calvidex.ai.UbicAI;

import org.json.JSONObject;

/**
 * 启动语义理解
 *
 */
public class UpStartNluAction extends UpAiPluginAction {
    private static final String TAG = "UpStartNluAction";
    public static final String ACTION = "startNluForAi";

    public UpStartNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        String config = JsonUtil.optString(params, "config");

        // UpBaseHelper.isBlank decides whether the default is used. The default is fetched before
        // the NLU check, so it is computed even when the request then fails.
        if (UpBaseHelper.isBlank(config)) {
            config = UpSpeechRecognitionHelper.getUpNluConfig();
        }

        // The start call is reached only when an NLU instance exists.
        if (AiManager.getInstance().getNlu() == null) {
            Log.logger().error(TAG + "  fail to startNlu, nlu is null");
            invokeFailResult("语义理解器为null");
            return;
        }

        // Zero reports success. Any other code is logged with the SDK's error text and converted
        // by UpPluginResult before being returned.
        int errorCode = AiManager.getInstance().startNlu(config);
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to startNlu, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode), UpPluginResult.geStdErrInfo(errorCode));
            return;
        }

        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
