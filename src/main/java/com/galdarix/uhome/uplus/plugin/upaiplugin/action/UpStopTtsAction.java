/*
 * Stops the TTS player held by AiManager. A missing player answers a text-only failure, a nonzero
 * stopTtsPlayer code answers the engine's mapped failure, and zero answers success.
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
 * 停止语音合成与播放; the player is kept until it is detached.
 */
public class UpStopTtsAction extends UpAiPluginAction {
    private static final String TAG = "UpStopTtsAction";
    public static final String ACTION = "stopTtsForAi";

    public UpStopTtsAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // Checked first so stopTtsPlayer runs only with a player attached.
        if (AiManager.getInstance().getTtsPlayer() == null) {
            Log.logger().error(TAG + "  fail to stopTtsPlayer, ttsplayer is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        // The log line keeps the raw engine code and its errInfo text, while the answer carries
        // only the pair UpPluginResult derives from it.
        int errorCode = AiManager.getInstance().stopTtsPlayer();
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to stopTtsPlayer, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode), UpPluginResult.geStdErrInfo(errorCode));
            return;
        }

        // Success passes no data of its own.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
