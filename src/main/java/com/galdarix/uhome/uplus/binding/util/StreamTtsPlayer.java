/*
 * Adapts the speech SDK's audio-player calls to an AudioOutput instance. open starts it with a
 * fixed 16000 sample-rate config, play passes each data buffer to it, stop and pause both stop it,
 * release frees it, and resume does nothing; every method returns 0.
 */
package com.galdarix.uhome.uplus.binding.util;

import com.calvidex.ai.ISpeechAudioPlayer;

public class StreamTtsPlayer extends ISpeechAudioPlayer {
    AudioOutput audioOutput = new AudioOutput();

    @Override
    public int open(String config) {
        if (audioOutput != null){
            // The config argument is ignored; the output always starts with this fixed sample
            // rate.
            audioOutput.start("{\"sampleRate\":16000}");
        }
        return 0;
    }

    @Override
    public int play(byte[] data) {
        if (audioOutput != null){
            audioOutput.onAudioData(data);
        }
        return 0;
    }

    @Override
    public int stop() {
        if (audioOutput != null){
            audioOutput.stop();
        }
        return 0;
    }

    @Override
    public int pause() {
        if (audioOutput != null){
            // Pause stops the output just as stop does, and only open calls start, so playback
            // after a pause needs open again.
            audioOutput.stop();
        }
        return 0;
    }

    @Override
    public int resume() {
        return 0;
    }

    @Override
    public int release() {
        if (audioOutput != null){
            audioOutput.release();
        }
        return 0;
    }
}
