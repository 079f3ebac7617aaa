/*
 * Asks AiManager whether the speech engine is ready and answers the call. It answers success when
 * initOk returns 0, otherwise a failure carrying the code and text UpPluginResult derives from the
 * engine code.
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
 * whether the speech engine has been initialised (sdkInitForAi): 000000 when it has, the engine's
 * code mapped to the plugin's code otherwise.
 */
public class UpInitOkAction extends UpAiPluginAction {
    private static final String TAG = "UpInitOkAction";
    public static final String ACTION = "initOkForAi";

    public UpInitOkAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // No engine object is checked first, so the answer comes wholly from this return code.
        int errorCode = AiManager.getInstance().initOk();
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to initOk, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            // The log uses the raw code and UbicAI.errInfo, while the answer uses the derived
            // pair, so only the log keeps the engine's original value.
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
