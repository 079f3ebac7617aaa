/*
 * Creates a text-to-speech player from the "config" parameter, stores it in AiManager, applies the
 * output filter and attaches this action's UpTtsPlayerCallback. The callback is registered and
 * success reported only when each step returns 0. The callback turns SDK error, event and result
 * notifications into maps for AiManager.onTtsDataChanged, keyed the way UpAttachTtsPlayerAction
 * reads them. It forwards nothing until that action sets the player attached.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.calvidex.ai.ITtsPlayer;
import com.calvidex.ai.ITtsPlayerCallback;
import com.calvidex.ai.UbicAI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpCreateTtsPlayerAction extends UpAiPluginAction {
    private static final String TAG = UpCreateTtsPlayerAction.class.getSimpleName();
    public static final String ACTION = "createTtsPlayerForAi";
    /**
     * One callback per action, reused when execute runs again.
     */
    private UpTtsPlayerCallback callback = new UpTtsPlayerCallback();

    public UpCreateTtsPlayerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }


    @Override
    public void execute(String actionName, JSONObject params, Activity activity) {
        super.execute(actionName, params,activity);
        String config = JsonUtil.optString(params, "config");

        //创建ITtsPlayer文字转语音播放器对象实例
        ITtsPlayer ttsPlayer = AiManager.getInstance().createTtsPlayer(config);
        // Stored before the null check, so a failed creation also leaves AiManager holding null.
        AiManager.getInstance().setPlayer(ttsPlayer);
        if (ttsPlayer == null){
            Log.logger().error(TAG + " " + " fail to createTts, player is null");
            invokeFailResult("创建语音合成播放器失败");
            return;
        }
        // setOutputFilter takes no player argument and runs only after the new player is stored; a
        // nonzero code clears the player again.
        int errorCode = AiManager.getInstance().setOutputFilter();
        if (errorCode != 0){
            AiManager.getInstance().setPlayer(null);
            Log.logger().error(TAG + " " + " fail to set audio source filter, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode),UpPluginResult.geStdErrInfo(errorCode));
            return;
        }
        // Attach failures likewise clear the player, and UpPluginResult maps the SDK code to a
        // standard code and text.
        int attachCode = AiManager.getInstance().attachTtsPlayer(callback);
        if (attachCode != 0){
            AiManager.getInstance().setPlayer(null);
            Log.logger().error(TAG + " " + " fail to attachTts, attachCode=" + attachCode + ", error info=" + UbicAI.errInfo(attachCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(attachCode),UpPluginResult.geStdErrInfo(attachCode));
            return;
        }
        AiManager.getInstance().setPlayerCallback(callback);
        onResult(createSuccessResult(null));
    }

    //自定义播放器ITtsPlayerCallback
    public class UpTtsPlayerCallback extends ITtsPlayerCallback {

        @Override
        public void onError(int error, String errInfo) {
            // Until isPlayerAttached is true, which UpAttachTtsPlayerAction sets, every callback
            // returns without forwarding anything.
            if(!AiManager.getInstance().isPlayerAttached()){
                return;
            }
            Map errorMap = new HashMap<>();
            // Keys must match what UpAttachTtsPlayerAction casts: errorCode as Integer and errMsg
            // as String here, status and param for events, errorCode and msg for results.
            errorMap.put("event", "onTtsError");
            errorMap.put("errorCode", error);
            errorMap.put("errMsg", errInfo);
            AiManager.getInstance().onTtsDataChanged(errorMap);
        }

        @Override
        public void onEvent(int eventType, int arg) {
            if(!AiManager.getInstance().isPlayerAttached()){
                return;
            }
            Map map = new HashMap<>();
            map.put("event", "onTtsEvent");
            map.put("status", eventType);
            map.put("param", arg);
            AiManager.getInstance().onTtsDataChanged(map);
        }

        @Override
        public void onResult(int errorCode, String msg) {
            if(!AiManager.getInstance().isPlayerAttached()){
                return;
            }
            Map resultMap = new HashMap<>();
            resultMap.put("event", "onTtsResult");
            resultMap.put("errorCode", errorCode);
            resultMap.put("msg", msg);
            AiManager.getInstance().onTtsDataChanged(resultMap);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
