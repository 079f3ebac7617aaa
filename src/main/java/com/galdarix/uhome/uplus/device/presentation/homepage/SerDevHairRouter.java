/*
 * Shows a router's connection readiness on the home-page card as ready or not ready. The
 * constructor presets the not-ready text, then runs the same analysis used on refresh.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.smartrouter.HaierRouter;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 各种型号路由器模型
 */

public class SerDevHairRouter extends ServiceDevice {

    public SerDevHairRouter(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_label_unready);
        labelTxt1 = context.getString(R.string.home_device_label_connect_status);
        deviceIcnId = R.drawable.ic_home_device_router;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        HaierRouter haierRouter = (HaierRouter) device;
        deviceIcnId = R.drawable.ic_home_device_router;
        if (haierRouter != null) {
            // Both branches assign a value, so each refresh reflects the current state. Only a
            // null device leaves the text unchanged.
            if (haierRouter.isReady()) {
                statusTxt1 = context.getString(R.string.home_device_label_ready);
            } else {
                statusTxt1 = context.getString(R.string.home_device_label_unready);
            }
        }
    }
}
