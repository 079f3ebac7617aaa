/*
 * Drives a single power button for an IgnitionRangeG2KG91 device and turns its left and right
 * state enums into string resource ids for display. syncDeviceData first asks the device to
 * refresh its attributes, then copies the power state into powerVM; execPower toggles power and
 * reports through an UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.IgnitionRangeG2KG91;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

public class IgnitionRangeVM extends AbsDeviceVM {
    private static final String TAG = IgnitionRangeVM.class.getSimpleName();

    private ItemButtonBean powerVM;

    public IgnitionRangeVM(UpLegacyDevice device) {
        // init runs before setDevice, so powerVM exists before any device is attached.
        init();
        setDevice(device);
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);
    }

    @Override
    protected void syncDeviceData() {
        IgnitionRangeG2KG91 upDevice = getUpDevice();
        // Reset first, so a missing or non-matching device leaves the button shown as off.
        powerVM.isSelect = false;
        if (upDevice != null) {
            // Called only after the null check, since refreshResource uses the device without
            // checking it.
            refreshResource();
            powerVM.isSelect = upDevice.isPowerOn();
            Log.d(TAG, "[syncDeviceData] powerVM.isSelect=" + powerVM.isSelect);
        }
    }

    private void refreshResource() {
        IgnitionRangeG2KG91 device = getUpDevice();
        device.executeDeviceAttributesChangeData();
    }

    /**
     * 开关控制
     */
    public void execPower(UIOperationResultCallback callBack) {
        try {
            // Casts getDevice() directly; any other device type or null throws, and the exception
            // is caught and only logged, so the callback then receives nothing.
            IgnitionRangeG2KG91 ignitionRange = (IgnitionRangeG2KG91) getDevice();
            // Sends the opposite of the current power state.
            ignitionRange.execSwitchPower(!ignitionRange.isPowerOn(), new UpDeviceExecutionCallback(callBack));
        } catch (Exception e) {
            Log.e(TAG, "[execPower]" + e.getMessage());
        }
    }

    /**
     * Returns null rather than throwing when the attached device is of another type.
     */
    public IgnitionRangeG2KG91 getUpDevice() {
        UpLegacyDevice device = getDevice();
        IgnitionRangeG2KG91 ignitionRange = null;
        if (device instanceof IgnitionRangeG2KG91) {
            ignitionRange = (IgnitionRangeG2KG91) device;
        }
        return ignitionRange;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    /**
     * Maps the right side's state to a string resource id; returns 0 when the state is null or
     * matches no listed case. Example: LOW_FIRE gives R.string.low_fire.
     */
    public int getRightRangeStatusStrId() {
        IgnitionRangeG2KG91.StateEnum state = getUpDevice().getRightState();
        int strId = 0;
        if (state != null) {
            switch (state) {
                case NO_FIRE: {
                    strId = R.string.no_fire;
                    break;
                }
                case LOW_FIRE: {
                    strId = R.string.low_fire;
                    break;
                }
                case MIDDLE_FIRE: {
                    strId = R.string.middle_fire;
                    break;
                }
                case HIRE_FIRE: {
                    strId = R.string.high_fire;
                    break;
                }
            }
        }
        return strId;
    }

    /**
     * Same mapping as getRightRangeStatusStrId, applied to the left side's state.
     */
    public int getLeftRangeStatusStrId() {
        int strId = 0;
        IgnitionRangeG2KG91.StateEnum state = getUpDevice().getLeftState();
        if (state != null) {
            switch (state){
                case NO_FIRE:{
                    strId = R.string.no_fire;
                    break;
                }
                case LOW_FIRE:{
                    strId = R.string.low_fire;
                    break;
                }
                case MIDDLE_FIRE:{
                    strId = R.string.middle_fire;
                    break;
                }
                case HIRE_FIRE:{
                    strId = R.string.high_fire;
                    break;
                }
            }
        }
        return strId;
    }
}
