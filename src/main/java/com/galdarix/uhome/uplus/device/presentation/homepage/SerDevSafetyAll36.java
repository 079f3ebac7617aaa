/*
 * Shows the arming state of one of several security sensors on its home tile, with the icon picked
 * from the device's type id. The constructor sets the default status and label, selects the icon,
 * then runs analysisDeviceAttributes. Unless the device's connection status is READY, that method
 * shows the default text and clears the alarm. When it is READY, the method re-selects the icon,
 * copies the alarm flag and shows armed or disarmed text from isSecurityCtrl.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyAll36;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSafetyAll36 extends ServiceDevice {

    public SerDevSafetyAll36(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.temperature_default);
        labelTxt1 = context.getString(R.string.safe_laying_status);
        refreshDeviceIcon(deviceInfo.getTypeId());
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    /**
     * 解析设备属性
     */
    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice){
        SafetyAll36 dev = (SafetyAll36) upDevice;
        // A null device changes nothing, not even the icon.
        if(dev != null){
            // Any status other than READY resets the tile to its defaults and clears isAlarm, so a
            // flag copied while the device was ready is not kept.
            if (dev.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
                statusTxt1 = context.getString(R.string.temperature_default);
                labelTxt1 = context.getString(R.string.safe_laying_status);
                isAlarm = false;
            } else {
                // Here the icon comes from the live device's type id, while the constructor used
                // the one in DeviceInfo.
                refreshDeviceIcon(upDevice.getTypeId());
                this.isAlarm = dev.isAlarm();
                statusTxt1 = dev.isSecurityCtrl() ? context.getString(R.string.safe_laying_on) : context.getString(R.string.safe_laying_off);
                labelTxt1 = context.getString(R.string.safe_laying_status);
            }
        }
    }

    // 根据typeID刷新设备icon
    private void refreshDeviceIcon(String curTypeId) {
        // Stays -1 when the type id matches none of the six listed ids, including a null id
        // because TextUtils.equals returns false, and that -1 is then stored as the icon id.
        int iconId = -1;
        if(TextUtils.equals(curTypeId,"201c80c70c50031c1104d45452eead494cad45f4e9906b4d4f1760061d15fc40")) {
            iconId = R.drawable.ic_home_device_hongwai;
        }else if(TextUtils.equals(curTypeId,"201c80c70c50031c1101d45452eead9bd7cd2eff981b4558563c165daea37640")) {
            iconId = R.drawable.ic_home_device_jinjianniu;
        }else if(TextUtils.equals(curTypeId,"201c80c70c50031c1103b97394238d1ac923e15a0db9a11d976d3775516c3d40")) {
            iconId = R.drawable.ic_home_device_menci;
        }else if(TextUtils.equals(curTypeId,"201c80c70c50031c1105b97394238d0ec887ac9437272fbf05c426a27346d940")) {
            iconId = R.drawable.ic_home_device_qigan;
        }else if(TextUtils.equals(curTypeId,"201c80c70c50031c1107d45452eead73945be91a4b9d71650b13112ac2163a40")) {
            iconId = R.drawable.ic_home_device_shengguang;
        }else if(TextUtils.equals(curTypeId,"201c80c70c50031c1105b97394238d8e5770f6543e69d03db13c3e7a7442f740")) {
            iconId = R.drawable.ic_home_device_yangan;
        }
        deviceIcnId = iconId;
    }

}
