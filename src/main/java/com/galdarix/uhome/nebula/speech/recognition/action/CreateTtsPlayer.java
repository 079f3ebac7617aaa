/*
 * Creates the TTS player from the page's "config" parameter through the plugin's createTts. On
 * success it attaches the ITtsPlayerCallback given at construction, and then, in every case,
 * returns the creation result to the page as JSON.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;
import com.calvidex.ai.ITtsPlayerCallback;

public class CreateTtsPlayer extends SpeechRecognitionModuleAction {

    /**
     * Attached only when createTts succeeds; each successful request attaches this same instance
     * again.
     */
    private ITtsPlayerCallback iTtsPlayerCallback;

    public CreateTtsPlayer(ITtsPlayerCallback iTtsPlayerCallback, UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
        this.iTtsPlayerCallback = iTtsPlayerCallback;
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        upSpeechRecognitionPlugin.createTts(NebulaHelper.optString(event.getParam(), "config"), upBaseResult -> {
            NebulaLog.logger().info("createTts result:{}", upBaseResult.toString());
            if (upBaseResult.isSuccessful()) {
                // The attach result is logged but never sent to the page. The reply that follows
                // reports only whether createTts succeeded.
                upSpeechRecognitionPlugin.attach(iTtsPlayerCallback,
                        attachResult -> com.galdarix.uhome.nebula.base.NebulaLog.logger().info("attach iTtsPlayerCallback  result:{}", attachResult.toString()));
            }
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }

}
