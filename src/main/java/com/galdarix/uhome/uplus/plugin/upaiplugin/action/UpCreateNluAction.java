/*
 * Creates an INlu from the "config" parameter, stores it in AiManager and attaches this action's
 * UpNluCallback. The callback is registered with AiManager and success reported only after attach
 * returns 0. UpNluCallback forwards errors and results as event maps to AiManager.onNluDataChanged
 * while AiManager reports the NLU attached.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.calvidex.ai.INlu;
import com.calvidex.ai.INluCallback;
import com.calvidex.ai.UbicAI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpCreateNluAction extends UpAiPluginAction {
    private static final String TAG = UpCreateNluAction.class.getSimpleName();
    public static final String ACTION = "createNluForAi";
    /**
     * One callback per action, reused whenever execute runs again.
     */
    private UpNluCallback callback = new UpNluCallback();

    public UpCreateNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject params, Activity activity) {
        super.execute(actionName, params, activity);
        String config = JsonUtil.optString(params, "config");

        INlu iNlu = AiManager.getInstance().createNlu(config);
        // A null result fails before setNlu, so a previously stored instance stays in place.
        if (iNlu == null   ) {
            Log.logger().error(TAG + "  fail to createNlu, nlu is null");
            invokeFailResult("创建语义理解器失败");
            return;
        }
        AiManager.getInstance().setNlu(iNlu);
        int attachCode =  AiManager.getInstance().attachNlu(callback);
        Log.logger().error(TAG + "  attachCode:" + attachCode);
        // A nonzero attach code clears the stored instance again and is reported through
        // UpPluginResult's standard code and text.
        if (attachCode != 0){
            AiManager.getInstance().setNlu(null);
            Log.logger().error(TAG + "  fail to attachNlu, attachCode=" + attachCode + ", error info=" + UbicAI.errInfo(attachCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(attachCode),UpPluginResult.geStdErrInfo(attachCode));
            return;
        }
        AiManager.getInstance().setNluCallback(callback);
        onResult(createSuccessResult(null));
    }


    public class UpNluCallback extends INluCallback{
        @Override
        public void onError(int errCode, String errInfos) {
            // Notifications arriving while the NLU is not marked attached are dropped.
            if(!AiManager.getInstance().isNluAttached()){
                return;
            }
            Map errorMap = new HashMap<>();
            // The error map uses errorCode and errMsg and the result map errorCode and msg, the
            // same keys as the TTS and ASR callbacks.
            errorMap.put("event", "onNluError");
            errorMap.put("errorCode", errCode);
            errorMap.put("errMsg", errInfos);
            AiManager.getInstance().onNluDataChanged(errorMap);
        }

        @Override
        public void onResult(int errorCode, String msg) {
            if(!AiManager.getInstance().isNluAttached()){
                return;
            }
            Map resultMap = new HashMap<>();
            resultMap.put("event", "onNluResult");
            resultMap.put("errorCode", errorCode);
            resultMap.put("msg", msg);
            AiManager.getInstance().onNluDataChanged(resultMap);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
