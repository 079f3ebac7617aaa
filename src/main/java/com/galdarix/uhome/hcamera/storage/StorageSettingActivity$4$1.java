package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.bean.StorageOrder;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

// Shows the last (expired) plan from the order history
final class StorageSettingActivity$4$1 extends BaseCallBack {

    final StorageSettingActivity$4 parent;

    StorageSettingActivity$4$1(StorageSettingActivity$4 parent) {
        super();
        this.parent = parent;
    }

    /**
     * Closes the progress dialog and shows a toast. The plan views keep their earlier text.
     */
    public void onFailure(int statusCode, IOException e) {
        this.parent.activity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(this.parent.activity, "\u83b7\u53d6\u4e91\u5b58\u50a8\u72b6\u6001\u5931\u8d25");
    }

    /**
     * Reached when the camera has no current plan but has order history. The first listed order's
     * product name is shown with fixed status texts.
     */
    public void onSuccess(Object obj) {
        CameraResult result = ((CameraResult) obj);
        // The dialog is closed only while the activity is alive. A non-"00000" code or null data
        // leaves the views unchanged.
        if (!this.parent.activity.isFinishing()) {
            this.parent.activity.cancelProgressDialog();
            if ("00000".equals(result.getRetCode())) {
                if (result.getData() != null) {
                    StorageOrder.CloudStorageOrder order = (StorageOrder.CloudStorageOrder) ((StorageOrder) result.getData())
                            .getCloudStorageOrderList().get(0);
                    this.parent.activity.vipTitleView.setText(order.getCloudProductName());
                    this.parent.activity.vipDayView.setText("\u5df2\u8fc7\u671f");
                    this.parent.activity.vipTimeView.setText("\u53bb\u7eed\u8d39");
                }
            }
        }
    }
}
