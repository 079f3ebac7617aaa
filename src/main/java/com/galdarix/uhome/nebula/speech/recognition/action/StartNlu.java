/*
 * Starts NLU with the page's "config" parameter. When UpBaseHelper.isBlank reports that value
 * blank, it uses UpSpeechRecognitionHelper.getUpNluConfig instead. The plugin's result is then
 * logged and returned to the page as JSON.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;

public class StartNlu extends SpeechRecognitionModuleAction {
    public StartNlu(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        String config = NebulaHelper.optString(event.getParam(), "config");
        // A page that sends no config still starts NLU, using the helper's default config; a
        // non-blank page config always takes precedence.
        if (UpBaseHelper.isBlank(config)) {
            config = UpSpeechRecognitionHelper.getUpNluConfig();
        }
        // The config passed here is either the page's own value or the default, never both merged.
        upSpeechRecognitionPlugin.startNlu(config, upBaseResult -> {
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }

}
