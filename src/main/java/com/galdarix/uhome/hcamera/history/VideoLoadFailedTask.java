/*
 * Runnable that closes the host activity's progress dialog and then shows a short toast saying the
 * video failed to load.
 */
package com.galdarix.uhome.hcamera.history;

import com.galdarix.uhome.hcommon.util.ToastUtil;

class VideoLoadFailedTask implements Runnable
{
    final CameraHistoryAIFragment fragment;

    VideoLoadFailedTask( CameraHistoryAIFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        this.fragment.activity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(this.fragment.activity, "视频加载失败");
    }
}
