/*
 * Cancels the speech recorder held by AiManager for a page call. It answers a failure if AiManager
 * holds no recorder, the engine's error when cancelAsrRecorder returns nonzero, and success
 * otherwise.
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
 * 取消录音: the recorder drops what it has heard and sends no result.
 */
public class UpCancelAsrRecorderAction extends UpAiPluginAction {
    private static final String TAG = "UpCancelAsrRecorderAction";
    public static final String ACTION = "cancelAsrRecorderForAi";

    public UpCancelAsrRecorderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // Checked first so the cancel never runs without a recorder; this failure is built from
        // the text alone, with no engine code.
        if (AiManager.getInstance().getAsrRecorder() == null) {
            Log.logger().error(TAG + "  fail to cancelAsrRecorder, asrrecorder is null");
            invokeFailResult("录音机为null");
            return;
        }

        // Zero means the cancel took. Any other value, negative or positive, is logged with the
        // engine's own text and answered with the codes UpPluginResult derives from it.
        int errorCode = AiManager.getInstance().cancelAsrRecorder();
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to cancelAsrRecorder, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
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
