/*
 * Extends the player error listener and names the codes that onError receives. All of them are
 * negative, and -1001 marks a failed camera connection.
 */
package com.galdarix.uhome.cam.interfaces;

import com.qiniu.droid.camplayer.QNOnErrorListener;

public interface HOnErrorListener extends QNOnErrorListener {
    /**
     * 播放错误回调
     */
    @Override
    void onError(int code, String extra);

    // common
    int ERROR_CODE_UNKNOWN = -1;

    // create builder
    int ERROR_CODE_INIT_FAILED = -2;

    // open file
    int ERROR_CODE_OPEN_FAILED = -3;

    //  连接设备失败，请稍后重试或重启设备
    int ERROR_CODE_CAM_CONNECT_FAILED = -1001;
}
