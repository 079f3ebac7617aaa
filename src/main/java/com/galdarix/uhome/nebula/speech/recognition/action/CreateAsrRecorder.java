/*
 * Creates the speech recorder from the page's "config" parameter and the Activity handed in
 * through setActivity. When the plugin reports success it also attaches the recorder callback
 * given at construction, so recorder events can reach it. Whatever the outcome, the creation
 * result is logged, converted to JSON and sent back to the page.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;
import com.calvidex.ai.IAsrRecorderCallback;

public class CreateAsrRecorder extends SpeechRecognitionModuleAction {
    private IAsrRecorderCallback iAsrRecorderCallback;
    /**
     * Stays null until setActivity is called, and execute passes it to the plugin as it stands, so
     * setActivity has to run before execute for the plugin to receive an Activity.
     */
    private Activity activity;
    public CreateAsrRecorder(IAsrRecorderCallback iAsrRecorderCallback, UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        super(upSpeechRecognitionPlugin);
        this.iAsrRecorderCallback = iAsrRecorderCallback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext) {
        upSpeechRecognitionPlugin.createAsrRecorder(NebulaHelper.optString(event.getParam(), "config"), activity, upBaseResult -> {
            NebulaLog.logger().info("createAsrRecorder result:{}", upBaseResult.toString());
            if (upBaseResult.isSuccessful()) {
                // Attaches only after a successful create. The attach result is only logged, and
                // the reply below neither waits for it nor includes it.
                upSpeechRecognitionPlugin.attach(iAsrRecorderCallback,
                        attachResult -> com.galdarix.uhome.nebula.base.NebulaLog.logger().info("attach iAsrRecorderCallback  result:{}", attachResult.toString()));
            }

            // Runs on both success and failure, so the page always gets the creation result once
            // the plugin calls back.
            JSONObject jsonObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            callbackToJavaScript(bridgeContext, jsonObject);
        });
    }


}
