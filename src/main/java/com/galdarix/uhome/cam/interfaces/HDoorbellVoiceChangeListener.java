package com.galdarix.uhome.cam.interfaces;

/**
 * 人耳人眼通话时，监听对讲连接状态
 */
public interface HDoorbellVoiceChangeListener {
    /**
     *  断开通道
     */
    void onClose();

    /**
     *  建立通道
     */
    void onOpen();

    /**
     * 建立通道失败
     */
    void onError(Throwable t);

}
