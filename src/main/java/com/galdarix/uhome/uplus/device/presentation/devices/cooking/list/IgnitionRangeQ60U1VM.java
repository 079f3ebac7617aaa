/*
 * Logic-device view model for the Q60U1 range, holding one on flag and one ItemButtonBean per
 * burner. Each sync first resets both beans to disabled, unselected and gray. Only when online
 * with a Q60U1 device does it set the flags and mark lit burners selected, enabled and blue. The
 * off commands write a burner attribute, and on success call operate, which only logs the result.
 * Each command aborts with an error log if the device is missing.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.IgnitionRangeQ60U1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsLogicVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class IgnitionRangeQ60U1VM extends AbsLogicVM {
    private final static String TAG = IgnitionRangeQ60U1VM.class.getSimpleName();

    /**
     * Burner on flags, set only during an online sync; the controller checks them before sending
     * an off command.
     */
    private boolean isLeftOn;

    private boolean isRightOn;

    /**
     * Per-burner display state, mutated in place by each sync.
     */
    private ItemButtonBean leftBean;

    private ItemButtonBean rightBean;

    public IgnitionRangeQ60U1VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_dhz_blue);

        // Both beans start with off text and gray color; syncDeviceData and resetDeviceData write
        // into them without null checks.
        this.leftBean = new ItemButtonBean(R.string.left_range_q60u1_off, R.color.light_gray, R.drawable.air_purifier_ctl_mode, R.drawable.device_main_ic_bg);
        this.rightBean = new ItemButtonBean(R.string.right_range_q60u1_off, R.color.light_gray, R.drawable.air_purifier_ctl_mode, R.drawable.device_main_ic_bg);
    }

    @Override
    protected void syncDeviceData() {
        // Resetting first means an offline sync or a missing device leaves both beans disabled,
        // unselected and gray, while the on flags keep their last synced values.
        this.resetDeviceData();

        IgnitionRangeQ60U1 range = this.getRangeDevice();
        if (!this.isOnline() || range == null) {
            return;
        }

        if (range.isLeftOn()) {
            this.setLeftOn(true);
            this.leftBean.isSelect = true;
            this.leftBean.isEnable = true;
            // Left on gives isSelect and isEnable true with blue text; left off writes the same
            // values the reset already set.
            this.leftBean.textColor = R.color.light_blue;
        } else {
            this.setLeftOn(false);
            this.leftBean.isSelect = false;
            this.leftBean.isEnable = false;
            this.leftBean.textColor = R.color.light_gray;
        }

        if (range.isRightOn()) {
            this.setRightOn(true);
            this.rightBean.isSelect = true;
            this.rightBean.isEnable = true;
            this.rightBean.textColor = R.color.light_blue;
        } else {
            this.setRightOn(false);
            this.rightBean.isSelect = false;
            this.rightBean.isEnable = false;
            this.rightBean.textColor = R.color.light_gray;
        }
    }

    private void resetDeviceData() {
        this.leftBean.isEnable = false;
        this.leftBean.isSelect = false;
        this.leftBean.textColor = R.color.light_gray;
        this.rightBean.isEnable = false;
        this.rightBean.isSelect = false;
        this.rightBean.textColor = R.color.light_gray;
    }

    public void execLeftOff(boolean isLeftOn) {
        IgnitionRangeQ60U1 range = getRangeDevice();
        if (range == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execWorkState().");
            return;
        }

        // The follow-up operate call is made only when the attribute write reports success; a
        // failure is only logged.
        UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult result) {
                Log.logger().info(TAG, "execLeftOff: " + result);
                if (result.isSuccess()) {
                    operate("execLeftOff");
                }
            }
        };
        // The caller's flag is passed unchanged to setLeftOff along with the callback.
        range.setLeftOff(isLeftOn, callback);
    }

    public void execRightOff(boolean isRightOn) {
        IgnitionRangeQ60U1 range = getRangeDevice();
        if (range == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execWorkState().");
            return;
        }

        UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult result) {
                Log.logger().info(TAG, "execLeftOff: " + result);
                if (result.isSuccess()) {
                    operate("execLeftOff");
                }
            }
        };
        range.setRightOff(isRightOn, callback);
    }

    /**
     * Calls the device's operate with a callback that logs the result; function appears only in
     * that log text.
     */
    private void operate(final String function) {
        IgnitionRangeQ60U1 range = getRangeDevice();
        if (range != null) {
            range.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult result) {
                    Log.logger().error(TAG, "operate['" + function + "']: " + result);
                }
            });
        } else {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort operate().");
        }
    }

    /**
     * Returns null when there is no logic device or it is not a Q60U1 range.
     */
    private IgnitionRangeQ60U1 getRangeDevice() {
        IgnitionRangeQ60U1 range = null;
        UpLogicDevice logicDevice = this.getLogicDevice();
        if (logicDevice != null && logicDevice instanceof IgnitionRangeQ60U1) {
            range = (IgnitionRangeQ60U1) logicDevice;
        }
        return range;
    }

    public boolean isLeftOn() {
        return this.isLeftOn;
    }

    private void setLeftOn(boolean leftOn) {
        this.isLeftOn = leftOn;
    }

    public boolean isRightOn() {
        return this.isRightOn;
    }

    private void setRightOn(boolean rightOn) {
        this.isRightOn = rightOn;
    }

    public ItemButtonBean getLeftBean() {
        return leftBean;
    }

    /**
     * A replaced bean is the one later syncs mutate and the controller draws.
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
