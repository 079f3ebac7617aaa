/*
 * Handles the detachTtsForAi request by clearing the TTS player's attached flag in the shared
 * AiManager singleton. It fails when no player exists and otherwise reports success.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import org.json.JSONObject;

/**
 * 解除合成播放器监听
 *
 */
public class UpDetachTtsPlayerAction extends UpAiPluginAction {
    private static final String TAG = "UpDetachTtsPlayerAction";
    public static final String ACTION = "detachTtsForAi";

    public UpDetachTtsPlayerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        Log.logger().debug(TAG + "  UpDetachTtsPlayerAction eventNameTemp:" + getEventName());

        if (AiManager.getInstance().getTtsPlayer() == null) {
            Log.logger().error(TAG + "  fail to detachTts, player is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        // 注销监听
        if (null != AiManager.getInstance().getPlayerCallback()) {
            // The flag is cleared only when a player callback is stored. The player and callback
            // references are left in place, and success follows even when there was no callback.
            AiManager.getInstance().setPlayerAttached(false);
        }

        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
