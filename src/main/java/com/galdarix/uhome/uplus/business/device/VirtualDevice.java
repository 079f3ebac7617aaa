/*
 * Wraps a cloud device record as a device that does no work of its own: its three analysis hooks,
 * both query methods and disarmCurrentAlarm have empty bodies, so calls to them return at once.
 */
package com.galdarix.uhome.uplus.business.device;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.List;

public class VirtualDevice extends UpLegacyDevice {

    /**
     * The cloud device is handed straight to the UpLegacyDevice constructor, and nothing else is
     * stored here.
     */
    public VirtualDevice(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    @Override
    protected void analysisDeviceStatus() {
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarms) {
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    public void disarmCurrentAlarm() {
    }
}
