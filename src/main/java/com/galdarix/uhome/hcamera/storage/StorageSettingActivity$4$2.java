package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.bean.StorageSupport;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

// Offers the first free product, if any, otherwise prompts to open the service
final class StorageSettingActivity$4$2 extends BaseCallBack {

    final StorageSettingActivity$4 parent;

    StorageSettingActivity$4$2(StorageSettingActivity$4 parent) {
        super();
        this.parent = parent;
    }

    public void onFailure(int statusCode, IOException e) {
        this.parent.activity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(this.parent.activity, "\u83b7\u53d6\u4e91\u5b58\u50a8\u72b6\u6001\u5931\u8d25");
    }

    /**
     * Reached when the camera has no plan and no order history. A product priced 0 is shown with
     * its validity date. If none is free, or the list is null or empty, the not-opened texts are
     * shown with an empty day line.
     */
    public void onSuccess(Object obj) {
        CameraResult result = ((CameraResult) obj);
        if (!this.parent.activity.isFinishing()) {
            this.parent.activity.cancelProgressDialog();
            if ("00000".equals(result.getRetCode())) {
                if (result.getData() != null) {
                    int index;
                    if (((StorageSupport) result.getData()).getCloudProductInfos() != null) {
                        if (((StorageSupport) result.getData()).getCloudProductInfos().size() > 0) {
                            index = 0;
                            // Stops at the first free product, so later free ones are never shown.
                            while (index < ((StorageSupport) result.getData()).getCloudProductInfos().size()) {
                                StorageSupport.CloudProductInfosBean product = (StorageSupport.CloudProductInfosBean) ((StorageSupport) result.getData())
                                        .getCloudProductInfos().get(index);
                                if (product.getCloudStoragePrice() != 0) {
                                    index++;
                                } else {
                                    Date date = new Date();
                                    // One millisecond is taken off the validity time. A time of
                                    // exactly 00:00 on the 10th therefore formats as the 9th.
                                    date.setTime((product.getCloudProductValidTime() - 1));
                                    // Formatted in the device's default time zone and locale.
                                    String dateText = new SimpleDateFormat("M\u6708d\u65e5").format(date);
                                    this.parent.activity.vipTitleView.setText(product.getCloudProductName());
                                    this.parent.activity.vipDayView.setText(dateText + "\u524d\u514d\u8d39\u4f7f\u7528");
                                    this.parent.activity.vipTimeView.setText("\u53bb\u9886\u53d6");
                                    return;
                                }
                            }
                            // Every product has a price, so this shows the same not-opened state
                            // as an empty list.
                            this.parent.activity.vipTitleView.setText("\u672a\u5f00\u901a\u4e91\u5b58\u50a8\u670d\u52a1");
                            this.parent.activity.vipTimeView.setText("\u53bb\u5f00\u901a");
                            this.parent.activity.vipDayView.setText("");
                            return;
                        }
                    }
                    this.parent.activity.vipTitleView.setText("\u672a\u5f00\u901a\u4e91\u5b58\u50a8\u670d\u52a1");
                    this.parent.activity.vipTimeView.setText("\u53bb\u5f00\u901a");
                    this.parent.activity.vipDayView.setText("");
                }
            }
        }
    }
}
