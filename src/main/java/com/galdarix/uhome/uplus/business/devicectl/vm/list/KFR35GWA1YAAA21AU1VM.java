/*
 * Drives the air conditioner's list card from the device's getters. The first sync that finds a
 * device of this type keeps it. Each sync then resets every bean to the disabled grey look and,
 * only when online, enables power; when powered, it colours the mode and speed summary buttons
 * blue and copies the reported item's text and icon into them. Child lock is applied last and
 * disables all three buttons. Commands go straight to the device, and mode and speed are requested
 * by string resource id, compared against the summary button's current text.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionerKFR35GWA1YAAA21AU1;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List card view model of the KFR-35GW/A1YAAA21AU1 air conditioner, laid out like AirConditionVM
 * (mode and speed popups, power, target temperature 16..30) over the logic-engine device, whose
 * modes are auto/cool/dry/heat/fan and speeds auto/high/middle/low.
 */
public class KFR35GWA1YAAA21AU1VM extends AbsDeviceVM {

    private static final String TAG = KFR35GWA1YAAA21AU1VM.class.getSimpleName();

    private List<ItemButtonBean> mModeList;
    private List<ItemButtonBean> mSpeedList;
    /**
     * Summary button on the card; select copies the chosen item's text and icon into it, and
     * resetVMState never restores them, so it keeps the last item shown.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVMHot;
    private ItemButtonBean modeVMCool;
    private ItemButtonBean modeVMCs;
    private ItemButtonBean modeVMSmart;
    private ItemButtonBean modeVMSf;
    private ItemButtonBean speedVM;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMa;
    private ItemButtonBean speedVMg;
    private ItemButtonBean powerVM;

    /**
     * Cached at each online sync; isTempEnable reads it, so it keeps its last value while offline.
     */
    private boolean mIsPower;
    /**
     * Neither temperature is cleared offline; the getters mask them instead.
     */
    private int mTargetTemp;
    private int mRealTemp;

    /**
     * Set once, on the first sync that sees a device of this type, and kept afterwards; every
     * command is a no-op while it is null.
     */
    private AirConditionerKFR35GWA1YAAA21AU1 mAirCondition;

