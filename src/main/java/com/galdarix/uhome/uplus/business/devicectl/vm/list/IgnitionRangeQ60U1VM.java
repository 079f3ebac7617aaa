/*
 * Maps the left and right on-state of an IgnitionRangeQ60U1 logic device onto two button beans and
 * sends per-side commands. syncDeviceData resets both beans to grey, disabled and unselected. Only
 * when the device is online and of the right type does it mark each side that is on as selected,
 * enabled and blue. Each command is a two-step exchange: the side command's callback calls operate
 * only on success, and both results are only logged. getRangeDevice is the one place the logic
 * device is cast. Sync and every command go through it.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.IgnitionRangeQ60U1;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;

public class IgnitionRangeQ60U1VM extends AbsLogicVM {

    private static final String TAG = IgnitionRangeQ60U1VM.class.getSimpleName();

    /**
     * On-state from the last online sync. Offline syncs leave these flags unchanged, because only
     * the online branch sets them.
     */
    private boolean isLeftOn;

    private boolean isRightOn;

    private ItemButtonBean leftBean;

    private ItemButtonBean rightBean;

    public IgnitionRangeQ60U1VM(UpLegacyDevice device) {
        super(device);
    }
    @Override
    protected void init() {

        setDeviceIcon(R.drawable.icon_dhz_blue);
        // Both beans keep these "off" text ids, since sync changes only isSelect, isEnable and
        // textColor.
        leftBean = new ItemButtonBean(R.string.left_range_q60u1_off, R.color.light_gray,
                R.drawable.air_purifier_ctl_mode, R.drawable.device_main_ic_bg);
        rightBean = new ItemButtonBean(R.string.right_range_q60u1_off, R.color.light_gray,
                R.drawable.air_purifier_ctl_mode, R.drawable.device_main_ic_bg);
    }

    @Override
    protected void syncDeviceData() {
        // Runs before the online check, so an offline device or a wrong device type leaves both
        // beans grey, disabled and unselected.
        resetDeviceData();
        IgnitionRangeQ60U1 ignitionRangeQ60U1 = getRangeDevice();
        if (isOnline() && ignitionRangeQ60U1 != null) {
            if (ignitionRangeQ60U1.isLeftOn()) {
                setLeftOn(true);
                leftBean.isSelect = true;
                leftBean.isEnable = true;
                leftBean.textColor = R.color.light_blue;

            }else {
                setLeftOn(false);
                leftBean.isSelect = false;
                leftBean.isEnable = false;
                leftBean.textColor = R.color.light_gray;
            }

            if (ignitionRangeQ60U1.isRightOn()) {
                setRightOn(true);
                rightBean.isSelect = true;
                rightBean.isEnable = true;
                rightBean.textColor = R.color.light_blue;

            }else {
                setRightOn(false);
                rightBean.isSelect = false;
                rightBean.isEnable = false;
                rightBean.textColor = R.color.light_gray;
            }
        }
    }

    private void resetDeviceData() {
        leftBean.isEnable = false;
        leftBean.isSelect = false;
        leftBean.textColor = R.color.light_gray;

        rightBean.isEnable = false;
        rightBean.isSelect = false;
        rightBean.textColor = R.color.light_gray;


    }



    /**
     * The argument is passed straight to setLeftOff. The cached isLeftOn flag is not read. Without
     * a device the method only logs, and no callback ever runs.
     */
    public void execLeftOff(boolean isLeftOn) {
        final IgnitionRangeQ60U1 ignitionRangeQ60U1 = getRangeDevice();
        if (ignitionRangeQ60U1 == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execWorkState().");
            return;
        }

        final String function = "execLeftOff";

        // Runs later, when the device answers. A result that is not a success skips operate
        // entirely.
        UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                Log.i(TAG, function + ": " + upAttrAlarmResult);
                if (upAttrAlarmResult.isSuccess()) {
                    operate(function);
                }
            }
        };

        ignitionRangeQ60U1.setLeftOff(isLeftOn, callback);
    }


    /**
     * Same two-step pattern as execLeftOff, sending setRightOff with the caller's flag.
     */
    public void execRightOff(boolean isRightOn) {
        final IgnitionRangeQ60U1 ignitionRangeQ60U1 = getRangeDevice();
        if (ignitionRangeQ60U1 == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execWorkState().");
            return;
        }

        final String function = "execLeftOff";

        UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                Log.i(TAG, function + ": " + upAttrAlarmResult);
                if (upAttrAlarmResult.isSuccess()) {
                    operate(function);
                }
            }
        };

        ignitionRangeQ60U1.setRightOff(isRightOn, callback);
    }


    /**
     * Second step after a successful side command. The device is looked up again, so if it is gone
     * by then the method logs and stops. The operate result is only logged.
     */
    private void operate(final String function) {
        IgnitionRangeQ60U1 ignitionRangeQ60U1 = getRangeDevice();

        if (ignitionRangeQ60U1 != null) {
            ignitionRangeQ60U1.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                    Log.e(TAG, "operate['" + function + "']: " + upAttrAlarmResult);
                }
            });
            return;
        }

        Log.e(TAG, "UpLogicDevice is missing. Abort operate().");
    }

    /**
     * Returns null when there is no logic device or it is another type. Callers check for null
     * before use.
     */
    private IgnitionRangeQ60U1 getRangeDevice() {
        UpLogicDevice device = getLogicDevice();
        IgnitionRangeQ60U1 ignitionRange = null;

        if (device != null && device instanceof IgnitionRangeQ60U1) {
            ignitionRange = (IgnitionRangeQ60U1)device;
        }
        return ignitionRange;
    }

    public boolean isLeftOn() {
        return isLeftOn;
    }

    private void setLeftOn(boolean leftOn) {
        isLeftOn = leftOn;
    }

    public boolean isRightOn() {
        return isRightOn;
    }

    private void setRightOn(boolean rightOn) {
        isRightOn = rightOn;
    }

    public ItemButtonBean getLeftBean() {
        return leftBean;
    }

    /**
     * A replaced bean is what later syncs modify, because syncDeviceData reads these fields each
     * time.
     */
    public void setLeftBean(ItemButtonBean leftBean) {
        this.leftBean = leftBean;
    }

    public ItemButtonBean getRightBean() {
        return rightBean;
    }

    public void setRightBean(ItemButtonBean rightBean) {
        this.rightBean = rightBean;
    }


}
