/*
 * View model for the gas range detail screen, backed by an IgnitionRangeG2KG91 device.
 * syncDeviceData refreshes the device's attribute data and copies its power state into a single
 * ItemButtonBean. The burner helpers map each side's StateEnum to a string resource id, and
 * execPower sends the opposite of the current power state. The controller reads all of these
 * through getPowerVM, getUpDevice and the two status-id methods.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.detail;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.IgnitionRangeG2KG91;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * A view model for IgnitionRange
 */
public class IgnitionRangeVM extends AbsDeviceVM {
    private static final String TAG = IgnitionRangeVM.class.getSimpleName();

    private ItemButtonBean powerVM;

    public IgnitionRangeVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);
    }

    @Override
    protected void syncDeviceData() {
        IgnitionRangeG2KG91 upDevice = getUpDevice();
        // isSelect is cleared first, so a device of another type, for which getUpDevice returns
        // null, reads as powered off.
        powerVM.isSelect = false;
        if (upDevice != null) {
            // The attribute data refresh runs before isPowerOn is read.
            refreshResource();
            powerVM.isSelect = upDevice.isPowerOn();
            Log.logger().debug(TAG, "[syncDeviceData] powerVM.isSelect=" + powerVM.isSelect);
        }
    }

    private void refreshResource() {
        IgnitionRangeG2KG91 device = getUpDevice();
        device.executeDeviceAttributesChangeData();
    }

    public void execPower(UIOperationResultCallback callBack) {
        try {
            // If the device is not an IgnitionRangeG2KG91 the cast throws. That and any other
            // exception is logged, and the method returns without rethrowing.
            IgnitionRangeG2KG91 ignitionRange = (IgnitionRangeG2KG91) getDevice();
            // The UI callback is wrapped in an UpDeviceExecutionCallback. The requested state is
            // the negation of isPowerOn, so a range that is on gets switched off.
            ignitionRange.execSwitchPower(!ignitionRange.isPowerOn(), new UpDeviceExecutionCallback(callBack));
        } catch (Exception e) {
            Log.logger().error(TAG, "[execPower]" + e.getMessage());
        }
    }

    /**
     * Returns null rather than throwing when the device is missing or of another type.
     */
    public IgnitionRangeG2KG91 getUpDevice() {
        IgnitionRangeG2KG91 ignitionRange = null;
        UpLegacyDevice device = getDevice();
        if (device instanceof IgnitionRangeG2KG91) {
            ignitionRange = (IgnitionRangeG2KG91) device;
        }
        return ignitionRange;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    /**
     * @return 右灶相关联的resId
     */
    public int getRightRangeStatusStrId() {
        // getUpDevice must be non-null here, and the controller calls this only after checking
        // that. A null or unmapped state gives 0; for example, LOW_FIRE gives R.string.low_fire.
        IgnitionRangeG2KG91.StateEnum state = getUpDevice().getRightState();
        int statusStrId = 0;
        if (state != null) {
            switch (state) {
                case NO_FIRE:
                    statusStrId = R.string.no_fire;
                    break;
                case LOW_FIRE:
                    statusStrId = R.string.low_fire;
                    break;
                case MIDDLE_FIRE:
                    statusStrId = R.string.middle_fire;
                    break;
                case HIRE_FIRE:
                    statusStrId = R.string.high_fire;
                    break;
                default:
                    break;
            }
        }
        return statusStrId;
    }

    /**
     * @return 左灶相关联的resId
     */
    public int getLeftRangeStatusStrId() {
        // Same mapping for the left burner, with the same non-null precondition and 0 for a null
        // or unmapped state.
        IgnitionRangeG2KG91.StateEnum state = getUpDevice().getLeftState();
        int statusStrId = 0;
        if (state != null) {
            switch (state) {
                case NO_FIRE:
                    statusStrId = R.string.no_fire;
                    break;
                case LOW_FIRE:
                    statusStrId = R.string.low_fire;
                    break;
                case MIDDLE_FIRE:
                    statusStrId = R.string.middle_fire;
                    break;
                case HIRE_FIRE:
                    statusStrId = R.string.high_fire;
                    break;
                default:
                    break;
            }
        }
        return statusStrId;
    }


}
