/*
 * Holds the display state of an electric water heater that offers three scene modes. Each
 * syncDeviceData call caches the device on first sight, resets every button to its disabled and
 * unselected look, and then, only when the device is online, fills in power, mid-temperature save,
 * the selected mode and the target and real temperatures. modeVM is a summary button that copies
 * the text and icon of whichever mode bean is selected. Power, temperature and mode commands go to
 * the device with this object as the callback, and they do nothing while no device is cached.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeaterElectric;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

public class ElectricHeaterVM extends AbsDeviceVM {

    /**
     * Cached on the first sync that finds a HeaterElectric device, and not looked up again after
     * that.
     */
    private HeatElectricMachine1 mHeaterElectric;
    private boolean mIsPower;
    private ItemButtonBean powerVM;
    private List<ItemButtonBean> mModeList;
    private ItemButtonBean modeVM;
    private int mTargetTemp;
    private int mRealTemp;
    private boolean mIsMidTemperatureSave;
    private ItemButtonBean modeVMLy;
    private ItemButtonBean modeVMShrs;
    private ItemButtonBean modeVMYg;
    private String mSecne;


    public ItemButtonBean getModeVM() {
        return modeVM;
    }

    public boolean isPower() {
        return mIsPower;
    }

    public ElectricHeaterVM(DeviceInfo aDevice) {
        super(aDevice);
    }

    @Override
    protected void init() {
        mModeList = new ArrayList<>();
        // Summary button; its text and icon are replaced on each online sync with those of the
        // selected mode.
        modeVM = new ItemButtonBean(R.string.device_mode_ly, R.drawable.device_mode_ly, R.drawable.icon_bg_blue_more);
        modeVMShrs = new ItemButtonBean(R.string.device_mode_shrs, R.drawable.device_mode_shre, R.drawable.icon_bg_gray);
        modeVMLy = new ItemButtonBean(R.string.device_mode_ly, R.drawable.device_mode_ly, R.drawable.icon_bg_gray);
        modeVMYg = new ItemButtonBean(R.string.device_mode_yg, R.drawable.device_mode_yg, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.water_heater_icon);

        // List order is normal heat, bath, bathtub; resetVMState clears isSelect on all three.
        mModeList.add(modeVMShrs);
        mModeList.add(modeVMLy);
        mModeList.add(modeVMYg);
    }

    @Override
    protected void syncDeviceData() {
        if (mHeaterElectric == null && getDevice() instanceof HeaterElectric) {
            mHeaterElectric = (HeatElectricMachine1) getDevice();
        }
        // Resetting before the online check leaves an offline device disabled with no mode
        // selected, while mTargetTemp, mRealTemp and mIsPower keep their last synced values.
        resetVMState();
        if (isOnline() && mHeaterElectric != null) {
            mIsPower = mHeaterElectric.isPower();
            mIsMidTemperatureSave = mHeaterElectric.isMidTemperatureSave();
            powerVM.isEnable = true;

            setDeviceIcon(R.drawable.rangehood_icon_online);
            if (mIsPower) {
                modeVM.isEnable = true;
                modeVM.background = R.drawable.icon_bg_blue_more;
                modeVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }

            switch (mHeaterElectric.getSceneModeEnum()) {
                case NORMAL_HEAT_SCENE:
                // A device with no scene reported is shown as being in normal heat mode.
                case NONE_THIS_SCENE:
                    modeVMShrs.isSelect = true;
                    modeVM.text = modeVMShrs.text;
                    modeVM.icon = modeVMShrs.icon;
                    break;
                case BATH_HEAT_SCENE:
                    modeVMLy.isSelect = true;
                    modeVM.text = modeVMLy.text;
                    modeVM.icon = modeVMLy.icon;
                    break;
                case BATHTUB_HEAD_SCENE:
                    modeVMYg.isSelect = true;
                    modeVM.text = modeVMYg.text;
                    modeVM.icon = modeVMYg.icon;
                    break;
            }

            // 206002: target temperature, 606001: real water temperature
            mTargetTemp = NumberConert.parseInt(mHeaterElectric.getAttributeByName("206002").value());
            mRealTemp = NumberConert.parseInt(mHeaterElectric.getAttributeByName("606001").value());
        }
    }

    public void execPower() {
        if (mHeaterElectric != null) {
            // Sends the opposite of the power state from the last sync.
            mHeaterElectric.execpPower(!mIsPower, this);
        }
    }

    public void execTemperature(int temperature) {
        if (mHeaterElectric != null) {
            mHeaterElectric.execTemperature(String.valueOf(temperature), this);
        }
    }

    public void execMode(int desc) {
        // Skips the call when the requested mode's text already matches the summary button. modeVM
        // starts with the bath text, so a bath request before the first online sync does nothing.
        if (modeVM.text == desc || mHeaterElectric == null) {
            return;
        }
        if (desc == R.string.device_mode_shrs) {
            mHeaterElectric.execSceneMode(HeaterElectric.SceneModeEnum.NORMAL_HEAT_SCENE, this);
        } else if (desc == R.string.device_mode_ly) {
            mHeaterElectric.execSceneMode(HeaterElectric.SceneModeEnum.BATH_HEAT_SCENE, this);
        } else if (desc == R.string.device_mode_yg) {
            mHeaterElectric.execSceneMode(HeaterElectric.SceneModeEnum.BATHTUB_HEAD_SCENE, this);
        }
    }

    public int getTargetTemperature() {
        return mTargetTemp;
    }

    public int getRealTemperature() {
        return mRealTemp;
    }

    public ItemButtonBean getMode() {
        return modeVM;
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    private void resetVMState() {
        for (ItemButtonBean bean : mModeList) {
            bean.isSelect = false;
        }
        modeVM.isEnable = false;
        powerVM.isEnable = false;
        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;

        powerVM.icon = R.drawable.icon_device_list_power_off;
        setDeviceIcon(R.drawable.water_heater_icon);
    }

    /**
     * Offline always gives false. Power on with normal heat selected gives true. Otherwise the
     * result is true exactly when mid-temperature save is off, so a powered-off device with save
     * off still returns true.
     */
    public boolean isTempEnable() {

        if (getStatus() == Status.OFFLINE) {
            return false;
        } else if (mIsPower && modeVMShrs.isSelect){
            return true;
        } else if (!mIsMidTemperatureSave) {
            return true;
        } else {
            return false;
        }
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public String getScene() {
        return mSecne;
    }

    /**
     * Needs a cached device, because it reads the scene directly. With no scene the range is 40 to
     * 65 inclusive; otherwise it is 35 to 75, so 38 passes only when a scene is set.
     */
    public boolean isValidTemperature(int temperature) {
        if (mHeaterElectric.getSceneModeEnum() == HeaterElectric.SceneModeEnum.NONE_THIS_SCENE) {
            return temperature >= 40 && temperature <= 65;
        }
        return temperature >= 35 && temperature <= 75;
    }

}
