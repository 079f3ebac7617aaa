/*
 * Runnable that dismisses the host's progress dialog and shows a "video failed to load" toast. It
 * touches UI, so it belongs on the main thread.
 */
package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.hcommon.util.ToastUtil;

/** 视频加载失败任务 */
final class VideoLoadFailedTask implements Runnable {

    final CameraHistoryActivity host;

    VideoLoadFailedTask(CameraHistoryActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(host.activity, "视频加载失败");
    }
}
