/*
 * Plays an audio file through one reusable MediaPlayer and lets callers pause, resume, query and
 * release it. playAudio creates the player or resets the existing one, prepares it asynchronously
 * and starts it once it is prepared. On completion the player is released and the field cleared,
 * so the next play builds a fresh player. isPause is only cleared, in release.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.impl

import android.media.AudioManager
import android.media.MediaPlayer
import com.galdarix.uhome.uplus.plugin.upaudioplugin.log.UpAudioPluginLog
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.MediaPlayerProvider
import java.io.File
import java.io.IOException

internal class MediaPlayerProviderImpl : MediaPlayerProvider {

    companion object {
        private const val TAG = "MediaPlayerProviderImpl"
    }

    override var isPause: Boolean = false

    private var mediaPlayer: MediaPlayer? = null

    @Throws(IOException::class)
    override fun playAudio(file: File) {
        // Reset returns a reused player to the idle state, which setDataSource requires.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        } else {
            mediaPlayer!!.reset()
        }
        mediaPlayer!!.apply {
            setDataSource(file.absolutePath)
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            prepareAsync()
            setOnPreparedListener {
                UpAudioPluginLog.logger().info("$TAG onPrepared")
                mediaPlayer!!.start()
            }
            setOnCompletionListener {
                UpAudioPluginLog.logger().info("$TAG onCompletion")
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            // Returning false makes MediaPlayer also call the completion listener, which releases
            // the player.
            setOnErrorListener { mp, what, extra ->
                UpAudioPluginLog.logger().info("$TAG onError")
                false
            }
        }
    }

    /**
     * Resumes from the paused position; does nothing once the player has completed or been
     * released.
     */
    override fun rePlayAudio() {
        mediaPlayer?.start()
    }

    override fun pauseAudio() {
        mediaPlayer?.run {
            if (isPlaying) {
                pause()
            }
        }
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying == true
    }

    override fun release() {
        isPause = false
        mediaPlayer?.run {
            stop()
            release()
            mediaPlayer = null
        }
    }
}
