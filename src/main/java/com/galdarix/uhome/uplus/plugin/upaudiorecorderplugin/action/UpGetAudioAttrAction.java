/*
 * Answers the getAudioAttr call by reporting an audio file's duration and byte length. execute
 * reads a relative path, strips colons and collapses double slashes, joins the result under the
 * base directory from the shared AudioRecorderManager's file path provider, and rejects any path
 * whose canonical form leaves that base before calling getAudioAttr. The constructor installs file
 * and media player providers into that singleton, and getAudioAttr uses them to create the File
 * and MediaPlayer. The start-record action's constructor installs the file path provider. Every
 * outcome is sent through invokeResult with a RecordResult code.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.bean.RecordResult;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log.UpAudioRecorderLog;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.AudioRecorderManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.FileProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.MediaPlayerProviderImpl;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGetAudioAttrAction extends UpAudioRecorderAction {

    public final static String ACTION = "getAudioAttr";

    public UpGetAudioAttrAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);

        // Each new instance replaces the providers held by the shared manager.
        AudioRecorderManager.getInstance().setFileProvider(new FileProviderImpl());
        AudioRecorderManager.getInstance().setPlayerProvider(new MediaPlayerProviderImpl());
    }

    @Override
    public void execute(String call, JSONObject argument, Activity activity) {

        super.execute(call, argument, activity);

        UpAudioRecorderLog.logger().debug("UpGetAudioAttrAction execute argument is {}", argument);
        // The "" default turns a missing path into the invalid-parameter result below.
        String path = argument.optString("path", "");
        if(TextUtils.isEmpty(path)) {
            invokeResult(RecordResult.Code.ERR_GET_ATTR_CODE, RecordResult.Info.INVALID_PARAM + "(" + argument + ")");
            return;
        }

        String basePath = AudioRecorderManager.getInstance().getFilePathProvider().provideFilePath(activity);
        path = basePath
                        + File.separator
                        + path.replace(":", "").replace("//", "/");

        try {
            // The canonical comparison catches ".." segments that the string cleanup leaves in
            // place; an IOException from canonicalisation ends in the unknown-error result.
            if (!isInsideBase(basePath, path)) {
                invokeResult(RecordResult.Code.ERR_GET_ATTR_CODE, RecordResult.Info.INVALID_PARAM + "(" + argument + ")");
                return;
            }
            getAudioAttr(path);
        } catch (Exception e) {
            UpAudioRecorderLog.logger().info("getAudioAttr error :{}", e);
            invokeResult(RecordResult.Code.ERR_UNKNOWN_CODE, RecordResult.Info.ERR_UNKNOWN);
        }

    }

    public void getAudioAttr(String path) {
        File file = AudioRecorderManager.getInstance().getFileProvider().createFile(path);
        if(!file.exists()) {
            invokeResult(RecordResult.Code.ERR_GET_ATTR_CODE, RecordResult.Info.FILE_NOT_EXISTS);
            return;
        }

        // 通过path获取音频文件的时长
        MediaPlayer mediaPlayer = AudioRecorderManager.getInstance().getPlayerProvider().createMediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            UpAudioRecorderLog.logger().info("getAudioAttr error:", e);
            invokeResult(RecordResult.Code.ERR_GET_ATTR_CODE, RecordResult.Info.GET_ATTR_FAILED);
            mediaPlayer.release();
            return;
        }

        // The listener puts the player's duration in milliseconds and the file size in bytes into
        // the data object, then releases the player whether or not the JSON put failed.
        mediaPlayer.setOnPreparedListener(mp -> {
            JSONObject jo = new JSONObject();
            try {
                jo.put("duration",  mp.getDuration());
                jo.put("length",  file.length());
                invokeResult(RecordResult.Code.SUCCESS_CODE, RecordResult.Info.GET_ATTR_SUCCEED, jo);
            } catch (JSONException e) {
                UpAudioRecorderLog.logger().info("getAudioAttr error:", e);
                invokeResult(RecordResult.Code.ERR_UNKNOWN_CODE, RecordResult.Info.ERR_UNKNOWN);
            }
            mp.release();
        });
    }

    /**
     * Both sides are canonicalised and a trailing separator is forced onto the base. With base
     * "/data/x", "/data/x/fs/a.aac" passes, "/data/x/../y" resolves to "/data/y" and fails, and
     * "/data/xy" fails because of the separator. The base directory itself also fails.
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
