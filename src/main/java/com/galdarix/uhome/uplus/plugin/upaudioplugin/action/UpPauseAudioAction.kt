/*
 * Pauses the shared media player for the pauseAudioForPlugin action and records the paused state
 * in the provider's isPause flag. UpPlayAudioAction reads that flag to decide whether to resume or
 * restart.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.action

import android.app.Activity

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.upaudioplugin.UpAudioPluginManager
import com.galdarix.uhome.uplus.plugin.upaudioplugin.log.UpAudioPluginLog
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.MediaPlayerProvider

import org.json.JSONObject

class UpPauseAudioAction (pluginPlatform: PluginPlatform?):UpAudioPluginAction(pluginPlatform)  {

    private var mediaPlayerProvider : MediaPlayerProvider? = null

    companion object{
        private const val TAG = "UpPauseAudioAction"
        const val ACTION_NAME = "pauseAudioForPlugin"
    }

    override fun execute(
        pluginUnid: String,
        arguments: JSONObject,
        activity: Activity
    ) {

        super.execute(pluginUnid, arguments, activity)

        mediaPlayerProvider = UpAudioPluginManager.instance.mediaPlayerProvider

        try {
            // Three outcomes: if playing, pause and set isPause so a later play of the same file
            // resumes; if not playing but already paused, fail; otherwise fail. Every failure uses
            // code 000001.
            if(mediaPlayerProvider!!.isPlaying()){
                mediaPlayerProvider!!.pauseAudio()
                mediaPlayerProvider!!.isPause = true
                invokeSuccessResult("操作成功", null)
            }else{
                if(mediaPlayerProvider!!.isPause){
                    invokeFailureResult("000001", "未开始播放")
                }else{
                    invokeFailureResult("000001", "操作无效")
                }
            }
        }catch (e: Exception){
            UpAudioPluginLog.logger().info("UpPauseAudioAction error = $e")
            // Also reached when the manager was never initialised, because mediaPlayerProvider is
            // then null and the !! throws.
            invokeFailureResult("000001", "操作无效")
        }
    }

    override fun getAction(): String {
        return ACTION_NAME
    }

}
