/*
 * Plays the given text on the TTS player. Text and mode come from the call's parameters, then the
 * player is checked, and playTtsPlayer's code decides between the engine's failure and success.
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
 * 播放: hands the text to the TTS player (mode: the player's play mode, 0 by default).
 */
public class UpPlayTtsAction extends UpAiPluginAction {
    private static final String TAG = "UpPlayTtsAction";
    public static final String ACTION = "playTtsForAi";

    public UpPlayTtsAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // Null when the key is missing or JSON null; the text is not checked for blank here and
        // goes to the player as it is.
        String text = JsonUtil.optString(params, "text");
        // params is never null when called through CallMethodHelper, which passes an empty object
        // instead. optInt gives 0 for a missing or non-numeric mode and reads numeric text, so "2"
        // becomes 2.
        int mode = params.optInt("mode", 0);
        if (AiManager.getInstance().getTtsPlayer() == null) {
            Log.logger().error(TAG + "  fail to playTtsPlayer, ttsplayer is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        int errorCode = AiManager.getInstance().playTtsPlayer(text, mode);
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to playTtsPlayer, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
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
