/*
 * Pairs an audio stream type with an audio source, both plain ints, plus a selected flag that only
 * setSelected changes.
 */
package cn.xiaoneng.entity;

/**
 * 功能：音频参数调节
 */
public class AudioParams {

    private int audio_stream_type;//音频流类型
    private int audio_stream_source;//音频来源
    private boolean isSelected;//是否被选中

    public AudioParams() {
    }

    /**
     * Leaves isSelected at false, the default for a boolean field; the no-argument constructor
     * also leaves both ints at 0.
     */
    public AudioParams(int audio_stream_type, int audio_stream_source) {
        this.audio_stream_type = audio_stream_type;
        this.audio_stream_source = audio_stream_source;
    }

    public int getAudio_stream_type() {
        return audio_stream_type;
    }

    public void setAudio_stream_type(int audio_stream_type) {
        this.audio_stream_type = audio_stream_type;
    }

    public int getAudio_stream_source() {
        return audio_stream_source;
    }

    public void setAudio_stream_source(int audio_stream_source) {
        this.audio_stream_source = audio_stream_source;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