    // Results of the writes are only logged; the card refreshes from the device change that follows.
    private final UpDeviceCallback<UpAttrAlarmResult> mResultCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult result) {
            Log.i(TAG, "operate result: " + result);
        }
    };

    public KFR35GWA1YAAA21AU1VM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        // The mode summary starts as cool and the speed summary as high until a powered sync picks
        // the reported items.
        modeVM = new ItemButtonBean(R.string.device_mode_cool, R.color.light_gray, R.drawable.device_mode_cool, R.drawable.icon_bg_gray);
        modeVMHot = new ItemButtonBean(R.string.device_mode_hot, R.color.light_gray, R.drawable.device_mode_hot, R.drawable.icon_bg_gray);
        modeVMCool = new ItemButtonBean(R.string.device_mode_cool, R.color.light_gray, R.drawable.device_mode_cool, R.drawable.icon_bg_gray);
        modeVMCs = new ItemButtonBean(R.string.device_mode_cs, R.color.light_gray, R.drawable.device_mode_cs, R.drawable.icon_bg_gray);
        modeVMSf = new ItemButtonBean(R.string.device_mode_sf, R.color.light_gray, R.drawable.device_mode_sf, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_smart, R.color.light_gray, R.drawable.device_mode_smart, R.drawable.icon_bg_gray);

        speedVM = new ItemButtonBean(R.string.device_speed_g, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_g, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.device_speed_z, R.color.light_gray, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMa = new ItemButtonBean(R.string.device_speed_a, R.color.light_gray, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);

        // Only the icon slot is set here; -1 fills the rest.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        setDeviceIcon(R.drawable.ic_devicelist_aircondition_online);

        // Popup order: hot, cool, dry, fan, smart for modes, and high, middle, low, auto for
        // speeds.
        mModeList = new ArrayList<ItemButtonBean>();
        mSpeedList = new ArrayList<ItemButtonBean>();
        mModeList.add(modeVMHot);
        mModeList.add(modeVMCool);
        mModeList.add(modeVMCs);
        mModeList.add(modeVMSf);
        mModeList.add(modeVMSmart);
        mSpeedList.add(speedVMg);
        mSpeedList.add(speedVMz);
        mSpeedList.add(speedVMd);
        mSpeedList.add(speedVMa);
    }

    @Override
    protected void syncDeviceData() {
        // The cast happens only while no device is held, so a later different object from
        // getDevice() is not picked up.
        if ((mAirCondition == null) && (getDevice() instanceof AirConditionerKFR35GWA1YAAA21AU1)) {
            mAirCondition = (AirConditionerKFR35GWA1YAAA21AU1) getDevice();
        }
        // Resetting before the online check means an offline or unresolved device leaves every
        // button disabled and grey.
        resetVMState();
        if (!isOnline() || mAirCondition == null) {
            return;
        }
        mIsPower = mAirCondition.isPower();
        powerVM.isEnable = true;
        setDeviceIcon(R.drawable.ic_devicelist_aircondition_online);
        if (mIsPower) {
            modeVM.isEnable = true;
            modeVM.background = R.drawable.icon_bg_blue_more;
            modeVM.textColor = R.color.device_font_blue;
            speedVM.isEnable = true;
            speedVM.background = R.drawable.icon_bg_blue_more;
            speedVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
            // A null status selects nothing and leaves the summary showing its earlier item.
            select(modeVM, modeBean(mAirCondition.getStatus()));
            select(speedVM, speedBean(mAirCondition.getWindStatus()));
        } else {
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
        // Temperatures are read even when powered off, so the getters report them with power off
        // too.
        mTargetTemp = mAirCondition.getSettingTemperature();
        mRealTemp = mAirCondition.getTemperature();
        // Checked after the power branch so it overrides the enables above; a powered, locked unit
        // keeps blue mode and speed buttons with their selection, but none of the three can be
        // used.
        if (mAirCondition.isLock()) {
            modeVM.isEnable = false;
            speedVM.isEnable = false;
            powerVM.isEnable = false;
        }
    }

    /**
     * Marks picked in its popup list and mirrors its text and icon on the summary; a null picked
     * changes nothing.
     */
    private static void select(ItemButtonBean shown, ItemButtonBean picked) {
        if (picked != null) {
            picked.isSelect = true;
            shown.text = picked.text;
            shown.icon = picked.icon;
        }
    }

    /**
     * AUTO and any other unlisted status map to the smart bean; only null yields no bean.
     */
    private ItemButtonBean modeBean(AirConditionerKFR35GWA1YAAA21AU1.Status status) {
        if (status == null) {
            return null;
        }
        switch (status) {
            case HOT:
                return modeVMHot;
            case COOL:
                return modeVMCool;
            case WET:
                return modeVMCs;
            case WIND:
                return modeVMSf;
            default:
                return modeVMSmart;
        }
    }

    /**
     * AUTO and any other unlisted wind status map to the auto bean.
     */
    private ItemButtonBean speedBean(AirConditionerKFR35GWA1YAAA21AU1.WindStatus status) {
        if (status == null) {
            return null;
        }
        switch (status) {
            case HEIGH:
                return speedVMg;
            case CENTER:
                return speedVMz;
            case LOW:
                return speedVMd;
            default:
                return speedVMa;
        }
    }

    /**
     * Clears selections and greys the summaries and the power button, but keeps the summaries'
     * text and icon.
     */
    private void resetVMState() {
        for (ItemButtonBean vM : mModeList) {
            vM.isSelect = false;
        }
        for (ItemButtonBean vM : mSpeedList) {
            vM.isSelect = false;
        }
        modeVM.isEnable = false;
        speedVM.isEnable = false;
        powerVM.isEnable = false;
        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;
        speedVM.background = R.drawable.icon_bg_gray;
        speedVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    /**
     * False while no device has been resolved.
     */
    public boolean isLock() {
        return mAirCondition != null && mAirCondition.isLock();
    }

    public void execPower() {
        if (mAirCondition != null) {
            // Toggles from the device's own power flag, not the cached mIsPower.
            mAirCondition.setPowerState(!mAirCondition.isPower(), mResultCallback);
        }
    }

    /** Picking the mode already shown sends nothing. */
    public void execMode(int modeText) {
        // Ids are compared as ints. Example: with cool shown, execMode(R.string.device_mode_cool)
        // returns at once, while execMode(R.string.device_mode_hot) sends HOT; an id that matches
        // no mode sends nothing.
        if (mAirCondition == null || modeVM.text == modeText) {
            return;
        }
        AirConditionerKFR35GWA1YAAA21AU1.Status status = null;
        if (modeText == R.string.device_mode_hot) {
            status = AirConditionerKFR35GWA1YAAA21AU1.Status.HOT;
        } else if (modeText == R.string.device_mode_cool) {
            status = AirConditionerKFR35GWA1YAAA21AU1.Status.COOL;
        } else if (modeText == R.string.device_mode_cs) {
            status = AirConditionerKFR35GWA1YAAA21AU1.Status.WET;
        } else if (modeText == R.string.device_mode_sf) {
            status = AirConditionerKFR35GWA1YAAA21AU1.Status.WIND;
        } else if (modeText == R.string.device_mode_smart) {
            status = AirConditionerKFR35GWA1YAAA21AU1.Status.AUTO;
        }
        if (status != null) {
            mAirCondition.setModeState(status, mResultCallback);
        }
    }

    public void execSpeed(int speedText) {
        // Same rule as execMode: the speed already shown is not sent again, and unknown ids are
        // dropped.
        if (mAirCondition == null || speedVM.text == speedText) {
            return;
        }
        AirConditionerKFR35GWA1YAAA21AU1.WindStatus status = null;
        if (speedText == R.string.device_speed_g) {
            status = AirConditionerKFR35GWA1YAAA21AU1.WindStatus.HEIGH;
        } else if (speedText == R.string.device_speed_z) {
            status = AirConditionerKFR35GWA1YAAA21AU1.WindStatus.CENTER;
        } else if (speedText == R.string.device_speed_d) {
            status = AirConditionerKFR35GWA1YAAA21AU1.WindStatus.LOW;
        } else if (speedText == R.string.device_speed_a) {
            status = AirConditionerKFR35GWA1YAAA21AU1.WindStatus.AUTO;
        }
        if (status != null) {
            mAirCondition.setWindState(status, mResultCallback);
        }
    }

    public void execTemperature(int temp) {
        // Out-of-range values are dropped silently: 30 is sent, 31 is not.
        if (mAirCondition != null && isValidTemperature(temp)) {
            mAirCondition.execTemperatureSetting(temp, mResultCallback);
        }
    }

    /** Offline returns the gray cool bean so stale mode text is not shown. */
    public ItemButtonBean getMode() {
        return isOnline() ? modeVM : modeVMCool;
    }

    public ItemButtonBean getSpeed() {
        // Offline shows the low-speed bean instead of the last speed.
        return isOnline() ? speedVM : speedVMd;
    }

    public int getTargetTemperature() {
        // Offline reports 0 instead of the cached target.
        return isOnline() ? mTargetTemp : 0;
    }

    public String getRealTemperature() {
        // Offline shows the placeholder instead of the cached reading.
        return isOnline() ? String.valueOf(mRealTemp) : "-/-";
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    /** Temperature is disabled offline, when off, or in fan mode. */
    public boolean isTempEnable() {
        // Offline is judged here by the base class's getStatus(), while mIsPower is the value from
        // the last online sync.
        return getStatus() != Status.OFFLINE && mIsPower && mAirCondition != null
                && mAirCondition.getStatus() != AirConditionerKFR35GWA1YAAA21AU1.Status.WIND;
    }

    public boolean isValidTemperature(int temperature) {
        // Both bounds are inclusive: 16 and 30 pass, 15 and 31 fail.
        return temperature >= 16 && temperature <= 30;
    }

    public ItemButtonBean getModeVMSf() {
        return modeVMSf;
    }
}
