/*
 * Stops the recording begun by the start action and reports where it was saved. execute reads the
 * recorder and file providers from UpAudioPluginManager.instance. When the recorder's isRecording
 * flag is set, it stops the recorder, clears the flag and replies with the stored
 * recordAudioFilePath under the key fullPath. release frees the recorder when the action is torn
 * down.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.action

import android.app.Activity

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.upaudioplugin.UpAudioPluginManager
import com.galdarix.uhome.uplus.plugin.upaudioplugin.log.UpAudioPluginLog
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.AudioFileProvider
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.RecorderProvider

import org.json.JSONObject

class UpStopRecordAudioAction(pluginPlatform: PluginPlatform?) : UpAudioPluginAction(pluginPlatform) {


    companion object {
        private const val TAG = "UpStopRecordAudioAction"

        const val ACTION_NAME = "stopRecordAudioForPlugin"
    }

    private var recorderProvider: RecorderProvider? = null

    private var audioFileProvider: AudioFileProvider? = null

    override fun release() {
        super.release()
        UpAudioPluginLog.logger().info("UpStopRecordAudioAction release")
        // With ?. this does nothing when execute has never assigned the field.
        recorderProvider?.releaseAudioRecoder()
    }

    override fun execute(pluginUnid: String, arguments: JSONObject, activity: Activity) {
        super.execute(pluginUnid, arguments, activity)
        recorderProvider = UpAudioPluginManager.instance.recorderProvider
        audioFileProvider = UpAudioPluginManager.instance.audioFileProvider
        try {
            // If the start action has not set the flag, the request is rejected with 000001 and
            // the recorder is not touched.
            if (recorderProvider!!.isRecording) {
                recorderProvider!!.stopAudioRecoder()
                // The flag is cleared only after stopAudioRecoder returns; if stopping throws, the
                // flag stays set and the catch block reports 000001.
                recorderProvider!!.isRecording = false
                val recordAudioFilePath = audioFileProvider!!.recordAudioFilePath
                val audioInfo = JSONObject()
                // fullPath is the path the start action last stored, so it names the file of the
                // session just stopped.
                audioInfo.put("fullPath", recordAudioFilePath)
                UpAudioPluginLog.logger().info("UpStopRecordAudioAction recordAudioFilePath = $audioInfo")
                invokeSuccessResult("录音结束成功", audioInfo)
            } else {
                invokeFailureResult("000001", "未开始录音")
            }
        } catch (e: Exception) {
            UpAudioPluginLog.logger().info("UpStopRecordAudioAction error = $e")
            invokeFailureResult("000001", "操作无效")
        }
    }

    override fun getAction(): String {
        return ACTION_NAME
    }
}
