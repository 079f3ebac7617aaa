/*
 * Builds the list-row state for an air conditioner: a power button, plus mode and fan-speed
 * buttons that each open a popup list of choices. init() sets model flags from the device type id,
 * picks the row icon and creates the item beans. syncDeviceData() then binds the device, clears
 * every selection and highlight, and, only when the device is online, copies power, mode, speed,
 * temperatures and self-clean state into the beans. modeVM and speedVM are the summary buttons;
 * their text and icon are copied from whichever list entry matches the device. The exec methods
 * turn a tapped entry's string resource back into a device command, passing this object as the
 * callback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircondition.list;

import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.GeneralAirConditionor;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class GeneralAirConditionorVM extends AbsDeviceVM {
    /**
     * mModeList keeps the five mode entries in popup order; mSpeedList is rebuilt by
     * syncSpeedItem, so it holds three or four entries.
     */
    private List<ItemButtonBean> mModeList, mSpeedList;
    /**
     * modeVM is the button shown in the row; the other beans are popup entries whose text and icon
     * are copied into it when they match the device mode.
     */
    private ItemButtonBean modeVM, modeVMCs, modeVMHot, modeVMCool, modeVMSf, modeVMSmart;
    /**
     * speedVM plays the same summary role for the speed entries.
     */
    private ItemButtonBean speedVM, speedVMz, speedVMd, speedVMg, speedVMa;
    private ItemButtonBean powerVM;

    private GeneralAirConditionor mAirCondition;

    /**
     * Raw strings from the device; they are parsed only when read through getTargetTemperature and
     * getmIndoorTemp.
     */
    private String mTargetTemp, mIndoorTemp;
    private boolean mIsPower, mSelfClean;

    /**
     * Model flags, set once from the type id; they choose the row icon and whether TEMP_ADJUST
     * applies.
     */
    private boolean isGW17HAA21ATU1;
    private boolean isGWA3RAA21AU1;
    private boolean isLW18RAA21AU1;
    private boolean isLW09BAC21AU1;
    /**
     * On GW17HAA21ATU1 and LW18RAA21AU1 the device value is the shown Celsius value minus this, so
     * 24 shown is stored as 8.
     */
    private static final int TEMP_ADJUST = 16;

    public GeneralAirConditionorVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    /**
     * Each flag is true only on an exact match with its fixed id, so at most one is set; typeId
     * must be non-null because equals is called on it.
     */
    private void initDeviceType(String typeId) {
        setGW17HAA21ATU1(typeId.equals("201c12002400081002111169c9cf44a02ea320b9520d1c18e042f62c18420c40"));
        setGWA3RAA21AU1(typeId.equals("201c120024000810021200000000000000000000010000000000000000000040"));
        setLW09BAC21AU1(typeId.equals("201c120024000810031200000000000000000000020000000000000000000040"));
        setLW18RAA21AU1(typeId.equals("201c12002400081003111169c9cf440356ece0a56927eec70c9d37e3391ea940"));
    }

    @Override
    protected void init() {
        // The flags must be set before the icon choice below reads them.
        initDeviceType(getDeviceInfo().getTypeId());
        //设备对象
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        if (isGW17HAA21ATU1 || isGWA3RAA21AU1) {
            setDeviceIcon(R.drawable.ic_devicelist_aircondition_guaji);
        } else {
            setDeviceIcon(R.drawable.ic_devicelist_aircondition_online);
        }

        //模式列表
        modeVM = new ItemButtonBean(R.string.device_mode_cool, R.color.light_gray
                , R.drawable.device_mode_cool, R.drawable.icon_bg_gray);
        modeVMHot = new ItemButtonBean(R.string.device_mode_hot, R.color.light_gray
                , R.drawable.device_mode_hot, R.drawable.icon_bg_gray);
        modeVMCool = new ItemButtonBean(R.string.device_mode_cool, R.color.light_gray
                , R.drawable.device_mode_cool, R.drawable.icon_bg_gray);
        modeVMCs = new ItemButtonBean(R.string.device_mode_cs, R.color.light_gray
                , R.drawable.device_mode_cs, R.drawable.icon_bg_gray);
        modeVMSf = new ItemButtonBean(R.string.device_mode_sf, R.color.light_gray
                , R.drawable.device_mode_sf_kfr, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_smart, R.color.light_gray
                , R.drawable.device_mode_smart, R.drawable.icon_bg_gray);
        // Insertion order is the order entries appear in the mode popup.
        mModeList = new ArrayList<>();
        mModeList.add(modeVMCool);
        mModeList.add(modeVMHot);
        mModeList.add(modeVMCs);
        mModeList.add(modeVMSf);
        mModeList.add(modeVMSmart);

        //风速
        initSpeedPop();
    }

    /**
     * speedVM starts as the high-speed entry; the list starts with all four speeds.
     */
    private void initSpeedPop() {
        speedVM = new ItemButtonBean(R.string.device_speed_g, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_g, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.device_speed_z, R.color.light_gray, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMa = new ItemButtonBean(R.string.device_speed_a, R.color.light_gray, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);
        mSpeedList = new ArrayList<>();
        mSpeedList.add(speedVMg);
        mSpeedList.add(speedVMz);
        mSpeedList.add(speedVMd);
        mSpeedList.add(speedVMa);
    }

    /**
     * In MODE_WIND the auto entry is left out, giving three entries; in every other mode, and
     * offline, all four are listed.
     */
    public void syncSpeedItem() {
        mSpeedList.clear();
        // isOnline is checked first, so the device mode is not read while offline.
        if (isOnline() && mAirCondition.getMode().equals(GeneralAirConditionor.ModeEnum.MODE_WIND)) {
            mSpeedList.add(speedVMg);
            mSpeedList.add(speedVMz);
            mSpeedList.add(speedVMd);
        } else {
            mSpeedList.add(speedVMg);
            mSpeedList.add(speedVMz);
            mSpeedList.add(speedVMd);
            mSpeedList.add(speedVMa);
        }
    }

    @Override
    protected void syncDeviceData() {
        // The device is bound once; if it is not a GeneralAirConditionor the field stays null and
        // the sync below is skipped.
        if (null == mAirCondition) {
            if (getDevice() instanceof GeneralAirConditionor) {
                mAirCondition = (GeneralAirConditionor) getDevice();
            }
        }
        // The reset runs on every sync, so an offline device or an unbound one stays grey and
        // unselected.
        resetVMState();
        if (isOnline() && mAirCondition != null) {
            mIsPower = mAirCondition.isPower();
            powerVM.isEnable = true;
            // The speed list is rebuilt before syncSpeedData marks an entry, and syncOtherData
            // runs before syncDevicePowerStatus because setSpeedPropties reads mSelfClean.
            syncSpeedItem();//同步风速状态
            syncModeData();
            syncSpeedData();
            syncOtherData();
            syncDevicePowerStatus();
        }
    }

    /**
     * 设备开关的相应操作
     */
    private void syncDevicePowerStatus() {
        // Only the summary buttons and the power icon change here; the per-entry beans keep their
        // grey styling.
        if (mIsPower) {
            //模式
            modeVM.isEnable = true;
            modeVM.background = R.drawable.icon_bg_blue_more;
            modeVM.textColor = R.color.device_font_blue;

            //风速
            setSpeedPropties();

            //电源
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }

        // With power off, the selections just made by syncModeData and syncSpeedData are cleared,
        // while the summary text and icons still show the device's last mode and speed.
        if (!mIsPower) {
            for (ItemButtonBean bean : mModeList) {
                bean.isSelect = false;
            }
            for (ItemButtonBean bean : mSpeedList) {
                bean.isSelect = false;
            }
        }
    }

    /**
     * Self-cleaning keeps the speed button grey and disabled even while powered on.
     */
    private void setSpeedPropties() {
        if (!mSelfClean) {
            speedVM.isEnable = true;
            speedVM.background = R.drawable.icon_bg_blue_more;
            speedVM.textColor = R.color.device_font_blue;
        } else {
            speedVM.isEnable = false;
            speedVM.background = R.drawable.icon_bg_gray;
            speedVM.textColor = R.color.light_gray;
        }
    }

    /**
     * 同步其他相关数据
     */
    private void syncOtherData() {
        mTargetTemp = mAirCondition.getSettingTemperature();
        mIndoorTemp = mAirCondition.getIndoorTemperature();
        mSelfClean = mAirCondition.isSelfCleaningStatus();
    }

    /**
     * 处理风速状态
     */
    private void syncSpeedData() {
        // Marks the matching entry and copies its text and icon into speedVM; any other enum value
        // leaves speedVM showing its previous text and icon.
        switch (mAirCondition.getSpeedEnum()) {
            case SPEED_HIGH:
                speedVMg.isSelect = true;
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case SPEED_MIDDLE:
                speedVMz.isSelect = true;
                speedVM.text = speedVMz.text;
                speedVM.icon = speedVMz.icon;
                break;
            case SPEED_SLOW:
                speedVMd.isSelect = true;
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            case SPEED_AUTO:
                speedVMa.isSelect = true;
                speedVM.text = speedVMa.text;
                speedVM.icon = speedVMa.icon;
                break;
        }
    }

    /**
     * 处理模式状态
     */
    private void syncModeData() {
        // Same pattern for mode: MODE_DEHUMI maps to modeVMCs and MODE_WIND to modeVMSf; any other
        // value leaves modeVM unchanged.
        GeneralAirConditionor.ModeEnum mode = mAirCondition.getMode();
        switch (mode) {
            case MODE_HEAT:
                modeVMHot.isSelect = true;
                modeVM.text = modeVMHot.text;
                modeVM.icon = modeVMHot.icon;
                break;
            case MODE_COLD:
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
            case MODE_SMART:
                modeVMSmart.isSelect = true;
                modeVM.text = modeVMSmart.text;
                modeVM.icon = modeVMSmart.icon;
                break;
        }
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    /**
     * 开关机操作
     */
    public void execPower() {
        // Sends the opposite of the power state read from the device now; the result comes back
        // through this object as the callback.
        GeneralAirConditionor airConditionor = (GeneralAirConditionor) getDevice();
        airConditionor.execPower(!airConditionor.isPower(), this);
    }


    /**
     * 模式操作
     *
     * @param desc 描述
     */
    public void execMode(int desc) {
        // A tap on the mode already shown sends nothing, and a resource id not listed here also
        // sends nothing.
        if (modeVM.text != desc) {
            GeneralAirConditionor airConditionor = (GeneralAirConditionor) getDevice();
            if (desc == R.string.device_mode_hot) {
                airConditionor.execMode(GeneralAirConditionor.ModeEnum.MODE_HEAT, this);
            } else if (desc == R.string.device_mode_cool) {
                airConditionor.execMode(GeneralAirConditionor.ModeEnum.MODE_COLD, this);
            } else if (desc == R.string.device_mode_cs) {
                airConditionor.execMode(GeneralAirConditionor.ModeEnum.MODE_DEHUMI, this);
            } else if (desc == R.string.device_mode_sf) {
                airConditionor.execMode(GeneralAirConditionor.ModeEnum.MODE_WIND, this);
            } else if (desc == R.string.device_mode_smart) {
                airConditionor.execMode(GeneralAirConditionor.ModeEnum.MODE_SMART, this);
            }
        }
    }

    /**
     * 风速
     *
     * @param desc 风速档次
     */
    public void execSpeed(int desc) {
        // Speed codes sent to the device: g gives 3, z gives 2, d gives 1, a gives 0; tapping the
        // speed already shown sends nothing.
        if (speedVM.text != desc) {
            GeneralAirConditionor airConditionor = (GeneralAirConditionor) getDevice();
            if (desc == R.string.device_speed_g) {
                airConditionor.execSpeed(3, this);
            } else if (desc == R.string.device_speed_z) {
                airConditionor.execSpeed(2, this);
            } else if (desc == R.string.device_speed_d) {
                airConditionor.execSpeed(1, this);
            } else if (desc == R.string.device_speed_a) {
                airConditionor.execSpeed(0, this);
            }
        }
    }

    /**
     * 温度
     *
     * @param temp 温度
     */
    public void execTemperature(int temp) {
        // On the two offset models a chosen 26 is sent as 10; other models get the value
        // unchanged.
        if (mAirCondition != null) {
            if (isGW17HAA21ATU1 || isLW18RAA21AU1) {
                mAirCondition.execTemperatureSetting(temp - TEMP_ADJUST, this);
            } else {
                mAirCondition.execTemperatureSetting(temp, this);
            }
        }
    }

    public ItemButtonBean getMode() {
        // While offline the row shows the fixed cool entry, whatever the last synced mode was.
        return !isOnline() ? modeVMCool : modeVM;
    }

    public ItemButtonBean getSpeed() {
        // While offline the fixed d speed entry is shown.
        return !isOnline() ? speedVMd : speedVM;
    }

    /**
     * Returns -1 unless the device is online and powered. On offset models "8" gives 24; otherwise
     * "25.0" gives 25 after the float is cut to an int.
     */
    public int getTargetTemperature() {
        int targetTemp = -1;
        if (isDevEnable()) {
            if (isLW18RAA21AU1 || isGW17HAA21ATU1) {
                targetTemp = Integer.parseInt(mTargetTemp) + TEMP_ADJUST;
            } else {
                targetTemp = (int) Float.parseFloat(mTargetTemp);
            }
        }
        return targetTemp;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public String getmIndoorTemp() {
        // The placeholder is shown offline or when powered off; "23.6" gives "23°C" because
        // intValue drops the fraction.
        String indoorTemp = "－/－";
        if (isDevEnable()) {
            indoorTemp = new Float(mIndoorTemp).intValue() + "°C";
        }
        return indoorTemp;
    }

    public boolean ismSelfClean() {
        return mSelfClean;
    }

    public boolean isGW17HAA21ATU1() {
        return isGW17HAA21ATU1;
    }

    public void setGW17HAA21ATU1(boolean gW17HAA21ATU1) {
        isGW17HAA21ATU1 = gW17HAA21ATU1;
    }

    public boolean isLW18RAA21AU1() {
        return isLW18RAA21AU1;
    }

    public void setLW18RAA21AU1(boolean lW18RAA21AU1) {
        isLW18RAA21AU1 = lW18RAA21AU1;
    }

    public boolean isGWA3RAA21AU1() {
        return isGWA3RAA21AU1;
    }

    public void setGWA3RAA21AU1(boolean gWA3RAA21AU1) {
        isGWA3RAA21AU1 = gWA3RAA21AU1;
    }

    public boolean isLW09BAC21AU1() {
        return isLW09BAC21AU1;
    }

    public void setLW09BAC21AU1(boolean lW09BAC21AU1) {
        isLW09BAC21AU1 = lW09BAC21AU1;
    }

    /**
     * Temperature can be changed only when the device is online and powered, not in MODE_WIND, and
     * not self-cleaning.
     */
    public boolean isTempEnable() {
        return getStatus() != Status.OFFLINE
                && mIsPower
                && mAirCondition.getMode() != GeneralAirConditionor.ModeEnum.MODE_WIND
                && !mSelfClean;
    }

    /**
     * Clears every popup selection and greys the summary and power buttons before each sync
     * redraws them.
     */
    private void resetVMState() {
        for (ItemButtonBean bean : mModeList) {
            bean.isSelect = false;
        }
        for (ItemButtonBean bean : mSpeedList) {
            bean.isSelect = false;
        }
        // speedVMa is cleared on its own because it may have been dropped from mSpeedList while in
        // MODE_WIND.
        speedVMa.isSelect = false;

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
     * Both ends are inclusive: 16 and 30 pass, 15 and 31 fail.
     */
    public boolean isValidTemperature(int temperature) {
        return temperature >= 16 && temperature <= 30;
    }

    public ItemButtonBean getModeVMSf() {
        return modeVMSf;
    }

    /**
     * True only when the device is online and the last synced power state is on.
     */
    public boolean isDevEnable() {
        return isOnline() && mIsPower;
    }
}
