/*
 * Holds the display state for a range hood card and turns card actions into device commands.
 * syncDeviceData first resets every button bean to a disabled grey state. It then reads power, fan
 * speed, light and delay from an online device and enables and colors the beans to match. The
 * current speed is shown through speedVM, which copies text and icon from whichever of the four
 * option beans in mSpeedList matches the device speed; that option is also marked selected. The
 * exec methods set or toggle device state based on the flags captured by the last sync.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.rangehood.list;

import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW200C92TGB;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class RangeHoodVM extends AbsDeviceVM {

    /**
     * Cached on the first sync whose device has this class; every exec method calls the device
     * through it.
     */
    private RangeHoodCXW200C92TGB mRangeHood;

    private List<ItemButtonBean> mSpeedList;
    //当前风速及四个风速选项
    private ItemButtonBean speedVM;
    private ItemButtonBean speedVMRs;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMn;

    private ItemButtonBean lightVM;
    private ItemButtonBean delayVM;
    private ItemButtonBean powerVM;

    /**
     * Snapshot flags from the last online sync; the light, delay and power exec methods send their
     * negation.
     */
    private boolean mIsPower;
    private boolean mIsLightOn;
    private boolean mIsDelayOn;

    /**
     * Written by refreshCurSpeed and read by refreshLightAndDelay to block delay while the fan is
     * off.
     */
    private RangeHoodCXW200C92TGB.RangeHoodSpeedEnum mCurSpeedStatus;

    public RangeHoodVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }


    @Override
    protected void init() {
        mSpeedList = new ArrayList<>();
        // speedVM is the display bean for the current speed and is not in the option list. It
        // starts with the off text and icon until a sync copies the device's speed into it.
        speedVM = new ItemButtonBean(R.string.device_speed_no, R.color.light_gray, R.drawable.device_speed_close, R.drawable.icon_bg_gray);
        speedVMRs = new ItemButtonBean(R.string.device_speed_rs, R.color.light_gray, R.drawable.device_speed_rs, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray, R.drawable.device_speed_ds, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_g, R.color.light_gray, R.drawable.device_speed_gs, R.drawable.icon_bg_gray);
        speedVMn = new ItemButtonBean(R.string.device_speed_no, R.color.light_gray, R.drawable.device_speed_close, R.drawable.icon_bg_gray);

        lightVM = new ItemButtonBean(R.string.device_mode_light, R.color.light_gray, R.drawable.device_mode_zm, R.drawable.icon_bg_gray);
        delayVM = new ItemButtonBean(R.string.device_mode_delay, R.color.light_gray, R.drawable.device_mode_ys, R.drawable.icon_bg_gray);
        // The power button uses only its icon and enable flag, so its other resource ids are -1.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.icon_device_list_rangehood_online);

        // Insertion order fixes the popup positions: soft is 0, low is 1, high is 2 and off is 3.
        mSpeedList.add(speedVMRs);
        mSpeedList.add(speedVMd);
        mSpeedList.add(speedVMg);
        mSpeedList.add(speedVMn);

    }


    @Override
    protected void syncDeviceData() {
        // Only the first matching device is cached. If the device has another class, the field
        // stays null and the online branch below is skipped.
        if (mRangeHood == null && getDevice() instanceof RangeHoodCXW200C92TGB) {
            mRangeHood = (RangeHoodCXW200C92TGB) getDevice();
        }

        // Reset comes first, so an offline or unmatched device leaves every control disabled and
        // grey with no option selected.
        resetVMState();

        if (isOnline() && mRangeHood != null) {
            mIsPower = mRangeHood.isPowerOn();
            powerVM.isEnable = true;
            // Power and light stay usable while the hood is off; speed and delay are enabled only
            // when it is on.
            lightVM.isEnable = true;
            setDeviceIcon(R.drawable.icon_device_list_rangehood_online);
            if (mIsPower) {
                speedVM.isEnable = true;
                lightVM.isEnable = true;
                delayVM.isEnable = true;


                speedVM.background = R.drawable.icon_bg_blue_more;
                speedVM.textColor = R.color.device_font_blue;

                lightVM.background = R.drawable.icon_bg_gray;
                lightVM.textColor = R.color.light_gray;

                delayVM.background = R.drawable.icon_bg_blue_more;
                delayVM.textColor = R.color.device_font_blue;

                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                //默认重置为关闭
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            // Order matters here. refreshCurSpeed sets mCurSpeedStatus, which refreshLightAndDelay
            // reads to decide whether delay is allowed. The light and delay colors chosen above
            // are then replaced there from the device's light and delay flags.
            refreshCurSpeed(mRangeHood);
            refreshLightAndDelay(mRangeHood);
        }
    }

    /**
     * 刷新当前档位
     */
    private void refreshCurSpeed(RangeHoodCXW200C92TGB mRangeHood) {
        // Marks the matching option selected and copies its text and icon into speedVM. A value
        // with no case falls to default, which leaves speedVM's text and icon from the previous
        // sync, because resetVMState does not touch them.
        mCurSpeedStatus = mRangeHood.getSpeedMode();
        switch (mCurSpeedStatus) {
            case WIND_SPEED_SOFT:
                speedVMRs.isSelect = true;
                speedVM.text = speedVMRs.text;
                speedVM.icon = speedVMRs.icon;
                break;
            case WIND_SPEED_LOW:
                speedVMd.isSelect = true;
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            case WIND_SPEED_HIGHT:
                speedVMg.isSelect = true;
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case WIND_SPEED_OFF:
                speedVMn.isSelect = true;
                speedVM.text = speedVMn.text;
                speedVM.icon = speedVMn.icon;
                break;
            default:
                break;
        }
    }

    /**
     * 刷新照明和延时状态
     */
    private void refreshLightAndDelay(RangeHoodCXW200C92TGB mRangeHood) {
        mIsLightOn = mRangeHood.isLight();
        if (mIsLightOn) {
            lightVM.background = R.drawable.icon_bg_blue;
            lightVM.textColor = R.color.device_font_blue;
        } else {
            lightVM.background = R.drawable.icon_bg_gray;
            lightVM.textColor = R.color.light_gray;
        }

        mIsDelayOn = mRangeHood.isDelay();
        // Delay is shown as on only while the hood is powered, even if the device still reports
        // the delay flag.
        if (mIsDelayOn && mIsPower) {
            delayVM.background = R.drawable.icon_bg_blue;
            delayVM.textColor = R.color.device_font_blue;
        } else {
            delayVM.background = R.drawable.icon_bg_gray;
            delayVM.textColor = R.color.light_gray;
        }

        //风速关闭情况下不允许延时
        if (mCurSpeedStatus == RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_OFF) {
            delayVM.isEnable = false;
        } else {
            delayVM.isEnable = mIsPower;
        }
    }


    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    public void execSpeed(int desc) {
        // A request for the speed already shown sends nothing. For example, with speedVM.text at
        // device_speed_rs, choosing the soft option returns here. speedVM also starts at
        // device_speed_no, so choosing off before the first sync is skipped as well, and an id
        // matching no option sends nothing.
        if (speedVM.text == desc) {
            return;
        }
        if (desc == R.string.device_speed_rs) {
            mRangeHood.execSwitchSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_SOFT, this);
        } else if (desc == R.string.device_speed_d) {
            mRangeHood.execSwitchSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_LOW, this);
        } else if (desc == R.string.device_speed_g) {
            mRangeHood.execSwitchSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_HIGHT, this);
        } else if (desc == R.string.device_speed_no) {
            mRangeHood.execSwitchSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_OFF, this);
        }
    }


    public void execLight() {
        // Sends the opposite of the light state seen at the last sync, with this model passed as
        // the callback.
        mRangeHood.execLight(!mIsLightOn, this);
    }


    public void execDelay() {
        mRangeHood.execDelay(!mIsDelayOn, this);
    }

    public void execPower() {
        // Unlike light and delay, the callback resyncs the model directly, so the power icon and
        // enable flags follow the new state.
        mRangeHood.execPower(!mIsPower, new UpOperationCallback() {
            @Override
            public void invoke(Object result) {
                syncDeviceData();
            }
        });
    }

    public ItemButtonBean getSpeed() {
        return speedVM;
    }

    public ItemButtonBean getLight() {
        return lightVM;
    }

    public ItemButtonBean getDelay() {
        return delayVM;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    private void resetVMState() {
        // Selection is cleared on all four options so that only the one matched by refreshCurSpeed
        // ends up marked.
        for (ItemButtonBean buttonBean : mSpeedList) {
            buttonBean.isSelect = false;
        }
        speedVM.isEnable = false;
        lightVM.isEnable = false;
        delayVM.isEnable = false;
        powerVM.isEnable = false;


        speedVM.background = R.drawable.icon_bg_gray;
        speedVM.textColor = R.color.light_gray;

        lightVM.background = R.drawable.icon_bg_gray;
        lightVM.textColor = R.color.light_gray;

        delayVM.background = R.drawable.icon_bg_gray;
        delayVM.textColor = R.color.light_gray;

        powerVM.icon = R.drawable.icon_device_list_power_off;
    }
}
