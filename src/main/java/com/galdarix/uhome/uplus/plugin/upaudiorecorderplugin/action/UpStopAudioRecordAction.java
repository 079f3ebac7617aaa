package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.bean.RecordResult;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log.UpAudioRecorderLog;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.AudioRecorderManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.RecorderProvider;

import org.json.JSONObject;

/**
 * 语音录制器，结束录音: stops the recording that startAudioRecord began; the file is then complete at
 * its savePath. Without a recording running it answers 000001 (操作无效，未开始录音).
 */
public class UpStopAudioRecordAction extends UpAudioRecorderAction {
    public final static String ACTION = "stopAudioRecord";

    public UpStopAudioRecordAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String call, JSONObject argument, Activity activity) {

        super.execute(call, argument, activity);

        RecorderProvider recorderProvider = AudioRecorderManager.getInstance().getRecorderProvider();
        if (!recorderProvider.isRecording()) {
            invokeResult(RecordResult.Code.ERROR_CODE, RecordResult.Info.INVALID_OPERATION);
            return;
        }
        try {
            recorderProvider.stop();
        } catch (RuntimeException e) {
            // MediaRecorder refuses to stop a recording that got no audio; the file is not usable.
            UpAudioRecorderLog.logger().info("stopRecording error:", e);
            invokeResult(RecordResult.Code.ERR_UNKNOWN_CODE, RecordResult.Info.ERR_UNKNOWN);
            return;
        }
        invokeResult(RecordResult.Code.SUCCESS_CODE, RecordResult.Info.SUCCESS_END);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
