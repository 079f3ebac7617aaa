package com.galdarix.uhome.hcamera.history;

import com.galdarix.uhome.cam.bean.CameraEventResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcamera.replay.ReplayActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

class CameraHistoryAIFragment$17 extends BaseCallBack
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$17( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void onFailure(int paramInt, IOException paramIOException)
    {
        // Nothing to update once the activity is finishing.
        if (this.fragment.activity.isFinishing()) {
            return;
        }
        ((ReplayActivity)this.fragment.getActivity()).cancelProgressDialog();
    }

    @Override
    public void onSuccess(Object paramObject)
    {
        CameraEventResult<java.util.List<CameraEventResult.DataBean>> localCameraEventResult = (CameraEventResult<java.util.List<CameraEventResult.DataBean>>) paramObject;
        if (!this.fragment.activity.isFinishing()) {
            if (localCameraEventResult.isSuccess())
            {
                // When events exist, both rulers get the converted event list. When there are
                // none, they fall back to the plain recording parts, and the event lists are
                // cleared with null.
                if (localCameraEventResult.getData().size() > 0)
                {
                    this.fragment.timeRuleView.setTimePartEventList(CameraHistoryAIFragment.access$27600(this.fragment, localCameraEventResult
                            .getData()));
                    this.fragment.videoPlayer.setRulerEventData(CameraHistoryAIFragment.access$27600(this.fragment, localCameraEventResult.getData()));
                }
                else
                {
                    this.fragment.timeRuleView.setTimePartList(this.fragment.timeParts);
                    this.fragment.timeRuleView.setTimePartEventList(null);
                    this.fragment.videoPlayer.setRulerData(this.fragment.timeParts);
                    this.fragment.videoPlayer.setRulerEventData(null);
                }
                ((ReplayActivity)this.fragment.getActivity()).cancelProgressDialog();
            }
            else
            {
                // On a server-side failure only the toast is shown. This branch does not cancel
                // the progress dialog.
                ToastUtil.showShortCustomToast(this.fragment.getActivity(), localCameraEventResult.getRetInfo());
            }
        }
    }
}
