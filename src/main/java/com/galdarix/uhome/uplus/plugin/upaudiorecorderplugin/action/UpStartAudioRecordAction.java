package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.bean.RecordResult;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log.UpAudioRecorderLog;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.AudioRecorderManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.RecorderProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.FilePathProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.PermissionsProviderImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 语音录制器，开始录音
 */
public class UpStartAudioRecordAction extends UpAudioRecorderAction {
    public final static String ACTION = "startAudioRecord";

    public UpStartAudioRecordAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        AudioRecorderManager.getInstance().setPermissionsProvider(new PermissionsProviderImpl());
        AudioRecorderManager.getInstance().setFilePathProvider(new FilePathProviderImpl());
    }

    /**
     * Mono channel, an encoding bit rate of 128000 bits per second and a 44100 Hz sample rate are
     * passed unchanged to the recorder provider.
     */
    public final static int CHANNEL_NUMBER = 1;
    public final static int ENCODING_BIT_RATE = 128000;
    public final static int SAMPLE_RATE = 44100;

    /**
     * Only RECORD_AUDIO is requested before recording.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    public void execute(String call, JSONObject argument, Activity activity) {

        super.execute(call, argument, activity);

        UpAudioRecorderLog.logger().debug("UpStartAudioRecordAction execute argument is {}", argument);
        String savePath = argument.optString("savePath", "");
        if (TextUtils.isEmpty(savePath)) {
            invokeResult(RecordResult.Code.ERROR_CODE, RecordResult.Info.INVALID_PARAM + "(" + argument + ")");
            return;
        }

        boolean isSpoof = savePath.contains("///");
        boolean isTemp = savePath.startsWith("fs://");
        boolean isAac = savePath.endsWith(".aac");

        if (isSpoof || !isTemp || !isAac) {
            invokeResult(RecordResult.Code.ERR_PATH_CODE, RecordResult.Info.ERR_PATH + "(" + argument + ")");
            return;
        }

        RecorderProvider recorderProvider = AudioRecorderManager.getInstance().getRecorderProvider();
        // Only one recording runs at a time; the flag is the one set after a successful start in
        // startRecording.
        if (recorderProvider.isRecording() ) {
            invokeResult(RecordResult.Code.ERROR_CODE, RecordResult.Info.RECORDING);
            return;
        }

        // The permission request is subscribed on the IO scheduler and its answer is observed on
        // the main thread, so startRecording and the result calls run there; a stream error ends
        // in the unknown-error result.
        AudioRecorderManager.getInstance().requestPermissions(permissions, activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(granted -> {
                    if (granted) {
                        startRecording(recorderProvider, savePath, activity);
                    } else {
                        invokeResult(RecordResult.Code.ERR_NO_PERMISSION_CODE, RecordResult.Info.ERR_NO_PERMISSION);
                    }
                },throwable -> {
                    UpAudioRecorderLog.logger().info("throwable is :{}", throwable);
                    invokeResult(RecordResult.Code.ERR_UNKNOWN_CODE, RecordResult.Info.ERR_UNKNOWN);
                });
    }

    private void startRecording(RecorderProvider recorderProvider, String savePath, Activity activity) {

        savePath = savePath.replace(":", "").replace("//", "/");
        String basePath = AudioRecorderManager.getInstance().getFilePathProvider().provideFilePath(activity);
        String path = basePath
                + File.separator
                + savePath;

        try {
            if (!isInsideBase(basePath, path)) {
                invokeResult(RecordResult.Code.ERR_PATH_CODE, RecordResult.Info.ERR_PATH);
                return;
            }

            File file = new File(path);
            File parentFile = file.getParentFile();
            // Missing parent folders are created so that the output file can be opened at that
            // path.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            // The calls follow the order that Android's MediaRecorder requires: source, then
            // format, then encoder, then settings and output file, then prepare and then start.
            recorderProvider.setPath(path);
            recorderProvider.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorderProvider.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorderProvider.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorderProvider.setAudioChannels(CHANNEL_NUMBER);
            recorderProvider.setAudioEncodingBitRate(ENCODING_BIT_RATE);
            recorderProvider.setAudioSamplingRate(SAMPLE_RATE);
            recorderProvider.setOutputFile(path);
            recorderProvider.prepare();
            recorderProvider.start();
            // The recording flag is set only after start returns, so a thrown IOException or
            // IllegalStateException leaves it unchanged and a later call may try again.
            recorderProvider.setRecording(true);
            invokeResult(RecordResult.Code.SUCCESS_CODE, RecordResult.Info.SUCCESS);
        } catch (IOException | IllegalStateException e) {
            UpAudioRecorderLog.logger().info("startRecording error:", e);
            invokeResult(RecordResult.Code.ERR_UNKNOWN_CODE, RecordResult.Info.ERR_UNKNOWN);
        }
    }

    /**
     * Same containment test as the attribute action: canonical paths with a forced trailing
     * separator on the base, so sibling directories that share a prefix and the base itself both
     * fail.
     */
    private static boolean isInsideBase(String base, String path) throws IOException {
        String baseDir = new File(base + File.separator).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
        return target.startsWith(prefix);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
