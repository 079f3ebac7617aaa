/*
 * Pauses the TTS player held by AiManager. A missing player gives a text-only failure, a nonzero
 * code from pauseTtsPlayer gives the engine's mapped failure, and only a zero code answers
 * success.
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
 * 暂停播放.
 */
public class UpPauseTtsAction extends UpAiPluginAction {
    private static final String TAG = "UpPauseTtsAction";
    public static final String ACTION = "pauseTtsForAi";

    public UpPauseTtsAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // Guarding here keeps pauseTtsPlayer from being called when no player is attached.
        if (AiManager.getInstance().getTtsPlayer() == null) {
            Log.logger().error(TAG + "  fail to pauseTtsPlayer, ttsplayer is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        // Each call gets exactly one answer, since every failing branch returns before the success
        // result at the end.
        int errorCode = AiManager.getInstance().pauseTtsPlayer();
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to pauseTtsPlayer, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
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
