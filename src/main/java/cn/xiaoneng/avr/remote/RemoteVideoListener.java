/*
 * UI callbacks for session state, agent prompts, sharing, file requests and decoded camera frames.
 */
package cn.xiaoneng.avr.remote;

import android.graphics.Bitmap;

public interface RemoteVideoListener {

    //远程屏幕开启状态
    void onRemoteOrVideoStatus(int mode, boolean start, boolean toast, StopReason reason);

    //远程屏幕文件传输
    void onFileTransfer(String file, boolean fileState);

    //来自坐席的远程屏幕请求
    void onRemoteOrVideoTip(int mode, boolean isTip, boolean joined);

    //远程屏幕共享状态
    void onRemoteOrVideoShare(int mode, boolean share, boolean isOpen);

    //远程屏幕闪光灯状态
    void onRemoteOrVideoLight(int mode, boolean isOpen, boolean isTorchState);

    //远程屏幕视频流
    void onVideoChanged(Bitmap bitmap, int width, int height);

    /**
     * FAIL covers errors before joining, LOST errors after joining, LOCAL leaveChannel and CLOUD
     * onStopConnect. FAIL is also the default after a reset.
     */
    enum StopReason {
        FAIL,
        LOST,
        LOCAL,
        CLOUD
    }
}
