package com.galdarix.library.common.util.wifi;

/**
 * Called exactly once, when polling ends by timeout or by stop().
 */
public interface OnAPConnectTimeoutListener {
    /**
     * APconfig, 连接热点方法超时回调提供
     * @param isConnected 是否连接成功
     */
    void onAPConnectTimeout(boolean isConnected);
}
