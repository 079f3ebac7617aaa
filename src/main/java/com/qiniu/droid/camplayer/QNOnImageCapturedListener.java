package com.qiniu.droid.camplayer;

import android.graphics.Bitmap;

public interface QNOnImageCapturedListener {
    /**
     * 视频播放截图回调监听
     * @param bitmap 截取到的图片
     */
    void onImageCaptured(Bitmap bitmap);
}
