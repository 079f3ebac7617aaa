/*
 * Forwards the page's init-ok request to the plugin's initOk. The result it reports is logged
 * twice, once raw and once as the JSON that is then sent back through the bridge context.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;

public class InitOk extends SpeechRecognitionModuleAction {

    public InitOk(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        // The event and bridge context are captured by this callback, so the reply goes to the
        // request that started the call.
        upSpeechRecognitionPlugin.initOk(upBaseResult -> {
            NebulaLog.logger().info("InitOk result:{}", upBaseResult.toString());
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }
}
