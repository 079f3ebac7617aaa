/*
 * Initialises the speech SDK through the plugin's initWitchPermission, using the Activity given at
 * construction. The config comes from the page's "config" parameter, and when that is null or
 * empty the value from UpSpeechRecognitionConfig.getUbicAiConfig is used instead. The config in
 * effect and the plugin's result are logged, and the result goes back to the page as JSON.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionConfig;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;

public class SdkInit extends SpeechRecognitionModuleAction {

    /**
     * The Activity handed to initWitchPermission on every request; it is fixed at construction and
     * has no setter.
     */
    private Activity mContext;

    public SdkInit(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, Activity mContext) {
        super(upSpeechRecognitionPlugin);
        this.mContext = mContext;
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        String configLoad = NebulaHelper.optString(event.getParam(), "config");
        // TextUtils.isEmpty is true for both null and a zero-length string. For example, a request
        // with no "config" key or with "config" set to "" falls back to the built-in config, while
        // a string of spaces is passed on unchanged.
        if (TextUtils.isEmpty(configLoad)) {
            com.galdarix.uhome.nebula.base.NebulaLog.logger().info("initUbicAi h5 given config is null");
            configLoad = UpSpeechRecognitionConfig.getUbicAiConfig();
        }
        // Logged after the fallback, so the log shows the config actually sent to the plugin.
        com.galdarix.uhome.nebula.base.NebulaLog.logger().info("initUbicAi init config is={}", configLoad);
        upSpeechRecognitionPlugin.initWitchPermission(configLoad, mContext, upBaseResult -> {
            com.galdarix.uhome.nebula.base.NebulaLog.logger().info("initUbicAi result:{}", upBaseResult.toString());
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }
}
