/*
 * A streaming speech-synthesis player that hands every call to one AudioOutput: open starts it at
 * 16000 Hz, play writes PCM bytes, stop and pause both stop it, and release frees its track. The
 * results from AudioOutput are ignored, and each method returns 0.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import com.calvidex.ai.ISpeechAudioPlayer;

public class StreamTtsPlayer extends ISpeechAudioPlayer {

    AudioOutput audioOutput = new AudioOutput();

    /*
* 功能：打开流式播放器，以16000采样率启动音频输出
*	返回值： 0
*/
    @Override
    public int open(String title) {
        if (audioOutput != null) {
            audioOutput.start("{\"sampleRate\":16000}");
        }
        return 0;
    }

    /* 功能：向流式播放器中写数据
     *	参数：
     *		pcmdata: 要播放的数据
     *	返回值： 0
     */
    @Override
    public int play(byte[] pcmdata) {
        if (audioOutput != null) {
            audioOutput.onAudioData(pcmdata);
        }
        return 0;
    }

    /*
* 功能：停止播放器
*	返回值： 0
*/
    @Override
    public int stop() {
        if (audioOutput != null) {
            audioOutput.stop();
        }
        return 0;
    }

    /**
     * Pause is a full stop and resume does nothing, so sound only comes back after open is called
     * again.
     */
    @Override
    public int pause() {
        if (audioOutput != null) {
            audioOutput.stop();
        }
        return 0;
    }

    @Override
    public int release() {
        if (audioOutput != null) {
            audioOutput.release();
        }
        return 0;
    }

    @Override
    public int resume() {
        return 0;
    }
}
