/*
 * Initializes the speech SDK from a JSON config string passed in the request, or from a default
 * config when the request gives none. Before the config is used, it is parsed so that SDK file
 * logging can be forced off. initSdk then releases any earlier SDK instance and initializes
 * through AiManager. A nonzero SDK code or an exception each produce their own failure result.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.UpSpeechRecognitionConfig;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.calvidex.ai.UbicAI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化SDK
 *
 */
public class UpSdkInitAction extends UpAiPluginAction {
    private static final String TAG = "UpSdkInitAction";
    public static final String ACTION = "sdkInitForAi";

    public UpSdkInitAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);
        try {
            // A missing or empty "config" entry falls back to the default config.
            String initConfig = JsonUtil.optString(params, "config");

            if (TextUtils.isEmpty(initConfig)) {
                Log.logger().info(TAG + "  initUbicAi h5 given config is null");
                initConfig = UpSpeechRecognitionConfig.getUbicAiConfig();
            }
            // If the default config is empty too, it is passed through unchanged. Otherwise it
            // must be valid JSON, or the JSONObject constructor throws and the outer catch reports
            // a generic failure. put replaces any existing value, so {"a":1} becomes
            // {"a":1,"isLogToFile":"false"}.
            if (!TextUtils.isEmpty(initConfig)) {
                //关闭sdk写日志文件
                JSONObject objec = new JSONObject(initConfig);
                objec.put("isLogToFile", "false");
                initConfig = objec.toString();
            }

            Log.logger().info(TAG + "  initUbicAi init config=" + initConfig);
            // The activity serves as the Context for initialization.
            initSdk(initConfig, activity);

        } catch (Exception e) {
            Log.logger().error(TAG + "  initUbicAi error", e);
            invokeFailResult("执行失败");
        }
    }

    private void initSdk(String initConfig, Context context) throws JSONException {
        try {
            // Releasing first lets initialization run again without the earlier SDK instance still
            // active.
            UbicAI.release();
            int errorCode = AiManager.getInstance().initSdk(initConfig, context);

            // Zero means success. Any other code is logged with the SDK's own error text and
            // converted by UpPluginResult before it is returned.
            if (0 != errorCode) {
                Log.logger().info(TAG + "  init sdk, errorCode=" + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
                invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode), UpPluginResult.geStdErrInfo(errorCode));
                return;
            }

            onResult(createSuccessResult(null));

        } catch (Exception e) {
            Log.logger().error(TAG + "  fail to init sdk ,error:{}", e);
            invokeSdkFailResult("220001", "语音SDK初始化失败");
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
