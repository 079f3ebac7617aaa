/*
 * Handles the sdkReleaseForAi request by first tearing down every speech component held by
 * AiManager and then releasing the SDK itself. onRelease handles the TTS player, NLU, recorder and
 * message manager in that order. For each one present, it stops the component where a stop call
 * exists, then detaches its callback, deletes it and clears the stored reference. Only the result
 * of releaseSdk decides between success and failure.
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
 * 释放SDK
 *
 */
public class UpSdkReleaseAction extends UpAiPluginAction {
    private static final String TAG = "UpSdkReleaseAction";
    public static final String ACTION = "sdkReleaseForAi";

    public UpSdkReleaseAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // Components are torn down before the SDK release so none of them is still running or
        // attached when the SDK goes away.
        onRelease();

        // A nonzero code is logged with the SDK's error text and converted by UpPluginResult. Zero
        // reports success.
        int errorCode = AiManager.getInstance().releaseSdk();
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to release, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode), UpPluginResult.geStdErrInfo(errorCode));
            return;
        }

        onResult(createSuccessResult(null));
    }

    /**
     * 释放资源
     */
    public void onRelease() {
        // Each block depends on the AiManager reference being non-null and sets it to null at the
        // end. A second call therefore skips every block, and onRelease can be repeated without
        // error.
        if (AiManager.getInstance().getTtsPlayer() != null) {
            AiManager.getInstance().stopTtsPlayer();
            if (null != AiManager.getInstance().getPlayerCallback()) {
                // The audio player is unset before the callback is detached. Callback teardown
                // happens only when a callback is stored, but the player is deleted either way.
                AiManager.getInstance().getTtsPlayer().setAudioPlayer(null);
                AiManager.getInstance().getTtsPlayer().detach(AiManager.getInstance().getPlayerCallback());
                AiManager.getInstance().setPlayerCallback(null);
                AiManager.getInstance().setPlayerAttached(false);
            }
            AiManager.getInstance().deleteTtsPlayer();
            AiManager.getInstance().setPlayer(null);
        }

        if (AiManager.getInstance().getNlu() != null) {
            AiManager.getInstance().stopNlu();
            if (null != AiManager.getInstance().getNluCallback()) {
                AiManager.getInstance().getNlu().detach(AiManager.getInstance().getNluCallback());
                AiManager.getInstance().setNluCallback(null);
                AiManager.getInstance().setNluAttached(false);
            }
            AiManager.getInstance().deleteNlu();
            AiManager.getInstance().setNlu(null);
        }

        // The recorder is detached and deleted like the others, but no stop call is made on it
        // first.
        if (AiManager.getInstance().getAsrRecorder() != null) {
            if (null != AiManager.getInstance().getRecorderCallback()) {
                AiManager.getInstance().getAsrRecorder().detach(AiManager.getInstance().getRecorderCallback());
                AiManager.getInstance().setRecorderCallback(null);
                AiManager.getInstance().setAsrAttached(false);
            }
            AiManager.getInstance().deleteAsrRecorder();
            AiManager.getInstance().setRecorder(null);
        }

        if (AiManager.getInstance().getMsgManager() != null) {
            AiManager.getInstance().stopMsgManager();
            //设置回调为空
            AiManager.getInstance().getMsgManager().setCallback(null);
            // The manager's own callback is set to null whether or not one was stored. The stored
            // callback and the attached flag are reset only when a callback exists.
            if (null != AiManager.getInstance().getMsgManagerCallBack()) {
                AiManager.getInstance().setMsgManagerCallBack(null);
                AiManager.getInstance().setMsgManagerAttached(false);
            }
            AiManager.getInstance().deleteMsgManager();
            AiManager.getInstance().setIMsgManager(null);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
