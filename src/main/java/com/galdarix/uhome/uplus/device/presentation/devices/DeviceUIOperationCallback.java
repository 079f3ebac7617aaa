/*
 * Operation callback that shows a progress dialog when a device operation starts and hides it when
 * the result arrives. It does so only when showDialog was set and the activity is a
 * DeviceControlDetailActivity.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

import android.app.Activity;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;

public class DeviceUIOperationCallback implements UIOperationResultCallback {

    private int operationId;
    private Activity activity;
    private boolean isShowDialog;

    public DeviceUIOperationCallback(Activity activity, String tag,int id, boolean showDialog) {
        this.operationId = id;
        this.isShowDialog = showDialog;
        this.activity = activity;
        // Logs the operation id under the caller's tag.
        Log.logger().error(tag,"the operation id is "+id);
    }

    @Override
    public void onStart() {
        if (isShowDialog && activity != null) {
            if (activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity) activity).showOperateDialog();
            }
        }

    }

    @Override
    public void onResult(UIOperationResult uiOperationResult) {

        // The result itself is not inspected; any outcome just closes the dialog opened in
        // onStart.
        if (isShowDialog && activity != null) {
            if (activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity) activity).dismissOperateDialog();
            }
        }
    }
}
