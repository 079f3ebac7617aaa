/*
 * Cancels the speech recorder for a page request: it asks the plugin to cancel, and when the
 * plugin calls back, converts the result to JSON, logs it under the event's action name and
 * returns it through the bridge context.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;

public class CancelAsrRecorder extends SpeechRecognitionModuleAction {

    public CancelAsrRecorder(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        // The reply to the page is sent only from inside this callback, so the page gets no answer
        // until the plugin reports.
        upSpeechRecognitionPlugin.cancelAsrRecorder(upBaseResult -> {
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }


}
