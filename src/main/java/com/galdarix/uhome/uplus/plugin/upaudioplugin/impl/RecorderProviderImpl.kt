/*
 * Records microphone audio and encodes it to MP3 with LAME, writing directly into a file.
 * initAudioRecoder opens the file and configures AudioRecord and the encoder. startAudioRecoder
 * then blocks, reading PCM and writing MP3 bytes until recording stops. stopAudioRecoder, called
 * from another thread, ends that loop, and releaseAudioRecoder frees the recorder and closes the
 * encoder. Because startAudioRecoder closes and clears the file streams, init must run again
 * before every recording.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.impl

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import com.galdarix.uhome.uplus.plugin.upaudioplugin.log.UpAudioPluginLog
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.RecorderProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

internal class RecorderProviderImpl : RecorderProvider {

    companion object {
        private const val TAG = "RecorderProviderImpl"
    }

    override var isRecording: Boolean = false

    private val mLame: LameNativeDelegate = LameNativeDelegate()

    private var mAudioRecord: AudioRecord? = null

    private var mFileOutputStream: FileOutputStream? = null

    private var mRandomAccessFile: RandomAccessFile? = null

    @Throws(IOException::class)
    override fun initAudioRecoder(
        audioFile: File,
        samplingRate: Int,
        bitRate: Int,
        track: Int,
    ): Int {
        // Mode "rws" writes content and metadata synchronously; the output stream below shares
        // this descriptor, so writes begin at the file's current position, offset zero.
        mRandomAccessFile = RandomAccessFile(audioFile, "rws")
        val fileDescriptor = mRandomAccessFile!!.fd
        mFileOutputStream = FileOutputStream(fileDescriptor)
        val mChannelType = if (track == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
        // The recorder buffer is set to twice this platform minimum for the chosen rate, channel
        // mask and 16-bit PCM.
        val bufferSize = AudioRecord.getMinBufferSize(samplingRate, mChannelType, AudioFormat.ENCODING_PCM_16BIT)
        mAudioRecord = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioRecord.Builder()
                .setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                .setAudioFormat(
                    AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(samplingRate).setChannelMask(mChannelType).build()
                ).setBufferSizeInBytes(bufferSize * 2).build()
        } else {
            AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                samplingRate,
                mChannelType,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize * 2
            )
        }
        // The encoder gets the rate and channel count the recorder actually reports, and its
        // result code goes back to the caller.
        return mLame.init(mAudioRecord!!.sampleRate, mAudioRecord!!.channelCount)
    }

    override fun startAudioRecoder() {
        // Both buffers hold one second of audio: at 44100 Hz stereo that is 88200 shorts per read
        // and an 88200-byte MP3 buffer, while each channel buffer gets 44100 shorts.
        val mRecordBuffer =
            ShortArray(mAudioRecord!!.sampleRate.times(mAudioRecord!!.channelCount))
        val mLameBuffer =
            ByteArray(mAudioRecord!!.sampleRate.times(mAudioRecord!!.channelCount))
        val mChannelCount = mAudioRecord!!.channelCount
        val mLeftBuffer = ShortArray(mRecordBuffer.size / mChannelCount)
        val mRightBuffer = ShortArray(mRecordBuffer.size / mChannelCount)
        mAudioRecord!!.startRecording()
        // 循环读取 PCM 数据并编码为 MP3 写入文件，直到录音停止
        while (mAudioRecord!!.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            // read returns the number of shorts copied or a negative error code, which the check
            // below skips.
            val audioRecordSampleSize = mAudioRecord!!.read(mRecordBuffer, 0, mRecordBuffer.size)
            UpAudioPluginLog.logger().info("$TAG AudioRecord sample size: $audioRecordSampleSize")
            if (audioRecordSampleSize > 0) {
                // Stereo samples are split into left and right inputs; mono passes the same buffer
                // as both. The count is the number of samples per channel.
                val mFrameCount = audioRecordSampleSize / mChannelCount
                // Interleaved stereo alternates channels: 4096 shorts read give 2048 frames, with
                // even indexes going left and odd indexes going right.
                if (mChannelCount == 2) {
                    for (i in 0 until mFrameCount) {
                        mLeftBuffer[i] = mRecordBuffer[2 * i]
                        mRightBuffer[i] = mRecordBuffer[2 * i + 1]
                    }
                }
                val mLameSampleSize = mLame.buffer(
                    if (mChannelCount == 2) mLeftBuffer else mRecordBuffer,
                    if (mChannelCount == 2) mRightBuffer else mRecordBuffer,
                    mFrameCount,
                    mLameBuffer
                )
                UpAudioPluginLog.logger().info("$TAG Lame sample size: $mLameSampleSize")
                if (mLameSampleSize > 0) {
                    try {
                        mFileOutputStream!!.write(mLameBuffer, 0, mLameSampleSize)
                    } catch (e: IOException) {
                        UpAudioPluginLog.logger().error(
                            "$TAG" + "Lame audio stream write failure.", e
                        )
                        // Stopping leaves the RECORDING state, so the loop ends after a failed
                        // write.
                        mAudioRecord!!.stop()
                    }
                }
            }
        }
        // Flush emits the MP3 data the encoder still holds after the last buffer call.
        val flushSize = mLame.flush(mLameBuffer)
        UpAudioPluginLog.logger().info("$TAG Lame flush size: $flushSize")
        if (flushSize > 0) {
            try {
                mFileOutputStream!!.write(mLameBuffer, 0, flushSize)
            } catch (e: IOException) {
                UpAudioPluginLog.logger().error(
                    "$TAG" + "Lame audio stream write failure.", e
                )
            }
        }
        try {
            mFileOutputStream!!.flush()
        } catch (e: IOException) {
            UpAudioPluginLog.logger().error(
                "$TAG Lame audio stream flush failure.", e
            )
        }
        // The stream and the random-access file share one descriptor; both are closed and cleared,
        // so the next recording needs a fresh init.
        try {
            mFileOutputStream!!.close()
            mFileOutputStream = null
        } catch (e: IOException) {
            UpAudioPluginLog.logger().error(
                "$TAG Lame audio stream close failure.", e
            )
        }
        try {
            mRandomAccessFile!!.close()
            mRandomAccessFile = null
        } catch (e: IOException) {
            UpAudioPluginLog.logger().error(
                "$TAG Audio 'RandomAccessFile' close failure.", e
            )
        }
    }

    /**
     * Only stops capture; the loop in startAudioRecoder sees the state change after its current
     * read returns, then finishes the file.
     */
    override fun stopAudioRecoder() {
        mAudioRecord?.stop()
    }

    /**
     * Frees the recorder and closes the encoder, constructing the lazy encoder first if it was
     * never used; any exception is logged, not thrown.
     */
    override fun releaseAudioRecoder() {
        try {
            mAudioRecord?.run {
                release()
                mAudioRecord = null
            }
            val lameClose: Int = mLame.close()
            UpAudioPluginLog.logger().info("$TAG releaseAudioRecoder Lame close result: $lameClose")
        } catch (e: Exception) {
            UpAudioPluginLog.logger().error("$TAG" + "releaseAudioRecoder error = $e")
        }
    }
}
