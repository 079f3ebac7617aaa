/*
 * Declares the playback contract: play a file, pause, resume from the pause point and release the
 * player, with isPause writable so callers can set the pause state by hand.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.provider

import java.io.File
import java.io.IOException

interface MediaPlayerProvider {

    /**
     * 可用于手动设置播放状态变量
     */
    var isPause: Boolean

    /**
     * 播放
     */
    @Throws(IOException::class)
    fun playAudio(file: File)

    /**
     * 从上次暂停处继续播放
     */
    fun rePlayAudio()

    /**
     * 暂停播放
     */
    fun pauseAudio()

    /**
     * 释放MediaPlayer
     */
    fun release()

    /**
     * 是否处于播放状态
     */
    fun isPlaying(): Boolean

}
