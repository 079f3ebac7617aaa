/*
 * Releases the speech SDK at the page's request by calling the plugin's release. It logs the raw
 * result and then returns it to the page as JSON through the bridge context.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;

public class SdkRelease extends SpeechRecognitionModuleAction {
    public SdkRelease(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        // No parameters are read from the event, so any arguments the page sends with this action
        // are ignored.
        upSpeechRecognitionPlugin.release(upBaseResult -> {
            com.galdarix.uhome.nebula.base.NebulaLog.logger().info("release result:{}", upBaseResult.toString());
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }

}
