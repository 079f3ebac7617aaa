/*
 * Declares negative error codes for player failures and the callback that receives a code with its
 * message.
 */
package com.qiniu.droid.camplayer;

public interface QNOnErrorListener {
    /**
     * 没有定义到的错误
     */
    public static final int ERROR_CODE_UNKNOWN = -1;

    /**
     * 播放器初始化失败
     */
    public static final int ERROR_CODE_INIT_FAILED = -2;

    /**
     * 打开流失败
     */
    public static final int ERROR_CODE_OPEN_FAILED = -3;

    /**
     * 摄像头连接失败
     */
    public static final int ERROR_CODE_CAM_CONNECT_FAILED = -1001;

    void onError(int errorCode, String message);
}
