/*
 * Turns the state of one air-conditioner device into mutable button beans for the list card, and
 * sends the card's commands back to the device. init builds the beans once: selectable items for
 * five modes and four speeds, plus the shared modeVM, speedVM and powerVM that stand for the
 * card's current mode, speed and power buttons. Each syncDeviceData call first resets selection
 * and enable flags. Then, only when the device is online, it copies power, mode, speed list, speed
 * and set temperature from the device. The exec methods turn a picked string resource id into a
 * device call, and skip the call when the pick matches the current button.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list;

import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.AirConditionorRFTSd28MXS;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class AirConditionorRftsd28mxsVM extends AbsDeviceVM {

    /**
     * Both lists hold the same bean objects as the per-mode and per-speed fields, so setting
     * isSelect on a field marks the matching popup item. mSpeedList is never replaced, only
     * cleared and refilled, so an adapter built on it once keeps seeing its contents.
     */
    private List<ItemButtonBean> mModeList;
    private List<ItemButtonBean> mSpeedList;
    private ItemButtonBean powerVM;
    /**
     * modeVM and speedVM are separate beans. Their text and icon are copied from the selected
     * item, and their enable flag, background and color follow power.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean speedVM;

    private ItemButtonBean modeVMCs;
    private ItemButtonBean modeVMHot;
    private ItemButtonBean modeVMCool;
    private ItemButtonBean modeVMSf;
    private ItemButtonBean modeVMSmart;


    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMa;
    private ItemButtonBean speedVMd;

    private boolean devEnable;

    /**
     * Set by the first syncDeviceData that sees a device of this type; execTemperature does
     * nothing until then.
     */
    private AirConditionorRFTSd28MXS mAirCondition;
    /**
     * The last power state read while online. It is not updated while offline, which is why
     * isDevEnable also checks isOnline.
     */
    private boolean mIsPower;
    private String mTargetTemp;

    public AirConditionorRftsd28mxsVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(-1, -1,
                R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.ic_devicelist_aircondition_online);
        //模式集合
        modeVM = new ItemButtonBean(R.string.device_mode_cool,
                R.color.light_gray, R.drawable.device_mode_cool, R.drawable.icon_bg_gray);
        // modeVM above starts with the same text and icon as modeVMCool, so before any sync the
        // card's mode button reads as cool.
        modeVMHot = new ItemButtonBean(R.string.device_mode_hot,
                R.color.light_gray, R.drawable.device_mode_hot, R.drawable.icon_bg_gray);
        modeVMCool = new ItemButtonBean(R.string.device_mode_cool,
                R.color.light_gray, R.drawable.device_mode_cool, R.drawable.icon_bg_gray);
        modeVMCs = new ItemButtonBean(R.string.device_mode_cs,
                R.color.light_gray, R.drawable.device_mode_cs, R.drawable.icon_bg_gray);
        modeVMSf = new ItemButtonBean(R.string.device_mode_sf,
                R.color.light_gray, R.drawable.device_mode_sf_kfr, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_smart,
                R.color.light_gray, R.drawable.device_mode_smart, R.drawable.icon_bg_gray);
        // This order is the grid order, since the controller indexes this list by clicked
        // position: heat, cold, MODE_DEHUMI, MODE_WIND, smart.
        mModeList = new ArrayList<>();
        mModeList.add(modeVMHot);
        mModeList.add(modeVMCool);
        mModeList.add(modeVMCs);
        mModeList.add(modeVMSf);
        mModeList.add(modeVMSmart);
        initSpeedPop();
    }

    private void initSpeedPop() {
        // speedVM starts as a copy of the high-speed item until syncSpeedData overwrites its text
        // and icon.
        speedVM = new ItemButtonBean(R.string.device_speed_g,
                R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_g,
                R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.device_speed_z,
                R.color.light_gray, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_d,
                R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMa = new ItemButtonBean(R.string.device_speed_a,
                R.color.light_gray, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);
        //风速集合
        mSpeedList = new ArrayList<>();
        syncSpeedItem();
    }

    /**
     * In wind mode (the modeVMSf text) the auto speed is left out, giving three items; any other
     * mode gives all four. getMode returns modeVMCool offline, so offline the list always has
     * four. The check compares string resource ids, so during a sync it has to run after
     * syncModeData has updated modeVM.
     */
    public void syncSpeedItem() {
        if (getMode().text == modeVMSf.text){
            mSpeedList.clear();
            mSpeedList.add(speedVMg);
            mSpeedList.add(speedVMz);
            mSpeedList.add(speedVMd);
        } else {
            mSpeedList.clear();
            mSpeedList.add(speedVMg);
            mSpeedList.add(speedVMz);
            mSpeedList.add(speedVMd);
            mSpeedList.add(speedVMa);
        }
    }

    @Override
    protected void syncDeviceData() {
        // The device is captured once and reused. If getDevice is of another type, mAirCondition
        // stays null and the online branch below never runs.
        if (mAirCondition == null && getDevice() instanceof AirConditionorRFTSd28MXS) {
            mAirCondition = (AirConditionorRFTSd28MXS) getDevice();
        }
        // Clearing first means offline or powered-off state leaves disabled, grey buttons with
        // nothing selected. The branch below only sets what is true now.
        resetVMState();
        if (isOnline() && mAirCondition != null) {
            mIsPower = mAirCondition.isPower();
            powerVM.isEnable = true;
            setDeviceIcon(R.drawable.ic_devicelist_aircondition_online);
            // Only a powered device enables the mode and speed buttons and colors them blue; when
            // it is off they keep the grey, disabled look from resetVMState.
            if (mIsPower) {
                modeVM.isEnable = true;
                modeVM.background = R.drawable.icon_bg_blue_more;
                modeVM.textColor = R.color.device_font_blue;
                speedVM.isEnable = true;
                speedVM.background = R.drawable.icon_bg_blue_more;
                speedVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.icon =  R.drawable.icon_device_list_power_off;
            }

            // The mode has to be set before syncSpeedItem decides between three and four speeds.
            syncModeData();
            syncSpeedItem();
            syncSpeedData();
            mTargetTemp = mAirCondition.getSettingTemperature();

            // When the device is powered off, the selections just made are cleared so the popups
            // show nothing picked. modeVM and speedVM still show the device's last mode and speed.
            if (!mIsPower) {
                for (ItemButtonBean itemButtonBean : mModeList) {
                    itemButtonBean.isSelect = false;
                }
                for (ItemButtonBean itemButtonBean : mSpeedList) {
                    itemButtonBean.isSelect = false;
                }
            }
        }

    }

    private void syncSpeedData() {
        // Marks the item matching the device speed and copies its text and icon onto speedVM. For
        // an unmatched value nothing is selected and speedVM keeps its previous text and icon.
        switch (mAirCondition.getSpeedEnum()) {
            case SPEED_HIGH:
                //状态选中
                speedVMg.isSelect = true;
                //按钮状态更新
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case SPEED_MIDDLE:
                //状态选中
                speedVMz.isSelect = true;
                //按钮状态更新
                speedVM.text = speedVMz.text;
                speedVM.icon = speedVMz.icon;
                break;
            case SPEED_SLOW:
                //状态选中
                speedVMd.isSelect = true;
                //按钮状态更新
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            case SPEED_AUTO:
                speedVMa.isSelect = true;
                //更新按钮状态
                speedVM.text = speedVMa.text;
                speedVM.icon = speedVMa.icon;
            default:
                break;
        }
    }

    private void syncModeData() {
        // The same pattern for modes. For example, MODE_WIND selects modeVMSf and makes modeVM
        // show its text and icon; that in turn switches the speed list to three items and disables
        // the temperature buttons.
        AirConditionorRFTSd28MXS.ModeEnum modeEnum = mAirCondition.getMode();
        switch (modeEnum) {
            case MODE_HEAT:
                //状态选中
                modeVMHot.isSelect = true;
                //按钮更新
                modeVM.text = modeVMHot.text;
                modeVM.icon = modeVMHot.icon;
                break;
            case MODE_COLD:
                //状态选中
                modeVMCool.isSelect = true;
                //按钮更新
                modeVM.text = modeVMCool.text;
                modeVM.icon = modeVMCool.icon;
                break;
            case MODE_DEHUMI:
                //状态选中
                modeVMCs.isSelect = true;
                //按钮更新
                modeVM.text = modeVMCs.text;
                modeVM.icon = modeVMCs.icon;
                break;
            case MODE_WIND:
                //状态选中
                modeVMSf.isSelect = true;
                //按钮更新
                modeVM.text = modeVMSf.text;
                modeVM.icon = modeVMSf.icon;
                break;
            case MODE_SMART:
                //状态选中
                modeVMSmart.isSelect = true;
                //按钮更新
                modeVM.text = modeVMSmart.text;
                modeVM.icon = modeVMSmart.icon;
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

    public void execPower() {
        AirConditionorRFTSd28MXS airConditionor = (AirConditionorRFTSd28MXS) getDevice();
        // Sends the opposite of the device's current power state, so the same call switches the
        // device on or off.
        airConditionor.execPower(!airConditionor.isPower(), this);
    }

    public void execMode(int modeText) {
        // A pick equal to the current mode is ignored, and an id outside the five mode strings
        // sends nothing.
        if (modeVM.text != modeText) {
            AirConditionorRFTSd28MXS airConditionor = (AirConditionorRFTSd28MXS) getDevice();
            if(modeText == R.string.device_mode_hot) {
                airConditionor.execMode(AirConditionorRFTSd28MXS.ModeEnum.MODE_HEAT, this);
            } else if (modeText == R.string.device_mode_cool) {
                airConditionor.execMode(AirConditionorRFTSd28MXS.ModeEnum.MODE_COLD, this);
            } else if (modeText == R.string.device_mode_cs) {
                airConditionor.execMode(AirConditionorRFTSd28MXS.ModeEnum.MODE_DEHUMI, this);
            } else if (modeText == R.string.device_mode_sf) {
                airConditionor.execMode(AirConditionorRFTSd28MXS.ModeEnum.MODE_WIND, this);
            }  else if (modeText == R.string.device_mode_smart) {
                airConditionor.execMode(AirConditionorRFTSd28MXS.ModeEnum.MODE_SMART, this);
            }
        }
    }

    public void execSpeed(int speedText) {
        if (speedVM.text != speedText) {
            AirConditionorRFTSd28MXS airConditionor = (AirConditionorRFTSd28MXS) getDevice();
            // The popup's speeds map to device values: high 3, middle 2, slow 1, auto 0.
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
        // Accepts only 16 to 30 inclusive, the same range as isValidTemperature; other values are
        // dropped without a device call.
        if (mAirCondition != null
                && temp >= 16
                && temp <= 30) {
            mAirCondition.execTemperatureSetting(temp, this);
        }
    }

    public ItemButtonBean getMode() {
        // Offline the card shows the fixed cool bean instead of the last synced mode.
        return !isOnline() ? modeVMCool : modeVM;
    }

    public ItemButtonBean getSpeed() {
        // Offline the card shows the fixed slow-speed bean instead of the last synced speed.
        return !isOnline() ? speedVMd : speedVM;
    }

    public String getTargetTemperature() {
        // The string last read from the device while online; it stays null until the first online
        // sync.
        return mTargetTemp;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public boolean isTempEnable() {
        // The temperature buttons work only when the device is not offline, is powered on and is
        // not in MODE_WIND.
        return (getStatus() != Status.OFFLINE && mIsPower && mAirCondition.getMode() != AirConditionorRFTSd28MXS.ModeEnum.MODE_WIND);
    }

    private void resetVMState() {
        for (ItemButtonBean itemButtonBean : mModeList) {
            itemButtonBean.isSelect = false;
        }
        for (ItemButtonBean itemButtonBean : mSpeedList) {
            itemButtonBean.isSelect = false;
        }
        modeVM.isEnable = false;
        speedVM.isEnable = false;
        powerVM.isEnable = false;
        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;
        speedVM.background = R.drawable.icon_bg_gray;
        speedVM.textColor = R.color.light_gray;
        powerVM.icon =  R.drawable.icon_device_list_power_off;
    }

    public boolean isValidTemperature(int validTemperature) {
        return validTemperature >= 16 && validTemperature <= 30;
    }

    public ItemButtonBean getModeVMSf(){
        return modeVMSf;
    }

    /**
     * True only while the device is online and the last synced power state is on.
     */
    public boolean isDevEnable(){
        return isOnline() && mIsPower;
    }
}
