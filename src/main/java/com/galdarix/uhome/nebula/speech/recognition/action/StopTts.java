/*
 * Stops TTS playback at the page's request through the plugin's stopTts, then returns the plugin's
 * reported result to the page as JSON.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;

public class StopTts extends SpeechRecognitionModuleAction {
    public StopTts(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        // Takes nothing from the event; the reply is sent from inside this callback, so its timing
        // depends on when the plugin calls back.
        upSpeechRecognitionPlugin.stopTts(upBaseResult -> {
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }

}
