package com.galdarix.uhome.hcamera.history;

import com.galdarix.uhome.hcommon.util.ToastUtil;

class CameraHistoryAIFragment$10 implements Runnable
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$10( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void run()
    {
        // The progress dialog is closed before the load-failure toast, so the message is not
        // hidden behind it.
        this.fragment.activity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(this.fragment.activity, "视频加载失败");
    }
}
