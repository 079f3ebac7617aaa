package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for device kinds that have no model-specific card: like the router card it shows
 * the connection state (ready/unready) and raises the alarm flag while the device reports alarms.
 */
public abstract class SerDevConnectState extends ServiceDevice {

    private final int iconId;

    protected SerDevConnectState(Context context, DeviceInfo deviceInfo, int iconId) {
        super(context, deviceInfo);
        this.iconId = iconId;
        statusTxt1 = context.getString(R.string.home_device_label_unready);
        labelTxt1 = context.getString(R.string.home_device_label_connect_status);
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        // The base constructor calls this before iconId is assigned; the subclass constructor
        // calls it again afterwards.
        deviceIcnId = iconId;
        if (device != null && context != null) {
            statusTxt1 = context.getString(device.isReady()
                    ? R.string.home_device_label_ready : R.string.home_device_label_unready);
            isAlarm = device.getAlarmList() != null && !device.getAlarmList().isEmpty();
        }
    }
}
