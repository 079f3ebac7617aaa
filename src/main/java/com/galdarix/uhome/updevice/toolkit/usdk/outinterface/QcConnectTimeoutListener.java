package com.galdarix.uhome.updevice.toolkit.usdk.outinterface;

/**
 * This is a single-method interface, so it can be implemented with a lambda.
 */
public interface QcConnectTimeoutListener {
    /**
     * qc通道连接超时回调
     *
     * @param id 连接的设备id
     * @param ip 连接的ip
     */
    void qcConnectTimeout(String id, String ip);
}
