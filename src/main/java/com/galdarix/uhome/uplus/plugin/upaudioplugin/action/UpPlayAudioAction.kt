/*
 * Plays a named audio file for the playAudioForPlugin action using the shared recorder, media
 * player and audio file providers. Playback is refused while recording or while the same file is
 * already playing. If the same file is paused, it resumes; otherwise the old player is released
 * and the file starts from the beginning. After each successful start or resume, the file's MD5 is
 * stored with setCurrentFileMD5 for the next call to compare against.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.action

import android.app.Activity

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.upaudioplugin.UpAudioPluginManager
import com.galdarix.uhome.uplus.plugin.upaudioplugin.log.UpAudioPluginLog
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.AudioFileProvider
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.MediaPlayerProvider
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.RecorderProvider

import org.json.JSONObject

/**
 * 开始播放录音
 */
class UpPlayAudioAction (pluginPlatform: PluginPlatform?) : UpAudioPluginAction(pluginPlatform) {

    private var mediaPlayerProvider : MediaPlayerProvider? = null

    private var recorderProvider : RecorderProvider? = null

    private var audioFileProvider: AudioFileProvider? = null
    /**
     * 1. 执行操作时，先尝试恢复上一次的操作
     * 2. 停止并释放上一个媒体播放器对象
     * 3. 播放音频
     */
    override fun execute(
        pluginUnid: String,
        arguments: JSONObject,
        activity: Activity
    ) {
        super.execute(pluginUnid, arguments, activity)

        UpAudioPluginLog.logger().debug(
            "UpPlayAudioAction execute arguments is {}",
            arguments
        )

        // Providers are read fresh on every call. If one is null, the first !! on it throws and
        // the catch reports 操作失败.
        recorderProvider = UpAudioPluginManager.instance.recorderProvider

        mediaPlayerProvider = UpAudioPluginManager.instance.mediaPlayerProvider

        audioFileProvider = UpAudioPluginManager.instance.audioFileProvider

        try {
            val  fileName = arguments.optString("fileName","")
            // Recording takes precedence: while it is active, no file checks are made and the call
            // fails at once.
            if(recorderProvider!!.isRecording){
                invokeFailureResult("000001", "操作无效-正在录音")
            }else{
                if(audioFileProvider!!.checkAudioFileExist(activity,fileName)){
                    val audioFile = audioFileProvider!!.createAudioFile(activity,fileName)
                    // The result chooses between resuming and restarting. The reference MD5 is the
                    // one this action stores after each successful play or resume.
                    val isSameMD5 = audioFileProvider!!.checkSameFileByMD5(audioFile)
                    UpAudioPluginLog.logger().info("UpPlayAudioAction isSameMD5 = $isSameMD5")
                    // Example: play a.amr, pause it, then play a.amr again; the MD5 matches,
                    // nothing is playing and isPause is true, so playback resumes. Playing b.amr
                    // instead gives a different MD5, so the player is released and b.amr starts
                    // from the beginning.
                    if(isSameMD5){
                        if(mediaPlayerProvider!!.isPlaying()){
                            invokeFailureResult("000001", "操作无效-正在播放")
                        }else{
                            if(mediaPlayerProvider!!.isPause){
                                mediaPlayerProvider!!.rePlayAudio()
                                mediaPlayerProvider!!.isPause = false
                                audioFileProvider!!.setCurrentFileMD5(audioFileProvider!!.getFileMD5(audioFile))
                                invokeSuccessResult("播放成功", null)
                            }else{ //两次执行文件相同但未暂停，此时需要重新播放录音文件
                                startPlayAudio(activity,fileName,audioFileProvider!!.getFileMD5(audioFile))
                            }
                        }
                    }else{
                        startPlayAudio(activity,fileName,audioFileProvider!!.getFileMD5(audioFile))
                    }
                }else{
                    invokeFailureResult("000001","文件不存在")
                }
            }
        }catch (e:Exception){
            UpAudioPluginLog.logger().info("UpPlayAudioAction error = $e")
            invokeFailureResult("000001", "操作失败")
        }
    }

    /**
     * 开始播放
     */
    private fun startPlayAudio(activity: Activity,fileName:String,audioFileMD5:String){
        // Releases the previous player before playAudio is called. This call sits outside the
        // local try, so an exception here reaches execute's catch instead.
        mediaPlayerProvider!!.release()

        try {
            val audioFile = audioFileProvider!!.createAudioFile(activity,fileName)
            mediaPlayerProvider!!.playAudio(audioFile)
            mediaPlayerProvider!!.isPause = false
            // The MD5 is stored only after playAudio returns without throwing, so a failed start
            // leaves the previous reference value in place.
            audioFileProvider!!.setCurrentFileMD5(audioFileMD5)
            invokeSuccessResult("播放成功", null)
        }catch (e:Exception){
            UpAudioPluginLog.logger().info("UpPlayAudioAction error = $e")
            invokeFailureResult("000001", "操作失败")
        }
    }

    override fun getAction(): String {
        return ACTION_NAME
    }

    companion object {
        private const val TAG = "UpPlayAudioAction"
        const val ACTION_NAME = "playAudioForPlugin"
    }

}
