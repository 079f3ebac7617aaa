/*
 * Extends the connection info listener and defines the what codes for onConnectInfo. They start at
 * 1001, which keeps them apart from the player info codes in HMediaPlayerInfoListener, since those
 * stop at 101.
 */
package com.galdarix.uhome.cam.interfaces;

import com.galdarix.uhome.cam.p2p.QNOnConnectInfoListener;

public interface HOnConnectInfoListener extends QNOnConnectInfoListener {
    /**
     * 显示媒体连接状态回调
     * MEDIA_INFO_CAM_CONNECTING 正在连接
     * MEDIA_INFO_CAM_CONNECTED 已连接
     * MEDIA_INFO_CAM_CLOSE 已关闭
     */
    @Override
    void onConnectInfo(int what, int extra);

    // connect
    int MEDIA_INFO_CAM_CONNECTING = 1001;
    int MEDIA_INFO_CAM_CONNECTED = 1002;
    int MEDIA_INFO_CAM_CLOSE = 1003;
}
