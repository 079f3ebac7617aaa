/*
 * Sends a speech text to the language understanding object for recognition. Blank text and a
 * missing NLU object each answer a text-only failure before recogNlu is called; a nonzero code
 * answers the engine's mapped failure, and zero answers success.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.calvidex.ai.UbicAI;
import org.json.JSONObject;

/**
 * 识别语义: hands the speech text to the language understanding object; the result comes through
 * the attached NLU listener.
 */
public class UpRecogNluAction extends UpAiPluginAction {
    private static final String TAG = "UpRecogNluAction";
    public static final String ACTION = "recogNluForAi";

    public UpRecogNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        // Null for a missing key or JSON null; that value then reaches the blank check below.
        String speech = JsonUtil.optString(params, "speech");
        // The text is checked before the NLU object, so a call with no speech gets the text error
        // even when no NLU object exists.
        if (UpBaseHelper.isBlank(speech)) {
            Log.logger().error(TAG + "  fail to recogNlu, speech is blank");
            invokeFailResult("语义文本为空");
            return;
        }
        if (AiManager.getInstance().getNlu() == null) {
            Log.logger().error(TAG + "  fail to recogNlu, nlu is null");
            invokeFailResult("语义理解器为null");
            return;
        }

        int errorCode = AiManager.getInstance().recogNlu(speech);
        if (0 != errorCode) {
            Log.logger().error(TAG + "  fail to recogNlu, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode), UpPluginResult.geStdErrInfo(errorCode));
            return;
        }

        // createSuccessResult(null) passes no data of its own; it only reports that recogNlu
        // returned 0.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
