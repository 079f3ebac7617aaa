/*
 * Names the source data kinds a player accepts (muxed TS, raw audio, raw video) with codes 0 to 2.
 */
package com.qiniu.droid.camplayer;

public enum QNAVType {
    /**
     * ts格式
     */
    QN_AV_MUX_TS(0),
    /**
     * 音频数据
     */
    QN_AV_RAW_AUDIO(1),
    /**
     * 视频数据
     */
    QN_AV_RAW_VIDEO(2);

    private final int value;

    QNAVType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
