/*
 * Answers the getAudioFileAttrForPlugin action with the duration and byte length of a named audio
 * file. It fetches the shared AudioFileProvider from UpAudioPluginManager, checks that the file
 * exists, loads it into a MediaPlayer and builds the reply inside the player's prepared listener.
 * A missing file, a null provider or any thrown exception is reported as failure code 000001.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.action

import android.app.Activity
import android.media.MediaPlayer

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.upaudioplugin.UpAudioPluginManager
import com.galdarix.uhome.uplus.plugin.upaudioplugin.log.UpAudioPluginLog
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.AudioFileProvider

import org.json.JSONException
import org.json.JSONObject

/**
 * 获取音频文件的属性
 */
class UpGetAudioFileAttrAction (pluginPlatform: PluginPlatform?) : UpAudioPluginAction(pluginPlatform) {

    private var audioFileProvider: AudioFileProvider? = null

    override fun execute(
        pluginUnid: String,
        arguments: JSONObject,
        activity: Activity
    ) {

        super.execute(pluginUnid, arguments, activity)

        UpAudioPluginLog.logger().debug(
            "UpGetAudioFileAttrAction execute arguments is {}",
            arguments
        )

        // Read on each execute rather than at construction, so the action sees providers created
        // by a later init. If neither init path has run, this is null and the !! below throws into
        // the catch.
        audioFileProvider = UpAudioPluginManager.instance.audioFileProvider

        try {
            // A missing fileName key yields an empty string, which is passed to the provider
            // unchanged.
            val  fileName = arguments.optString("fileName","")
            if(audioFileProvider!!.checkAudioFileExist(activity,fileName)){
                val audioFile = audioFileProvider!!.createAudioFile(activity,fileName)
                MediaPlayer().apply {
                    setDataSource(audioFile.absolutePath)
                    prepare()
                    setOnPreparedListener {
                        //数据准备完毕
                        val result = JSONObject()
                        try {
                            // duration comes from the MediaPlayer passed to the callback, in
                            // milliseconds, and length comes from File.length in bytes; for
                            // example, a 2.5 s clip gives a duration of 2500.
                            result.put("duration", it.duration)
                            result.put("length", audioFile.length())
                            UpAudioPluginLog.logger().info("UpGetAudioFileAttrAction getAudioFileAttr result = $result")
                            invokeSuccessResult("获取录音文件属性成功",result)
                        } catch (e: JSONException) {
                            UpAudioPluginLog.logger().info("UpGetAudioFileAttrAction error = $e")
                            invokeFailureResult("000001", "参数无效")
                        }
                    }
                }
            }else{
                invokeFailureResult("000001","文件不存在")
            }

        }catch (e:Exception){
            UpAudioPluginLog.logger().info("UpGetAudioFileAttrAction error = $e")
            // Every exception thrown in the try maps to this same 000001 reply. That includes an
            // NPE from a null provider and failures from setDataSource or prepare.
            invokeFailureResult("000001", "参数无效")
        }
    }

    override fun getAction(): String {
        return ACTION_NAME
    }


    companion object {
        private const val TAG = "UpGetAudioFileAttrAction"
        const val ACTION_NAME = "getAudioFileAttrForPlugin"
    }

}
