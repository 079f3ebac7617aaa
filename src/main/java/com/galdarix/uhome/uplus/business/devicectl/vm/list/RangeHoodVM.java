/*
 * Maps a range hood's power, fan speed, light and delay state onto button beans and sends toggle
 * and speed commands back to it. syncDeviceData caches the device on the first match, resets every
 * bean to a disabled gray state with resetVMState, and, when online, re-enables and colors them
 * from the device's values. The four speed option beans in mSpeedList supply the text and icon
 * that speedVM shows, and execSpeed compares its input against that text. Each command method
 * passes this VM as the callback.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.RangeHoodCXW200C92TGB;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.List;

public class RangeHoodVM extends AbsDeviceVM {

    /**
     * Set by syncDeviceData once the device is a RangeHoodCXW200C92TGB, and null until then.
     */
    private RangeHoodCXW200C92TGB mRangeHood;
    private RangeHoodCXW200C92TGB.RangeHoodSpeedEnum mCurSpeedStatus;
    /**
     * Holds the four selectable speeds; speedVM itself is not in this list.
     */
    private List<ItemButtonBean> mSpeedList;
    private ItemButtonBean powerVM;

    public RangeHoodVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    @Override
    protected void init() {
        mSpeedList = new ArrayList<ItemButtonBean>();
        // speedVM is the button on display; it starts with the same text and icon as speedVMn, the
        // off option.
        speedVM = new ItemButtonBean(R.string.device_speed_no, R.color.light_gray, R.drawable.device_speed_close, R.drawable.icon_bg_gray);
        speedVMRs = new ItemButtonBean(R.string.device_speed_rs, R.color.light_gray, R.drawable.device_speed_rs, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray, R.drawable.device_speed_ds, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_g, R.color.light_gray, R.drawable.device_speed_gs, R.drawable.icon_bg_gray);
        speedVMn = new ItemButtonBean(R.string.device_speed_no, R.color.light_gray, R.drawable.device_speed_close, R.drawable.icon_bg_gray);
        lightVM = new ItemButtonBean(R.string.device_mode_light, R.color.light_gray, R.drawable.device_mode_zm, R.drawable.icon_bg_gray);
        delayVM = new ItemButtonBean(R.string.device_mode_delay, R.color.light_gray, R.drawable.device_mode_ys, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1,-1,R.drawable.icon_device_list_power_off,-1);
        setDeviceIcon(R.drawable.icon_device_list_rangehood_online);
        mSpeedList.add(speedVMRs);
        mSpeedList.add(speedVMd);
        mSpeedList.add(speedVMg);
        mSpeedList.add(speedVMn);
    }

    @Override
    protected void syncDeviceData() {
        // Cached only once, so later calls keep using this device even if getUpDevice returns a
        // different one.
        if(null == mRangeHood && (getUpDevice() instanceof RangeHoodCXW200C92TGB)){
            mRangeHood = (RangeHoodCXW200C92TGB) getUpDevice();
        }
        // Resetting first means an offline or unmatched device leaves every bean disabled and
        // gray, with no speed selected.
        resetVMState();
        if (isOnline() && null != mRangeHood) {
            mIsPower = mRangeHood.isPowerOn();
            powerVM.isEnable = true;
            lightVM.isEnable = true;
            setDeviceIcon(R.drawable.icon_device_list_rangehood_online);
            if (mIsPower) {
                speedVM.isEnable = true;
                lightVM.isEnable = true;
                delayVM.isEnable = true;
                // 开
                speedVM.background = R.drawable.icon_bg_blue_more;
                speedVM.textColor = R.color.device_font_blue;
                // The light styling set here is overwritten below by the light state.
                lightVM.background = R.drawable.icon_bg_gray;
                lightVM.textColor = R.color.light_gray;
                delayVM.background = R.drawable.icon_bg_blue_more;
                delayVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            // Example: WIND_SPEED_LOW selects speedVMd and copies device_speed_d and its icon onto
            // speedVM. The default branch leaves speedVM showing the previous speed, because
            // resetVMState does not reset its text or icon.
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
            mIsLightOn = mRangeHood.isLight();
            // The light colors follow the light state even when power is off.
            if (mIsLightOn) {
                lightVM.background = R.drawable.icon_bg_blue;
                lightVM.textColor = R.color.device_font_blue;
            } else {
                lightVM.background = R.drawable.icon_bg_gray;
                lightVM.textColor = R.color.light_gray;
            }
            mIsDelayOn = mRangeHood.isDelay();
            // Delay shows blue only while both delay and power are on.
            if (mIsDelayOn && mIsPower) {
                delayVM.background = R.drawable.icon_bg_blue;
                delayVM.textColor = R.color.device_font_blue;
            } else {
                delayVM.background = R.drawable.icon_bg_gray;
                delayVM.textColor = R.color.light_gray;
            }
        }
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    private ItemButtonBean speedVM, speedVMRs, speedVMd, speedVMg, speedVMn, lightVM, delayVM;
    /**
     * These are the last values read from the device; execLight, execDelay and execPower send
     * their negation as toggles.
     */
    private boolean mIsPower, mIsLightOn, mIsDelayOn;

    /**
     * desc is the string resource ID of a speed option, and a command is sent only when it differs
     * from the speed on display. Example: with speedVM showing device_speed_d, a desc of
     * device_speed_g sends WIND_SPEED_HIGHT, while device_speed_d sends nothing; unknown IDs are
     * ignored.
     */
    public void execSpeed(int desc) {
        if (speedVM.text != desc) {
            switch (desc) {
            case R.string.device_speed_rs:
                mRangeHood.execSwitchSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_SOFT, this);
                break;
            case R.string.device_speed_d:
                mRangeHood.execSwitchSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_LOW, this);
                break;
            case R.string.device_speed_g:
                mRangeHood.execSwitchSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_HIGHT, this);
                break;
            case R.string.device_speed_no:
                mRangeHood.execSwitchSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_OFF, this);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The toggle is based on the last synced light state, so a second tap before the next sync
     * sends the same value again.
     */
    public void execLight() {
        mRangeHood.execLight(!mIsLightOn, this);
    }

    public void execDelay() {
        mRangeHood.execDelay(!mIsDelayOn, this);
    }
    
    public void execPower(){
        mRangeHood.execPower(!mIsPower, this);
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
    
    public ItemButtonBean getPower(){
        return powerVM;
    }

    /**
     * speedVM's text and icon are left alone, so it keeps the last speed shown.
     */
    private void resetVMState() {
        for (ItemButtonBean item : mSpeedList) {
            item.isSelect = false;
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
