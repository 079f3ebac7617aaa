package com.galdarix.uhome.im.listener;

/**
 * IM连接监听
 */
public interface IMConnectionListener {
    /**
     * 连接成功
     */
    void onConnected();

    /**
     * 连接断开
     * @param errorCode 断开原因
     */
    void onDisconnected(final int errorCode);
}
