package com.galdarix.uhome.hcamera.history;

import com.galdarix.uhome.cam.bean.CameraEventTypeResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

class CameraHistoryAIFragment$11 extends BaseCallBack
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$11( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void onFailure(int paramInt, IOException paramIOException)
    {
        // A network failure only logs the code. No toast is shown and the type list stays as it
        // was.
        HCamLog.logger().debug("getCameraEventType :: onFailure" + paramInt);
    }

    @Override
    public void onSuccess(Object paramObject)
    {
        CameraEventTypeResult localCameraEventTypeResult = (CameraEventTypeResult)paramObject;
        // The response can arrive after the user has left, so no UI work is done once the activity
        // is finishing.
        if (!this.fragment.activity.isFinishing()) {
            if (localCameraEventTypeResult.isSuccess()) {
                CameraHistoryAIFragment.access$27000(this.fragment, localCameraEventTypeResult
                        .getData());
            }
            else {
                // A server-side failure shows the server's retInfo text.
                ToastUtil.showShortCustomToast(this.fragment.getActivity(), localCameraEventTypeResult.getRetInfo());
            }
        }
    }
}
