/*
 * Builds the device-list view state for an air conditioner: button beans for mode, fan speed and
 * power, plus the target and current temperatures. init creates every bean once and groups the
 * option beans into a mode list and a speed list. syncDeviceData relies on those beans: it resets
 * them all to a disabled gray state, then re-enables and selects them from the device's power,
 * mode, speed and lock values. The summary beans modeVM and speedVM copy the text and icon of the
 * selected option, and the exec methods compare against that copied text to skip a command for the
 * choice already active.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.List;

public class AirConditionVM extends AbsDeviceVM {
    /**
     * Summary bean for the current mode, kept out of mModeList; its text and icon are overwritten
     * on each sync from the selected option and start as the cool values.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVMHot;
    private ItemButtonBean modeVMCool;
    private ItemButtonBean modeVMCs;
    private ItemButtonBean modeVMSf;
    private ItemButtonBean modeVMSmart;
    /**
     * Summary bean for the current fan speed, kept out of mSpeedList, filled on sync the same way
     * as modeVM.
     */
    private ItemButtonBean speedVM;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMa;
    /**
     * Only the icon and isEnable of this bean are used; its text, color and background are created
     * as -1.
     */
    private ItemButtonBean powerVM;
    /**
     * Cached from getUpDevice on the first sync where the device has this type; while it stays
     * null, sync leaves every bean in its reset state and execTemperature does nothing.
     */
    private AirConditionorMachine1 mAirCondition;

    private boolean mIsPower;
    private List<ItemButtonBean> mModeList;
    private List<ItemButtonBean> mSpeedList;
    /**
     * Last values read while online; resetVMState does not clear them, so the temperature getters
     * hide them when offline instead.
     */
    private int mTargetTemp;
    private int mRealTemp;

    public AirConditionVM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        modeVM = new ItemButtonBean(R.string.device_mode_cool,
                R.color.light_gray,
                R.drawable.device_mode_cool,
                R.drawable.icon_bg_gray);

        modeVMHot = new ItemButtonBean(R.string.device_mode_hot,
                R.color.light_gray,
                R.drawable.device_mode_hot,
                R.drawable.icon_bg_gray);

        modeVMCool = new ItemButtonBean(R.string.device_mode_cool,
                R.color.light_gray,
                R.drawable.device_mode_cool,
                R.drawable.icon_bg_gray);

        modeVMCs = new ItemButtonBean(R.string.device_mode_cs,
                R.color.light_gray,
                R.drawable.device_mode_cs,
                R.drawable.icon_bg_gray);

        modeVMSf = new ItemButtonBean(R.string.device_mode_sf,
                R.color.light_gray,
                R.drawable.device_mode_sf,
                R.drawable.icon_bg_gray);

        modeVMSmart = new ItemButtonBean(R.string.device_mode_smart,
                R.color.light_gray,
                R.drawable.device_mode_smart,
                R.drawable.icon_bg_gray);

        speedVM = new ItemButtonBean(R.string.device_speed_g,
                R.color.light_gray,
                R.drawable.device_speed_fsg,
                R.drawable.icon_bg_gray);

        speedVMg = new ItemButtonBean(R.string.device_speed_g,
                R.color.light_gray,
                R.drawable.device_speed_fsg,
                R.drawable.icon_bg_gray);

        speedVMz = new ItemButtonBean(R.string.device_speed_z,
                R.color.light_gray,
                R.drawable.device_speed_fsz,
                R.drawable.icon_bg_gray);

        speedVMd = new ItemButtonBean(R.string.device_speed_d,
                R.color.light_gray,
                R.drawable.device_speed_fsd,
                R.drawable.icon_bg_gray);

        speedVMa = new ItemButtonBean(R.string.device_speed_a,
                R.color.light_gray,
                R.drawable.device_speed_auto,
                R.drawable.icon_bg_gray);

        powerVM = new ItemButtonBean(-1,
                -1,
                R.drawable.icon_device_list_power_off,
                -1);

        setDeviceIcon(R.drawable.ic_devicelist_aircondition_online);

        mModeList = new ArrayList<>();
        mSpeedList = new ArrayList<>();

        // The order of these adds is the order getModeList and getSpeedList return.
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
        if (mAirCondition == null
                &&
                getUpDevice() instanceof AirConditionorMachine1) {
            mAirCondition = (AirConditionorMachine1) getUpDevice();
        }

        // Clearing first keeps old choices from surviving: if the mode goes from heat to cool,
        // modeVMHot would otherwise stay selected beside modeVMCool.
        resetVMState();

        if (isOnline() && mAirCondition != null) {

            mIsPower = mAirCondition.isPower();

            powerVM.isEnable = true;
            setDeviceIcon(R.drawable.ic_devicelist_aircondition_online);
            // Mode and speed summaries turn enabled and blue only with power on; with power off
            // they keep the gray reset look.
            if (mIsPower) {
                modeVM.isEnable = true;
                modeVM.background = R.drawable.icon_bg_blue_more;
                modeVM.textColor = R.color.device_font_blue;

                speedVM.isEnable = true;
                speedVM.background = R.drawable.icon_bg_blue_more;
                speedVM.textColor = R.color.device_font_blue;

                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }

            // Selection runs whether power is on or off, so an unpowered unit still shows its mode
            // in gray; a mode with no case leaves modeVM's text and icon from the last sync, since
            // resetVMState never touches them.
            AirConditionorMachine1.ModeEnum mode = mAirCondition.getMode();
            switch (mode) {
                case MODE_HEAT:
                    modeVMHot.isSelect = true;
                    modeVM.text = modeVMHot.text;
                    modeVM.icon = modeVMHot.icon;
                    break;
                case MODE_REFRIGERATION:
                    modeVMCool.isSelect = true;
                    modeVM.text = modeVMCool.text;
                    modeVM.icon = modeVMCool.icon;
                    break;
                case MODE_DEHUMI:
                    modeVMCs.isSelect = true;
                    modeVM.text = modeVMCs.text;
                    modeVM.icon = modeVMCs.icon;
                    break;
                case MODE_WIND:
                    modeVMSf.isSelect = true;
                    modeVM.text = modeVMSf.text;
                    modeVM.icon = modeVMSf.icon;
                    break;
                case MODE_COMFORT:
                    modeVMSmart.isSelect = true;
                    modeVM.text = modeVMSmart.text;
                    modeVM.icon = modeVMSmart.icon;
                    break;
                default:
                    break;
            }

            // Same scheme as the mode switch: the selected option is flagged and its text and icon
            // copied into speedVM.
            switch (mAirCondition.getSpeedEnum()) {
                case MODE_SPEED_HIGH:
                    speedVMg.isSelect = true;
                    speedVM.text = speedVMg.text;
                    speedVM.icon = speedVMg.icon;
                    break;
                case MODE_SPEED_MIDDLE:
                    speedVMz.isSelect = true;
                    speedVM.text = speedVMz.text;
                    speedVM.icon = speedVMz.icon;
                    break;
                case MODE_SPEED_SLOW:
                    speedVMd.isSelect = true;
                    speedVM.text = speedVMd.text;
                    speedVM.icon = speedVMd.icon;
                    break;
                case MODE_SPEED_AUTO:
                    speedVMa.isSelect = true;
                    speedVM.text = speedVMa.text;
                    speedVM.icon = speedVMa.icon;
                    break;
                default:
                    break;
            }

            mTargetTemp = mAirCondition.getSettingTemperature();
            mRealTemp = mAirCondition.getTemperature();

            // This runs after the power block, so a locked unit ends with all three buttons
            // disabled even while powered on.
            boolean isLock = mAirCondition.isLock();
            if (isLock) {
                setDeviceStatusIcon(R.drawable.ic_device_state_lock);

                modeVM.isEnable = false;
                speedVM.isEnable = false;
                powerVM.isEnable = false;
            }

        }
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    /**
     * Reads the attribute through getDevice rather than the cached field and returns false when
     * the attribute is absent.
     */
    public boolean isLock() {
        AirConditionorMachine1 airConditionor = (AirConditionorMachine1) getDevice();
        if (airConditionor.getAttributeByName("20200k") != null) {
            return "20200k".equals(airConditionor.getAttributeByName("20200k").value());
        } else {
            return false;
        }
    }

    /**
     * Toggles by sending the inverse of the power state the device reports now, with this view
     * model passed as the callback.
     */
    public void execPower() {
        AirConditionorMachine1 airConditionor = (AirConditionorMachine1) getDevice();
        airConditionor.execPower(!airConditionor.isPower(), this);
    }

    /**
     * desc is a string resource id from an option bean; when it equals modeVM.text nothing is
     * sent. Example: with modeVM.text at device_mode_hot, desc device_mode_cool sends
     * MODE_REFRIGERATION. An id with no case is ignored.
     */
    public void execMode(int desc) {
        if (modeVM.text != desc) {
            AirConditionorMachine1 airConditionor = (AirConditionorMachine1) getDevice();
            switch (desc) {
                case R.string.device_mode_cool:
                    airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_REFRIGERATION, this);
                    break;
                case R.string.device_mode_cs:
                    airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_DEHUMI, this);
                    break;
                case R.string.device_mode_hot:
                    airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_HEAT, this);
                    break;
                case R.string.device_mode_sf:
                    airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_WIND, this);
                    break;
                case R.string.device_mode_smart:
                    airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_COMFORT, this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Works like execMode against speedVM.text. Example: with speedVM.text at device_speed_g, desc
     * device_speed_d sends level 1.
     */
    public void execSpeed(int desc) {
        if (speedVM.text != desc) {
            AirConditionorMachine1 airConditionor = (AirConditionorMachine1) getDevice();
            // speed levels: 0 auto, 1 low, 2 middle, 3 high
            switch (desc) {
                case R.string.device_speed_a:
                    airConditionor.execSpeed(0, this);
                    break;
                case R.string.device_speed_d:
                    airConditionor.execSpeed(1, this);
                    break;
                case R.string.device_speed_g:
                    airConditionor.execSpeed(3, this);
                    break;
                case R.string.device_speed_z:
                    airConditionor.execSpeed(2, this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Accepts 16 to 30 inclusive, the same bounds as isValidTemperature; a value such as 31 is
     * dropped silently, as is any call made before a sync has cached mAirCondition.
     */
    public void execTemperature(int temp) {
        if (mAirCondition != null
                &&
                temp >= 16 && temp <= 30) {
            mAirCondition.execTemperatureSetting(temp, this);
        }
    }


    /**
     * Offline this returns the cool option bean itself, not the summary, so its reset flags show
     * instead of stale summary text.
     */
    public ItemButtonBean getMode() {
        return (!isOnline())
                ?
                modeVMCool
                :
                modeVM;
    }


    /**
     * Offline this returns the speedVMd option bean in place of the summary.
     */
    public ItemButtonBean getSpeed() {
        return (!isOnline())
                ?
                speedVMd
                :
                speedVM;
    }

    /**
     * 0 stands in for the target while offline, since mTargetTemp may hold an old reading.
     */
    public int getTargetTemperature() {
        return (!isOnline())
                ?
                0 : mTargetTemp;
    }

    /**
     * Offline shows the literal "-/-" instead of the last stored reading.
     */
    public String getRealTemperature() {
        return (!isOnline())
                ? "-/-" : String.valueOf(mRealTemp);
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    /**
     * Needs the status not OFFLINE, power on at the last sync and a mode other than MODE_WIND; the
     * mode is read live from the device, not from the synced beans.
     */
    public boolean isTempEnable() {
        return getStatus() != Status.OFFLINE
                && mIsPower
                && mAirCondition.getMode() != AirConditionorMachine1.ModeEnum.MODE_WIND;
    }

    /**
     * Only flags, colors and the power icon are reset; the option beans keep their own text, icons
     * and isEnable, and the summary beans keep their text and icon.
     */
    private void resetVMState() {
        for (ItemButtonBean bean : mModeList) {
            bean.isSelect = false;
        }
        for (ItemButtonBean bean : mSpeedList) {
            bean.isSelect = false;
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

    /**
     * Same 16 to 30 inclusive range that execTemperature checks before sending.
     */
    public boolean isValidTemperature(int temperature) {
        return temperature >= 16 && temperature <= 30;
    }

    /**
     * Returns the option bean used for MODE_WIND, the mode that isTempEnable excludes.
     */
    public ItemButtonBean getModeVMSf() {
        return modeVMSf;
    }
}
