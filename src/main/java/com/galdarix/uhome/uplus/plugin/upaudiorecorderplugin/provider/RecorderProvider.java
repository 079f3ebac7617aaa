package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * The one recorder of the plugin: a {@link MediaRecorder} set up in MediaRecorder's order (source,
 * format, encoder and its parameters, output file, prepare, start), the path it records to, and
 * whether a recording runs. setPath starts a new recorder.
 */
public class RecorderProvider {

    private MediaRecorder recorder;
    private String path;
    private volatile boolean recording;

    public void setPath(String path) {
        this.path = path;
        if (recorder != null) {
            recorder.release();
        }
        recorder = new MediaRecorder();
    }

    public String getPath() {
        return path;
    }

    public void setAudioSource(int source) {
        recorder.setAudioSource(source);
    }

    public void setOutputFormat(int format) {
        recorder.setOutputFormat(format);
    }

    public void setAudioEncoder(int encoder) {
        recorder.setAudioEncoder(encoder);
    }

    public void setAudioChannels(int channels) {
        recorder.setAudioChannels(channels);
    }

    public void setAudioEncodingBitRate(int bitRate) {
        recorder.setAudioEncodingBitRate(bitRate);
    }

    public void setAudioSamplingRate(int rate) {
        recorder.setAudioSamplingRate(rate);
    }

    public void setOutputFile(String file) {
        recorder.setOutputFile(file);
    }

    public void prepare() throws IOException {
        recorder.prepare();
    }

    public void start() {
        recorder.start();
    }

    /**
     * Stops the recording and releases the recorder; the file at the path is then complete.
     * MediaRecorder throws a RuntimeException when nothing was recorded; the recorder is released
     * either way.
     */
    public void stop() {
        MediaRecorder current = recorder;
        recorder = null;
        recording = false;
        if (current == null) {
            return;
        }
        try {
            current.stop();
        } finally {
            current.release();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
}
