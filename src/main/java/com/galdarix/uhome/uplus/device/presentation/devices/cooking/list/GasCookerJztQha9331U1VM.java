/*
 * View model for a three-burner gas cooker. Each sync copies the left, middle and right on/off
 * flags when the device is this cooker type. The model exposes them together with a left enable
 * flag that depends only on being online.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.list;

import com.galdarix.uhome.uplus.device.devices.wifi.cooking.GasCookerJztQha9331U1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class GasCookerJztQha9331U1VM extends AbsDeviceVM {


    private final static String TAG = GasCookerJztQha9331U1VM.class.getSimpleName();

    private boolean leftOnOff;
    private boolean rightOnOff;
    private boolean middleOnOff;

    public GasCookerJztQha9331U1VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_devicelist_rqz);
    }

    @Override
    protected void syncDeviceData() {
        GasCookerJztQha9331U1 range = this.getRange();
        // The flags keep their previous values when the device is absent or of another type.
        if (range != null) {
            leftOnOff = range.isLeftOnOff();
            rightOnOff = range.isRightOnOff();
            middleOnOff = range.isMiddleOnOff();
            refreshResource();
        }
    }

    /**
     * Empty override that does not call super, so the base snycDeviceStatus does not run for this
     * cooker.
     */
    @Override
    public void snycDeviceStatus() {

    }

    private void refreshResource() {

    }


    public GasCookerJztQha9331U1 getRange() {
        GasCookerJztQha9331U1 myDev = null;
        if (super.getDevice() instanceof GasCookerJztQha9331U1) {
            myDev = (GasCookerJztQha9331U1) super.getDevice();
        }
        return myDev;
    }

    /**
     * Depends only on the online state; unlike the electromagnetic range, there is no lock check.
     */
    public boolean isLeftOnOffEnable() {
        return isOnline();
    }

    public boolean isLeftOnOff() {
        return leftOnOff;
    }

    public boolean isRightOnOff() {
        return rightOnOff;
    }

    public boolean isMiddleOnOff() {
        return middleOnOff;
    }
}
