/*
 * Starts the speech recorder. It uses the page's "config" parameter when UpBaseHelper.isBlank does
 * not report it blank; otherwise it builds a config from the event's Activity with
 * UpSpeechRecognitionHelper.getUpRecorderConfig. It then returns the plugin's result to the page
 * as JSON.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;

public class StartAsrRecorder extends SpeechRecognitionModuleAction {

    private Context context;

    public StartAsrRecorder(Context context, UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
        this.context = context;
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        String config = NebulaHelper.optString(event.getParam(), "config");
        // The fallback uses event.getActivity(), not the Context stored at construction, and it
        // passes 600 as given. A page-supplied config is forwarded without modification.
        if (UpBaseHelper.isBlank(config)) {
            config = UpSpeechRecognitionHelper.getUpRecorderConfig(event.getActivity(), 600);
        }
        // The reply is sent only once the plugin calls back, and it reports exactly what the
        // plugin returned.
        upSpeechRecognitionPlugin.startAsrRecorder(config, upBaseResult -> {
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }

}
