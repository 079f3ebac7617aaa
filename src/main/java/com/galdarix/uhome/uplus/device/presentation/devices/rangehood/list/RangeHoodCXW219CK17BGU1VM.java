/*
 * Turns the readings of one range hood model into display beans for its list card. syncDeviceData
 * binds the device object the first time it sees it and resets every bean to a disabled grey
 * state. Only when the device is online does it copy the power, light, delay and wind-speed
 * readings and recolour the beans. The delay bean is enabled and coloured only while power is on.
 * The device's wind-speed string is mapped to a string resource through a parallel table. The exec
 * methods send the inverted state back to the device, passing this VM along.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.rangehood.list;

import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW219CK17BGU1;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW219CK17BGU1Command;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class RangeHoodCXW219CK17BGU1VM extends AbsDeviceVM {

    //照明，延时，开关VM
    private ItemButtonBean lightVM;
    private ItemButtonBean delayVM;
    private ItemButtonBean powerVM;

    private RangeHoodCXW219CK17BGU1 mRangeHood;

    //抽风速度百分比
    private String windPctStr;

    /**
     * These are the last values read from the device. resetVMState does not clear them, so they
     * keep their old values after an offline sync.
     */
    private boolean mIsPower;
    private boolean mIsLightOn;
    private boolean mIsDelayOn;


    // 抽风速度
    private int windPct = R.string.device_attr_default_value;


    /**
     * Indexed in parallel with RangeHoodCXW219CK17BGU1Command.KEY_PCT_LIST: entry i is shown when
     * the device reports key i. The table has 14 entries, and KEY_PCT_LIST must be no longer than
     * that or the lookup throws.
     */
    private int[] speedShowStrIds = {
            R.string.wind_pct0,
            R.string.wind_pct1,
            R.string.wind_pct2,
            R.string.wind_pct3,
            R.string.wind_pct4,
            R.string.wind_pct5,
            R.string.wind_pct6,
            R.string.wind_pct7,
            R.string.wind_pct8,
            R.string.wind_pct9,
            R.string.wind_pct10,
            R.string.wind_pct11,
            R.string.wind_pct12,
            R.string.wind_pct101};

    public RangeHoodCXW219CK17BGU1VM(DeviceInfo mData) {
        super(mData);
    }

    @Override
    protected void init() {
        lightVM = new ItemButtonBean(R.string.device_mode_light, R.color.light_gray, R.drawable.device_mode_zm, R.drawable.icon_bg_gray);
        delayVM = new ItemButtonBean(R.string.device_mode_delay, R.color.light_gray, R.drawable.device_mode_ys, R.drawable.icon_bg_gray);
        // The power bean passes -1 for every slot except its power-off icon.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.icon_device_list_rangehood_online);
    }

    @Override
    protected void syncDeviceData() {
        // The device is looked up only until a matching instance is found. If getDevice returns
        // another type, mRangeHood stays null and the online block below is skipped.
        if (mRangeHood == null) {
            if (getDevice() instanceof RangeHoodCXW219CK17BGU1) {
                mRangeHood = (RangeHoodCXW219CK17BGU1) getDevice();
            }
        }
        // The reset runs on every sync, so an offline sync leaves all three buttons disabled and
        // grey, with the power icon off.
        resetVMState();

        if (isOnline() && mRangeHood != null) {
            mIsPower = mRangeHood.isPowerOn();
            mIsLightOn = mRangeHood.isLight();
            mIsDelayOn = mRangeHood.isDelay();
            windPctStr = mRangeHood.getWindPct();

            // Light and power are enabled whenever the device is online. Delay is enabled later,
            // and only if power is on.
            lightVM.isEnable = true;
            powerVM.isEnable = true;

            setDeviceIcon(R.drawable.icon_device_list_rangehood_online);

            // The order matters. sysncWindPct reads the windPctStr set above. sysncDeviceStatus
            // colours the delay bean only when powered; otherwise delay keeps the grey from the
            // reset.
            sysncLightStatus();
            sysncWindPct();
            sysncDeviceStatus();
        }

    }

    private void sysncDelayStatus() {
        if (mIsDelayOn) {
            delayVM.background = R.drawable.icon_bg_blue;
            delayVM.textColor = R.color.device_font_blue;
        } else {
            delayVM.background = R.drawable.icon_bg_gray;
            delayVM.textColor = R.color.light_gray;
        }
    }

    private void sysncLightStatus() {
        if (mIsLightOn) {
            lightVM.background = R.drawable.icon_bg_blue;
            lightVM.textColor = R.color.device_font_blue;
        } else {
            lightVM.background = R.drawable.icon_bg_gray;
            lightVM.textColor = R.color.light_gray;
        }
    }

    private void sysncWindPct() {

        // The device string is matched linearly against the key list, and the loop does not break,
        // so the last matching index wins. With no match, windPct keeps its previous value.
        // Example: windPctStr equal to KEY_PCT_LIST[2] sets wind_pct2. windPctStr must be non-null
        // here.
        for (int i = 0; i < RangeHoodCXW219CK17BGU1Command.KEY_PCT_LIST.length; i++) {
            if (windPctStr.equals(RangeHoodCXW219CK17BGU1Command.KEY_PCT_LIST[i])) {
                setWindPct(speedShowStrIds[i]);
            }
        }
    }

    private void sysncDeviceStatus() {
        // Example: power on with delay on enables the delay bean with a blue background. Power off
        // disables it and shows the power-off icon.
        if (mIsPower) {
            delayVM.isEnable = true;

            sysncDelayStatus();

            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            delayVM.isEnable = false;

            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    /**
     * 点击，开关照明
     */
    public void execLight() {
        // Sends the inverse of the last synced light state. mRangeHood is only set once
        // syncDeviceData has found a matching device.
        mRangeHood.execLight(!mIsLightOn, this);
    }

    /**
     * 点击，开关延时
     */
    public void execDelay() {
        //抽风速度大于0的时候才能延时
        if (!windPctStr.equals("0")) {
            // The check compares against the literal "0", so any other reported value allows the
            // toggle, including one that is not in KEY_PCT_LIST.
            mRangeHood.execDelay(!mIsDelayOn, this);
        }

    }

    /**
     * 点击，开关开关
     */
    public void execPower() {
        mRangeHood.execPower(!mIsPower, this);
    }

    /**
     * True only while the device is online and the last sync read power as on.
     */
    public boolean isDevEnable() {
        return isOnline() && mIsPower;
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

    /**
     * Returns a string resource id. When off or offline it is the default placeholder; otherwise
     * the key lookup runs again against the current windPctStr. Example: online, powered and
     * matching KEY_PCT_LIST[0] gives wind_pct0.
     */
    public int getWindPct() {
        if (!isDevEnable()) {
            windPct = R.string.device_attr_default_value;
        } else {
            sysncWindPct();
        }
        return windPct;
    }

    /**
     * Stores a string resource id, not a percentage.
     */
    public void setWindPct(int windPct) {
        this.windPct = windPct;
    }


    /**
     * Touches only the beans' enabled, colour, background and icon fields. The mIs flags and
     * windPctStr are left as they are.
     */
    private void resetVMState() {
        lightVM.isEnable = false;
        delayVM.isEnable = false;
        powerVM.isEnable = false;

        lightVM.background = R.drawable.icon_bg_gray;
        lightVM.textColor = R.color.light_gray;
        delayVM.background = R.drawable.icon_bg_gray;
        delayVM.textColor = R.color.light_gray;

        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

}
