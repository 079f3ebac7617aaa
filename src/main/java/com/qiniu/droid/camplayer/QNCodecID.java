/*
 * Enumerates the video codecs (H264, H265) and audio codecs (G711A, G711U, AAC) with numeric codes
 * 1 to 5.
 */
package com.qiniu.droid.camplayer;

public enum QNCodecID {
    /**
     * H264视频编码格式
     */
    QN_CODEC_ID_H264(1),
    /**
     * H265视频编码格式
     */
    QN_CODEC_ID_H265(2),
    /**
     * G711A音频编码格式
     */
    QN_CODEC_ID_G711A(3),
    /**
     * G711U音频编码格式
     */
    QN_CODEC_ID_G711U(4),
    /**
     * AAC音频编码格式
     */
    QN_CODEC_ID_AAC(5);

    private final int value;

    QNCodecID(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
