/*
 * Handles the detachAsrRecorderForAi request by clearing the recorder's attached flag in the
 * shared AiManager singleton. It fails when no recorder exists and otherwise reports success.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import org.json.JSONObject;

/**
 * 解除asr录音机绑定
 *
 */
public class UpDetachAsrRecorderAction extends UpAiPluginAction {
    private static final String TAG = "UpDetachAsrRecorderAction";
    public static final String ACTION = "detachAsrRecorderForAi";

    public UpDetachAsrRecorderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);

        Log.logger().debug(TAG + "  UpDetachAsrRecorderAction eventNameTemp:" + getEventName());

        // This check runs first, so a call made before a recorder exists gets the fail result and
        // never reaches the flag update.
        if (AiManager.getInstance().getAsrRecorder() == null) {
            Log.logger().error(TAG + "  fail to detachAsrRecorder, iAsrRecorder is null");
            invokeFailResult("录音机为null");
            return;
        }

        // 注销监听,解除绑定
        if (null != AiManager.getInstance().getRecorderCallback()) {
            // The flag is changed only when a recorder callback is stored; with no callback, the
            // flag stays as it was and success is still reported.
            AiManager.getInstance().setAsrAttached(false);
        }

        onResult(createSuccessResult(null));

    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
