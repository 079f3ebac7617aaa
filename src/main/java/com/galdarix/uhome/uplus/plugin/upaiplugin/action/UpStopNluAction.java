/*
 * Stops the language understanding object held by AiManager. A missing object answers a text-only
 * failure, a nonzero stopNlu code answers the engine's mapped failure, and zero answers success.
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
 * 停止语义理解.
 */
public class UpStopNluAction extends UpAiPluginAction {
    private static final String TAG = "UpStopNluAction";
    public static final String ACTION = "stopNluForAi";

    public UpStopNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // The guard keeps stopNlu from running with no NLU object; the failure text is the same
        // one the recognition action answers with.
        if (AiManager.getInstance().getNlu() == null) {
            Log.logger().error(TAG + "  fail to stopNlu, nlu is null");
            invokeFailResult("语义理解器为null");
            return;
        }

        // Any nonzero code, negative or positive, counts as a failure; only 0 reaches the success
        // answer.
        int errorCode = AiManager.getInstance().stopNlu();
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to stopNlu, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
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
