package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.result.StoregeData;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

// Loads the cloud storage state of the camera and fills the setting views
final class StorageSettingActivity$4 extends BaseCallBack {

    final StorageSettingActivity activity;

    final String deviceId;

    StorageSettingActivity$4(StorageSettingActivity activity, String deviceId) {
        super();
        this.activity = activity;
        this.deviceId = deviceId;
    }

    public void onFailure(int statusCode, IOException e) {
        this.activity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(this.activity, "\u83b7\u53d6\u4e91\u5b58\u50a8\u72b6\u6001\u5931\u8d25");
    }

    /**
     * A non-empty info list means the camera has had a plan, and its first entry fills the views.
     * An empty or null list turns the switch icon off. It then asks for order history when a
     * history record exists, otherwise for free products.
     */
    public void onSuccess(Object obj) {
        CameraResult result = ((CameraResult) obj);
        if (!this.activity.isFinishing()) {
            if ("00000".equals(result.getRetCode())) {
                boolean openHistoryRecord;
                // Null data leaves all views and cloudOpen untouched.
                if (result.getData() != null) {
                    this.activity.cloudOpen = ((StoregeData) result.getData()).getOpenStatus();
                    if (this.activity.cloudOpen) {
                        this.activity.switchView.setImageResource(R.drawable.btn_common_pitchon);
                    } else {
                        this.activity.switchView.setImageResource(R.drawable.btn_common_unchecked);
                    }
                    if (((StoregeData) result.getData()).getCloudStorageInfoList() != null
                            && ((StoregeData) result.getData()).getCloudStorageInfoList().size() > 0) {
                        // The dialog is closed here only for this branch. The chained requests
                        // close it in their own callbacks.
                        this.activity.cancelProgressDialog();
                        // An end time of 0 skips the plan text and leaves cloudRemainMillis at its
                        // previous value.
                        if (((StoregeData.CloudStorage) ((StoregeData) result.getData()).getCloudStorageInfoList().get(0))
                                .getOpenEndTime() != 0) {
                            try {
                                StoregeData.CloudStorage storage = (StoregeData.CloudStorage) ((StoregeData) result.getData())
                                        .getCloudStorageInfoList().get(0);
                                this.activity.vipTitleView.setText(storage.getCloudProductName());
                                this.activity.cloudRemainMillis = storage.getOpenEndTime() - System.currentTimeMillis();
                                // Whole days remaining, plus one, after truncating. For example,
                                // 36 hours (129600000 ms) gives 1 + 1 = 2 days, and 10 hours gives
                                // 0 + 1 = 1.
                                int days = (((int) (this.activity.cloudRemainMillis / 86400000L)) + 1);
                                // A past end time shows the expired text and the off icon,
                                // whatever the open status said.
                                if (this.activity.cloudRemainMillis > 0) {
                                    this.activity.vipDayView.setText("\u5269\u4f59" + days + "\u5929\u5230\u671f");
                                } else {
                                    this.activity.vipDayView.setText("\u5df2\u8fc7\u671f");
                                    this.activity.switchView.setImageResource(R.drawable.btn_common_unchecked);
                                }
                                this.activity.vipTimeView.setText("\u53bb\u7eed\u8d39");
                            } catch (Exception e) {
                                // ignored, the views keep their previous text
                            }
                            return;
                        }
                    } else {
                        openHistoryRecord = ((StoregeData) result.getData()).getOpenHistoryRecord();
                        this.activity.switchView.setImageResource(R.drawable.btn_common_unchecked);
                        if (openHistoryRecord) {
                            ConnectService.getInstance().getCameraStorageOrder(this.deviceId, new StorageSettingActivity$4$1(this));
                            return;
                        }
                        ConnectService.getInstance().getCameraSupport(this.deviceId, new StorageSettingActivity$4$2(this));
                    }
                }
            }
        }
    }
}
