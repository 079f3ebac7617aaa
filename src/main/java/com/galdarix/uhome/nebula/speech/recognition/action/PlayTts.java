/*
 * Plays text through TTS at the page's request. It reads "text" and "mode" from the event
 * parameters, passes them to the plugin's playTts, and returns the reported result to the page as
 * JSON.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;

public class PlayTts extends SpeechRecognitionModuleAction {


    public PlayTts(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        // "text" is forwarded unchecked, and for "mode" the value 0 is passed as the fallback to
        // optInteger, so a request without "mode" goes through with that fallback.
        upSpeechRecognitionPlugin.playTts(NebulaHelper.optString(event.getParam(), "text"), NebulaHelper.optInteger(event.getParam(), "mode", 0), upBaseResult -> {
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }
}
