/*
 * Starts an audio recording for a plugin call once the record-audio permission is granted. execute
 * pulls the shared recorder, player, permission and file providers from
 * UpAudioPluginManager.instance and refuses to start while a recording or playback is active. It
 * then normalizes the requested sampling rate, bit rate and track count to supported values and
 * prepares a fresh output file. After the recorder initializes, recording runs on a pooled thread,
 * and the action sets the recorder's isRecording flag and stores the file path in the file
 * provider; the stop action reads both later. Outcomes are reported through invokeSuccessResult or
 * invokeFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.action

import android.Manifest
import android.app.Activity

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.upaudioplugin.UpAudioPluginManager
import com.galdarix.uhome.uplus.plugin.upaudioplugin.log.UpAudioPluginLog
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.AudioFileProvider
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.MediaPlayerProvider
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.PermissionsProvider
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.RecorderProvider

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class UpStartRecordAudioAction(pluginPlatform: PluginPlatform?) : UpAudioPluginAction(pluginPlatform) {

    companion object {

        private const val TAG = "UpStartRecordAudioAction"

        /**
         * Name under which this action is dispatched; getAction returns it.
         */
        const val ACTION_NAME = "startRecordAudioForPlugin"

        /**
         * Only the values listed in this block pass the check functions below; any other value is
         * replaced by that group's default.
         */
        private const val RECORDER_SAMPLINGRATE_8000HZ = 8000

        private const val RECORDER_SAMPLINGRATE_16000HZ = 16000

        private const val RECORDER_SAMPLINGRATE_44100HZ = 44100

        private const val RECORDER_SAMPLINGRATE_48000HZ = 48000

        private const val RECORDER_BITRATE_16BIT = 16

        private const val RECORDER_BITRATE_32BIT = 32

        private const val RECORDER_BITRATE_64BIT = 64

        private const val RECORDER_BITRATE_128BIT = 128

        private const val RECORDER_BITRATE_256BIT = 256

        private const val RECORDER_BITRATE_320BIT = 320

        private const val RECORDER_TRACK_SINGLE = 1

        private const val RECORDER_TRACK_DOUBLE = 2

        /**
         * Permission set handed to requestAudioPermissions before any recording work starts.
         */
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)

    }

    private var permissionsProvider: PermissionsProvider? = null

    private var recorderProvider: RecorderProvider? = null

    private var mediaPlayerProvider: MediaPlayerProvider? = null

    private var audioFileProvider: AudioFileProvider? = null

    /**
     * Pool for the recording loop: two core threads, at most five, a one-second keep-alive for the
     * extra threads and a queue of 100 pending tasks. Because the queue is bounded, threads beyond
     * the core two are created only once the queue is full.
     */
    private val threadPoolExecutor: ThreadPoolExecutor =
        ThreadPoolExecutor(2, 5, 1, TimeUnit.SECONDS, LinkedBlockingQueue(100))

    /**
     * The lambda reads the recorderProvider field when it runs, not when it is created, so execute
     * must assign that field before submitting it.
     */
    var recordRunnable = Runnable { recorderProvider!!.startAudioRecoder() }

    override fun execute(pluginUnid: String, arguments: JSONObject, activity: Activity) {
        super.execute(pluginUnid, arguments, activity)
        UpAudioPluginLog.logger().debug("UpStartRecordAudioAction execute arguments is {}", arguments)
        // Providers are looked up again on every call, so each call uses whatever instances the
        // manager holds at that moment, the same lookup the stop action performs.
        recorderProvider = UpAudioPluginManager.instance.recorderProvider
        mediaPlayerProvider = UpAudioPluginManager.instance.mediaPlayerProvider
        permissionsProvider = UpAudioPluginManager.instance.permissionsProvider
        audioFileProvider = UpAudioPluginManager.instance.audioFileProvider
        // The first lambda receives whether permission was granted, and the second handles an
        // error from the permission stream; both denial paths report code 200001.
        permissionsProvider!!.requestAudioPermissions(permissions, activity)?.subscribe(
            { t ->
                if (t == true) {
                    try {
                        // A start request while a recording or playback is active is rejected with
                        // 000001, and the current session is left untouched.
                        if (recorderProvider!!.isRecording) {
                            invokeFailureResult("000001", "操作无效-正在录音")
                            return@subscribe
                        }
                        if (mediaPlayerProvider!!.isPlaying()) {
                            invokeFailureResult("000001", "操作无效-正在播放")
                            return@subscribe
                        }
                        // A missing or non-numeric samplingRate, bitRate or track falls back to
                        // the default.
                        val fileName = arguments.optString("fileName", "")
                        // 校验采样率，不合法时使用默认采样率：16000
                        val samplingRate = checkSamplingRate(arguments.optString("samplingRate", "").toIntOrNull() ?: RECORDER_SAMPLINGRATE_16000HZ)
                        // 校验比特率，不合法时使用默认比特率：16
                        val bitRate = checkBitRate(arguments.optString("bitRate", "").toIntOrNull() ?: RECORDER_BITRATE_16BIT)
                        // 校验声道数，不合法时使用默认声道数：1
                        val track = checkTrack(arguments.optString("track", "").toIntOrNull() ?: RECORDER_TRACK_SINGLE)
                        // Example: samplingRate "44100", bitRate "24" and track "abc" give 44100,
                        // 16 and 1, because 24 is not a listed bit rate and "abc" does not parse.
                        UpAudioPluginLog.logger().info("UpStartRecordAudioAction fileName = $fileName samplingRate = $samplingRate bitRate = $bitRate track = $track")
                        val audioFile = audioFileProvider!!.createAudioFile(activity, fileName)
                        // An existing file with the same name is deleted so the recording begins
                        // from an empty file. The delete result is only logged, and a failed
                        // delete does not stop the start.
                        if (audioFileProvider!!.checkAudioFileExist(activity, fileName)) {
                            val deleteResult = audioFile.delete()
                            UpAudioPluginLog.logger().info("UpStartRecordAudioAction delete audioFile, result is {}", deleteResult)
                        }
                        //启动录音的子线程
                        if (recorderProvider!!.initAudioRecoder(audioFile, samplingRate, bitRate, track) == 0) {
                            // A return of 0 from initAudioRecoder is the only case treated as
                            // success. The record loop is then handed to the pool, and right after
                            // submission the flag and path are set for the stop action to read.
                            threadPoolExecutor.execute(recordRunnable)
                            recorderProvider!!.isRecording = true
                            audioFileProvider!!.recordAudioFilePath = audioFile.absolutePath
                            invokeSuccessResult("录音开始成功", null)
                        } else {
                            invokeFailureResult("000001", "操作失败")
                        }
                    } catch (e: Exception) {
                        // Any exception in the block, including one from file creation or the
                        // recorder, is reported as invalid parameters with code 000001.
                        UpAudioPluginLog.logger().info("UpStartRecordAudioAction error = $e")
                        invokeFailureResult("000001", "参数无效")
                    }
                } else {
                    invokeFailureResult("200001", "获取录音权限失败")

                }
            }
        ) { t -> UpAudioPluginLog.logger().info("throwable is :{}", t); invokeFailureResult("200001", "获取录音权限失败") }

    }

    override fun getAction(): String {
        return ACTION_NAME
    }


    /**
     * Passes through only 8000, 16000, 44100 or 48000; for example, 22050 becomes 16000.
     */
    private fun checkSamplingRate(samplingRate: Int): Int {
        return when (samplingRate) {
            RECORDER_SAMPLINGRATE_8000HZ -> RECORDER_SAMPLINGRATE_8000HZ
            RECORDER_SAMPLINGRATE_16000HZ -> RECORDER_SAMPLINGRATE_16000HZ
            RECORDER_SAMPLINGRATE_44100HZ -> RECORDER_SAMPLINGRATE_44100HZ
            RECORDER_SAMPLINGRATE_48000HZ -> RECORDER_SAMPLINGRATE_48000HZ
            else -> RECORDER_SAMPLINGRATE_16000HZ
        }
    }

    /**
     * Passes through only 16, 32, 64, 128, 256 or 320; for example, 24 becomes 16.
     */
    private fun checkBitRate(bitRate: Int): Int {
        return when (bitRate) {
            RECORDER_BITRATE_16BIT -> RECORDER_BITRATE_16BIT
            RECORDER_BITRATE_32BIT -> RECORDER_BITRATE_32BIT
            RECORDER_BITRATE_64BIT -> RECORDER_BITRATE_64BIT
            RECORDER_BITRATE_128BIT -> RECORDER_BITRATE_128BIT
            RECORDER_BITRATE_256BIT -> RECORDER_BITRATE_256BIT
            RECORDER_BITRATE_320BIT -> RECORDER_BITRATE_320BIT
            else -> RECORDER_BITRATE_16BIT
        }
    }

    /**
     * Passes through 1 or 2; any other count, such as 0 or 3, becomes 1.
     */
    private fun checkTrack(track: Int): Int {
        return when (track) {
            RECORDER_TRACK_SINGLE -> RECORDER_TRACK_SINGLE
            RECORDER_TRACK_DOUBLE -> RECORDER_TRACK_DOUBLE
            else -> RECORDER_TRACK_SINGLE
        }
    }

}
