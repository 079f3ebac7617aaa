/*
 * Turns the state of one AirConditionorMachine1 into display beans for the list card and turns
 * user choices back into device commands. init builds fixed beans for each mode and speed, plus
 * the shared beans modeVM, speedVM and powerVM, whose text, icon, colours and enabled flags are
 * rewritten on every sync. syncDeviceData first resets every bean, then, only when online with a
 * known device, copies power, mode, speed, temperatures and lock into them in a fixed order. The
 * exec methods send commands with this as the callback, and several getters return fixed defaults
 * while offline.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircondition.list;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class AirConditionVM extends AbsDeviceVM {

    /**
     * Fixed order of the choices in the popup grids; the controller reads the chosen bean by grid
     * position from these same lists.
     */
    private List<ItemButtonBean> mModeList;
    private List<ItemButtonBean> mSpeedList;
    /**
     * Current-mode bean shown on the card; its text and icon are copied from the selected entry of
     * mModeList, while its colours and enabled flag follow power and lock.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVMHot;
    private ItemButtonBean modeVMCool;
    private ItemButtonBean modeVMCs;
    private ItemButtonBean modeVMSmart;
    private ItemButtonBean modeVMSf;
    /**
     * Current-speed bean, kept the same way as modeVM but from mSpeedList.
     */
    private ItemButtonBean speedVM;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMa;
    private ItemButtonBean speedVMg;
    private ItemButtonBean powerVM;


    /**
     * Values from the last online sync; they go stale while offline, which is why the getters
     * check isOnline().
     */
    private boolean mIsPower;
    private int mTargetTemp;
    private int mRealTemp;

    private AirConditionorMachine1 mAirCondition;

    public AirConditionVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        // Starts with the cool item's text and icon, so the card has a mode to show before any
        // sync.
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

        // -1 fills the fields the power button does not use; later only its icon and isEnable
        // change.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        setDeviceIcon(R.drawable.ic_devicelist_aircondition_online);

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

        // The device is cached once, and only if it has the expected type; otherwise mAirCondition
        // stays null and the sync stops after the reset.
        if ((mAirCondition == null) && (getDevice() instanceof AirConditionorMachine1)) {
            mAirCondition = (AirConditionorMachine1) getDevice();
        }

        // Reset comes before the early return, so an offline or unknown device shows grey,
        // disabled, unselected beans instead of stale ones.
        resetVMState();

        if (!isOnline() || mAirCondition == null) {
            return;
        }

        mIsPower = mAirCondition.isPower();

        powerVM.isEnable = true;
        setDeviceIcon(R.drawable.ic_devicelist_aircondition_online);
        // Mode and speed beans turn blue and enabled only while powered; when off they keep the
        // grey look set by resetVMState.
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

        // Mode and speed selection must run before syncDeviceDataExtend: with power off it clears
        // the selection they just set, and with lock on it disables beans enabled above.
        syncDeviceDataExtend02();


        syncDeviceDataExtend03();


        syncDeviceDataExtend();
    }

    private void syncDeviceDataExtend() {
        mTargetTemp = mAirCondition.getSettingTemperature();
        mRealTemp = mAirCondition.getTemperature();
        boolean isLock = mAirCondition.isLock();
        // Lock overrides power: the three shared beans end disabled even when powered on.
        if (isLock) {
            //如果空调设备处于锁机状态，界面提示：空调已锁
            modeVM.isEnable = false;
            speedVM.isEnable = false;
            powerVM.isEnable = false;
        }
        if (!mIsPower) {
            for (ItemButtonBean vM : mModeList) {
                vM.isSelect = false;
            }

            for (ItemButtonBean vM : mSpeedList) {
                vM.isSelect = false;
            }

        }
    }

    private void syncDeviceDataExtend02() {
        // Flags one mode entry as selected and copies its text and icon into modeVM; a mode
        // outside these five selects nothing and leaves modeVM's previous text and icon.
        AirConditionorMachine1.ModeEnum modeEnum = mAirCondition.getMode();
        switch (modeEnum) {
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
        }
    }

    private void syncDeviceDataExtend03() {
        // Same as the mode switch, for speed; the default branch selects nothing and leaves
        // speedVM's previous text and icon.
        switch (mAirCondition.getSpeedEnum()) {

            case MODE_SPEED_HIGH://高速
                speedVMg.isSelect = true;
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case MODE_SPEED_MIDDLE://中
                speedVMz.isSelect = true;
                speedVM.text = speedVMz.text;
                speedVM.icon = speedVMz.icon;
                break;
            case MODE_SPEED_SLOW://低速
                speedVMd.isSelect = true;
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            case MODE_SPEED_AUTO://自动
                speedVMa.isSelect = true;
                speedVM.text = speedVMa.text;
                speedVM.icon = speedVMa.icon;
                break;
            default:
                break;
        }
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    public boolean isLock() {

        // Unlike syncDeviceData, this casts getDevice() with no type check. It returns true only
        // when attribute 20200k exists and its value equals that same string.
        AirConditionorMachine1 airConditionor = (AirConditionorMachine1) getDevice();
        return (airConditionor.getAttributeByName("20200k") != null) ? "20200k".equals(airConditionor.getAttributeByName("20200k").value()) : false;
    }

    public void execPower() {
        AirConditionorMachine1 airConditionor = (AirConditionorMachine1) getDevice();
        // Sends the opposite of the device's power state read at call time, not the cached
        // mIsPower.
        airConditionor.execPower(!airConditionor.isPower(), this);
    }


    @Override
    public void invoke(UpStringResult upStringResult) {
        super.invoke(upStringResult);
    }


    public void execMode(int modeText) {

        // Compares string resource ids: choosing the mode already shown sends nothing, and an id
        // not listed below is ignored.
        if (!(modeVM.text == modeText)) {
            AirConditionorMachine1 airConditionor = (AirConditionorMachine1) getDevice();

            if (modeText == R.string.device_mode_hot) {
                airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_HEAT, this);
            } else if (modeText == R.string.device_mode_cool) {
                airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_REFRIGERATION, this);
            } else if (modeText == R.string.device_mode_cs) {
                airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_DEHUMI, this);
            } else if (modeText == R.string.device_mode_sf) {
                airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_WIND, this);
            } else if (modeText == R.string.device_mode_smart) {
                airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_COMFORT, this);
            }
        }
    }

    public void execSpeed(int speedText) {

        if (!(speedVM.text == speedText)) {
            AirConditionorMachine1 airConditionor = (AirConditionorMachine1) getDevice();
            // Each speed string id maps to the integer passed to execSpeed; e.g. device_speed_z
            // sends 2, and an id not listed sends nothing.
            if (speedText == R.string.device_speed_g) {
                airConditionor.execSpeed(3, this);
            } else if (speedText == R.string.device_speed_z) {
                airConditionor.execSpeed(2, this);
            } else if (speedText == R.string.device_speed_d) {
                airConditionor.execSpeed(1, this);
            } else if (speedText == R.string.device_speed_a) {
                airConditionor.execSpeed(0, this);
            }
        }


    }

    public void execTemperature(int temp) {
        // Drops the command if the device was never cached or temp is outside 16..30, the same
        // bounds that isValidTemperature checks.
        if (mAirCondition != null) {
            if (temp >= 16 && temp <= 30) {
                mAirCondition.execTemperatureSetting(temp, this);
            }
        }
    }

    public ItemButtonBean getMode() {
        // While offline the card gets the fixed grey cool-mode bean instead of modeVM.
        if (!isOnline()) {
            return modeVMCool;
        }
        return modeVM;
    }

    public ItemButtonBean getSpeed() {
        if (!isOnline()) {
            return speedVMd;
        }
        return speedVM;
    }

    public int getTargetTemperature() {
        if (!isOnline()) {
            // Returns 0 while offline; callers add their unsent offset to this value.
            return 0;
        }
        return mTargetTemp;
    }

    public String getRealTemperature() {
        if (!isOnline()) {
            return "-/-";
        }
        return String.valueOf(mRealTemp);
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public boolean isTempEnable() {
        // Needs the device online, power on as of the last sync, and a current mode other than
        // MODE_WIND, read from the device rather than from modeVM.
        return !(getStatus() == Status.OFFLINE) && (mIsPower && !(mAirCondition.getMode() == AirConditionorMachine1.ModeEnum.MODE_WIND));
    }

    private void resetVMState() {
        // Clears every selection and returns the three shared beans to grey, disabled and
        // power-off, the base state each sync builds on.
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


    public boolean isValidTemperature(int temperature) {
        // Inclusive bounds: 16 and 30 pass, while 15 and 31 fail.
        return temperature >= 16 && temperature <= 30;
    }

    public ItemButtonBean getModeVMSf() {
        return modeVMSf;
    }
}
