/*
 * Stops the speech recorder held by AiManager. No recorder answers a text-only failure, a nonzero
 * stopAsrRecorder code answers the failure mapped from the engine code, and zero answers success.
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
 * 停止录音: the recorder stops listening; the recognition result comes through the attached recorder listener.
 */
public class UpStopAsrRecorderAction extends UpAiPluginAction {
    private static final String TAG = "UpStopAsrRecorderAction";
    public static final String ACTION = "stopAsrRecorderForAi";

    public UpStopAsrRecorderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // Without this guard stopAsrRecorder would run with no recorder attached; the failure here
        // carries only the text.
        if (AiManager.getInstance().getAsrRecorder() == null) {
            Log.logger().error(TAG + "  fail to stopAsrRecorder, asrrecorder is null");
            invokeFailResult("录音机为null");
            return;
        }

        // The code is kept in a local so the same value feeds the log line, errInfo and both
        // UpPluginResult lookups.
        int errorCode = AiManager.getInstance().stopAsrRecorder();
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to stopAsrRecorder, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode), UpPluginResult.geStdErrInfo(errorCode));
            return;
        }

        // Success passes no data and reports only that the stop returned 0.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
