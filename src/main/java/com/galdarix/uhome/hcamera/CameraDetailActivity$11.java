package com.galdarix.uhome.hcamera;

import com.galdarix.uhome.cam.bean.DeviceUpdateResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcamera.widget.CameraUpdateDialog;

import java.io.IOException;

final class CameraDetailActivity$11
extends BaseCallBack {
    final CameraDetailActivity detailActivity;

    CameraDetailActivity$11(CameraDetailActivity cameraDetailActivity) {
        this.detailActivity = cameraDetailActivity;
    }

    @Override
    public final void onFailure(int code, IOException exception) {
    }

    @Override
    public final void onSuccess(Object object) {
        DeviceUpdateResult deviceUpdateResult = (DeviceUpdateResult)object;
        if (deviceUpdateResult.isSuccess()) {
            if (deviceUpdateResult.getIsUpgrade() == 1) {
                CameraUpdateDialog cameraUpdateDialog = new CameraUpdateDialog(this.detailActivity);
                cameraUpdateDialog.create().setMessage("\u68c0\u6d4b\u5230\u8bbe\u5907\u6709\u6700\u65b0\u56fa\u4ef6\u7248\u672cV" + deviceUpdateResult.getUpdateVersion() + "\uff0c\u662f\u5426\u5347\u7ea7\uff1f").setUpdateClickListener(new CameraDetailActivity$11$1(this, cameraUpdateDialog)).showCancelButton();
                cameraUpdateDialog.show();
                return;
            } else {
                if (deviceUpdateResult.getIsUpgrade() != 2) {
                    return;
                }
                CameraUpdateDialog cameraUpdateDialog = new CameraUpdateDialog(this.detailActivity);
                cameraUpdateDialog.create().setMessage("\u68c0\u6d4b\u5230\u8bbe\u5907\u6709\u6700\u65b0\u56fa\u4ef6\u7248\u672cV" + deviceUpdateResult.getUpdateVersion() + "\uff0c\u662f\u5426\u5347\u7ea7\uff1f").hideCancelButton().setUpdateClickListener(new CameraDetailActivity$11$2(this, cameraUpdateDialog));
                cameraUpdateDialog.show();
            }
        }
    }

}
