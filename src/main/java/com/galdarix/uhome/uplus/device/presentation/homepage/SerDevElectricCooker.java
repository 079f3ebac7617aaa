/*
 * Shows an electric rice cooker's current taste setting on the home-page card. The defaults set in
 * the constructor stay until analysisDeviceAttributes finds a non-null device with a known taste.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.ElectricCooker;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 普通电饭煲模型
 */

public class SerDevElectricCooker extends ServiceDevice {

    public SerDevElectricCooker(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_none);
        labelTxt1 = context.getString(R.string.device_mode);
        deviceIcnId = R.drawable.ic_home_device_cooker;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        ElectricCooker cooker = (ElectricCooker) device;
        deviceIcnId = R.drawable.ic_home_device_cooker;
        // Both null checks are needed because switching on a null enum throws
        // NullPointerException. A taste other than SOFT, STICKY or AROMATIC hits the default
        // branch and keeps the previous text rather than resetting it.
        if (cooker != null && cooker.getCurrentTaste() != null) {
            switch (cooker.getCurrentTaste()) {
                case SOFT:
                    statusTxt1 = context.getString(R.string.pro_soft);
                    break;
                case STICKY:
                    statusTxt1 = context.getString(R.string.pro_sticky);
                    break;
                case AROMATIC:
                    statusTxt1 = context.getString(R.string.pro_aromatic);
                    break;
                default:
                    break;
            }
        }
    }
}
