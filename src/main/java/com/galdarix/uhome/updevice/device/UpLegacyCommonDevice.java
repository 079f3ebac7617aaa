package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The older device center's plain device: what UpDeviceCenter makes for a cloud device that no
 * device factory knows. The older code calls it UpCommonDevice; the current code keeps that name
 * for its own common device, so this one stands under its own name.
 * <p>
 * It reads no attribute: the base keeps whatever the toolkit reports. Its status follows the
 * connection and the alarms: not READY is OFFLINE, an alarm is ALARM, otherwise RUNNING.
 */
public class UpLegacyCommonDevice extends UpLegacyDevice {

    public UpLegacyCommonDevice(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    public UpLegacyCommonDevice(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (!getAlarmList().isEmpty()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        analysisDeviceStatus();
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // Attributes are kept by the base as they come.
    }

    @Override
    public void queryDeviceAttributes() {
        UpDeviceToolkit toolkit = getDeviceToolkit();
        if (toolkit != null) {
            toolkit.getAttributeList(deviceId(), result -> {
                if (result != null && result.isSuccessful() && result.getExtraData() != null) {
                    processAttributes(new ArrayList<UpAttribute>(result.getExtraData()));
                }
            });
        }
    }

    @Override
    public void queryDeviceAlarms() {
        UpDeviceToolkit toolkit = getDeviceToolkit();
        if (toolkit != null) {
            toolkit.getCautionList(deviceId(), result -> {
                if (result != null && result.isSuccessful() && result.getExtraData() != null) {
                    processAlarms(new ArrayList<UpAlarm>(result.getExtraData()));
                }
            });
        }
    }

    @Override
    public void disarmCurrentAlarm() {
        processAlarms(new ArrayList<UpAlarm>());
    }
}
