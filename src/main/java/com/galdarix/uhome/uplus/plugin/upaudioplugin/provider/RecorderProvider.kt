/*
 * Declares the recording contract: init takes the target file with sampling rate, bit rate and
 * track count and returns an Int, then come start, stop and release.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.provider

import java.io.File
import java.io.IOException

/**
 * description : 录音接口
 */
interface RecorderProvider {

    var isRecording: Boolean

    /**
     * 初始化AudioRecoder，并指定路径
     */
    @Throws(IOException::class)
    fun initAudioRecoder(
        audioFile: File,
        samplingRate: Int,
        bitRate: Int,
        track: Int
    ): Int

    /**
     * 开始录制
     */
    fun startAudioRecoder()

    /**
     * 停止录制
     */
    fun stopAudioRecoder()

    /**
     * 释放AudioRecorder
     */
    fun releaseAudioRecoder()
}
