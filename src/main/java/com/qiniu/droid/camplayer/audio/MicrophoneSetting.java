/*
 * Holds the capture parameters that QNAudioRecord reads when it builds its AudioRecord: 8000 Hz
 * mono input from the voice-communication source, with echo cancellation requested. It has no
 * setters, so every instance keeps these defaults.
 */
package com.qiniu.droid.camplayer.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class MicrophoneSetting {
    // Sample rate in hertz.
    private int sampleRate = 8000;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int channelCount = 4;
    private int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    private boolean aecEnabled = true;

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public boolean isAecEnabled() {
        return aecEnabled;
    }
}
