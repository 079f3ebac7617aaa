/*
 * Stops the speech recorder at the page's request through the plugin's stopAsrRecorder. It logs
 * the result as JSON and sends it back through the bridge context.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;

public class StopAsrRecorder extends SpeechRecognitionModuleAction {

    public StopAsrRecorder(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        // Takes no parameters from the event; the page gets its reply only after the plugin
        // invokes this callback.
        upSpeechRecognitionPlugin.stopAsrRecorder(upBaseResult -> {
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }
}
