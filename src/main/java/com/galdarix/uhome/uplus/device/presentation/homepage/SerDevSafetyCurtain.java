/*
 * Shows a curtain sensor's position text on its home tile. The constructor seeds a placeholder
 * status, the curtain label and the icon. analysisDeviceAttributes then copies the alarm flag and
 * takes the status from the position object's getPosition.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyCurtain;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSafetyCurtain extends ServiceDevice {
    public SerDevSafetyCurtain(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);

        statusTxt1 = context.getString(R.string.home_device_default_pm);
        labelTxt1 = context.getString(R.string.home_device_label_safety_curtain);
        deviceIcnId = R.drawable.ic_home_device_curtain;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    /**
     * 解析设备属性
     */
    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice){
        SafetyCurtain dev = (SafetyCurtain) upDevice;
        deviceIcnId = R.drawable.ic_home_device_curtain;
        // A null device leaves the constructor's placeholder in place.
        if(dev != null){
            isAlarm = dev.isAlarm();
            // The status is the text returned by getPosition itself, with no resource lookup.
            statusTxt1 = dev.getCurtainPosition().getPosition();
            labelTxt1 = context.getString(R.string.home_device_label_safety_curtain);
        }

    }
}
