/*
 * Holds an audio stream's channel count, sample rate and bits per sample. They are set by the
 * constructor or setters and read back by the getters. The no-argument constructor leaves all
 * three at zero. QNPlayer passes it with the codec IDs when it sets up raw streams.
 */
package com.qiniu.droid.camplayer;

public class QNAudioFormat {
    /**
     * 音频采样大小
     */
    private int mBitsPerSample;

    /**
     * 声道数
     */
    private int mChannels;
    /**
     * 音频采样率
     */
    private int mSampleRate;

    public QNAudioFormat() {
    }

    public QNAudioFormat(int channels, int sampleRate, int bitsPerSample) {
        mChannels = channels;
        mSampleRate = sampleRate;
        mBitsPerSample = bitsPerSample;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when all three fields match. Null, or any object that is not a QNAudioFormat,
        // fails the instanceof check and gives false.
        return o instanceof QNAudioFormat && (mBitsPerSample == ((QNAudioFormat) o).mBitsPerSample) && (mSampleRate == ((QNAudioFormat) o).mSampleRate) && (mChannels == ((QNAudioFormat) o).mChannels);
    }

    /**
     * 获取音频采样大小
     * @return 音频采样大小
     */
    public int getBitsPerSample() {
        return mBitsPerSample;
    }
    
    /**
     * 获取声道数
     * @return 声道数
     */
    public int getChannels() {
        return mChannels;
    }
    
    /**
     * 获取音频采样率
     * @return 音频采样率
     */
    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * 设置音频采样大小
     * @param bitsPerSample 音频采样大小
     */
    public void setBitsPerSample(int bitsPerSample) {
        mBitsPerSample = bitsPerSample;
    }

    /**
     * 设置声道数
     * @param channels 声道数
     */
    public void setChannels(int channels) {
        mChannels = channels;
    }

    /**
     * 设置音频采样率
     * @param sampleRate 音频采样率
     */
    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }
}
