/*
 * Shows a gateway's current scene mode on the home-page card: go home, leave home, sleep, wake up,
 * or a generic other text. The constructor presets a no-mode default, then runs the same analysis
 * used on refresh.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.gateway.Gateway;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 网关模型
 */

public class SerDevGateway extends ServiceDevice {
    public SerDevGateway(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_none);
        labelTxt1 = context.getString(R.string.device_mode);
        deviceIcnId = R.drawable.ic_home_device_gateway;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        Gateway gateway = (Gateway) device;
        deviceIcnId = R.drawable.ic_home_device_gateway;
        // A null mode skips the switch, which would otherwise throw NullPointerException, and the
        // previous text stays.
        if (gateway != null && gateway.getMode() != null) {
            switch (gateway.getMode()) {
                case GO_HOME:
                    statusTxt1 = context.getString(R.string.gateway_mode_go_home);
                    break;
                case LEAVE_HOME:
                    statusTxt1 = context.getString(R.string.gateway_mode_leave_home);
                    break;
                case SLEEP:
                    statusTxt1 = context.getString(R.string.gateway_mode_sleep);
                    break;
                case WAKE_UP:
                    statusTxt1 = context.getString(R.string.gateway_mode_wake_up);
                    break;
                // Any other mode value maps to the generic text, so an unlisted mode never leaves
                // a stale one showing.
                default:
                    statusTxt1 = context.getString(R.string.gateway_mode_other);
                    break;
            }
        }
    }
}
