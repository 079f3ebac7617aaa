/*
 * Wraps the LAME encoder behind a lazily built LameNative, so the native object is constructed on
 * the first call to any of the four methods. Callers run init before buffer and flush, and call
 * close when finished.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.impl

import com.galdarix.uhome.uplus.plugin.upaudioplugin.log.UpAudioPluginLog
import net.junzz.lib.mp3lame.LameNative

/**
 * 描述：Lame 代理类，作为 Lame 本地调用代理，实现内部懒加载。
 */
internal class LameNativeDelegate {

    /**
     * 懒加载：按需实现功能
     */
    private val lazyLame: LameNative by lazy {
        UpAudioPluginLog.logger().error("RecorderProviderImpl LameNativeDelegate lazy Lame")
        LameNative()
    }

    fun init(sampleRate: Int, channelCount: Int): Int {
        UpAudioPluginLog.logger().error("RecorderProviderImpl LameNativeDelegate init")
        return lazyLame.init(sampleRate, channelCount)
    }

    /**
     * Takes left and right PCM arrays with the per-channel sample count and returns how many
     * encoded bytes it wrote into lameBuffer, which the recorder then writes out.
     */
    fun buffer(recordBuffer1: ShortArray, recordBuffer2: ShortArray, recorderSample: Int, lameBuffer: ByteArray): Int {
        return lazyLame.buffer(recordBuffer1, recordBuffer2, recorderSample, lameBuffer)
    }

    fun flush(lameBuffer: ByteArray): Int {
        return lazyLame.flush(lameBuffer)
    }

    fun close(): Int {
        return lazyLame.close()
    }
}
