/*
 * Creates the NLU engine from the page's "config" parameter and, when the plugin reports success,
 * attaches the INluCallback given at construction. The creation result is logged, converted to
 * JSON and returned to the page, so a failed creation still gets a reply, only without the attach.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;
import com.calvidex.ai.INluCallback;

public class CreateNlu extends SpeechRecognitionModuleAction {
    /**
     * Handed to the plugin only after a successful createNlu; each successful call attaches this
     * same instance again.
     */
    private INluCallback iNluCallback;

    public CreateNlu(INluCallback iNluCallback, UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
        this.iNluCallback = iNluCallback;
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        upSpeechRecognitionPlugin.createNlu(NebulaHelper.optString(event.getParam(), "config"), upBaseResult -> {
            NebulaLog.logger().info("createNlu result:{}", upBaseResult.toString());

            if (upBaseResult.isSuccessful()) {
                // The attach outcome goes only to the log, so the page cannot see an attach
                // failure.
                upSpeechRecognitionPlugin.attach(iNluCallback,
                        attachResult -> com.galdarix.uhome.nebula.base.NebulaLog.logger().info("attach iNluCallback  result:{}", attachResult.toString()));
            }
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }
}
