/*
 * Starts the TTS player with a config text from the call. The config is read first; then a missing
 * player answers a text-only failure, a nonzero startTtsPlayer code answers the engine's mapped
 * failure, and zero answers success.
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
 * 开始语音合成: starts the TTS player with the config argument; the audio and its events come
 * through the attached TTS listener.
 */
public class UpStartTtsAction extends UpAiPluginAction {
    private static final String TAG = "UpStartTtsAction";
    public static final String ACTION = "startTtsForAi";

    public UpStartTtsAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // Null when the key is missing or JSON null; it is passed to the player unchecked, so what
        // a null config does is left to startTtsPlayer.
        String config = JsonUtil.optString(params, "config");
        if (AiManager.getInstance().getTtsPlayer() == null) {
            Log.logger().error(TAG + "  fail to startTtsPlayer, ttsplayer is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        // The player is checked before this call, so startTtsPlayer runs only when one is
        // attached.
        int errorCode = AiManager.getInstance().startTtsPlayer(config);
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to startTtsPlayer, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode), UpPluginResult.geStdErrInfo(errorCode));
            return;
        }

        // Success passes no data; it only reports that the start returned 0.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
