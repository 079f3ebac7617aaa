/*
 * Wraps a cloud device record in the legacy device base through the constructor. It overrides the
 * query, disarm and three analysis hooks with empty bodies, so calling any of them on this class
 * does nothing.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.List;

public class WashingMachineHaier extends UpLegacyDevice {

    /**
     * Hands the cloud record straight to UpLegacyDevice.
     */
    public WashingMachineHaier(UpCloudDevice device) {
        super(device);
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

    @Override
    protected void analysisAlarmData(List<UpAlarm> data) {

    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> data) {

    }

    @Override
    protected void analysisDeviceStatus() {

    }
}
