/*
 * Holds display state for the mother-baby purifier card: a power bean and two independent mode
 * toggles, auto and sleep, each read from the device as a boolean. syncDeviceData resets the beans
 * to disabled gray, then, only when online and bound, sets them from power, auto and sleep, reads
 * PM2.5 and air quality, and finally applies the lock, which disables and grays both modes. The
 * exec methods send the negation of the last synced flag with this object as callback. The reading
 * getters show placeholders unless the device is both online and powered.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list;

import android.content.Context;

import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierMotherBaby;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/*
 *母婴空气净化器
 * */
public class AirPurifierMotherBabyVM extends AbsDeviceVM {

    /**
     * Bound lazily on the first sync where getDevice() is an AirPurifierMotherBaby; until then
     * sync reads nothing and every exec method does nothing.
     */
    private AirPurifierMotherBaby mAirMagic;
    private ItemButtonBean modeVMZd;
    private ItemButtonBean modeVMSleep;
    private ItemButtonBean powerVM;

    private boolean isPower;
    private boolean isAuto;
    private boolean isSleep;
    private boolean isLock;
    private String pm2dot5;
    private String airQuality;

    private Context mContext;

    public AirPurifierMotherBabyVM(Context context,DeviceInfo deviceInfo) {
        super(deviceInfo);
        mContext=context;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_devicelist_myjhq);
        modeVMZd = new ItemButtonBean(R.string.purfier_magic_mode_auto, R.color.light_gray, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);
        modeVMSleep = new ItemButtonBean(R.string.purfier_magic_mode_sleep, R.color.light_gray, R.drawable.air_purifier_mode_sleep, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    @Override
    protected void syncDeviceData() {
        if (mAirMagic == null && getDevice() instanceof AirPurifierMotherBaby) {
            mAirMagic = (AirPurifierMotherBaby) getDevice();
        }
        resetVMState();
        if (isOnline() && mAirMagic != null) {
            isPower = mAirMagic.isPowerOn();
            isAuto = mAirMagic.isAuto();
            isSleep = mAirMagic.isSleep();
            powerVM.isEnable = true;
            setDeviceIcon(R.drawable.icon_devicelist_myjhq);
            if (isPower) {
                modeVMSleep.isEnable = true;
                modeVMZd.isEnable = true;
                powerVM.icon = R.drawable.icon_device_list_power_on;
                // Auto and sleep are colored independently, so both buttons show blue at once if
                // the device reports both flags.
                modeVMZd.background = isAuto ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
                modeVMZd.textColor = isAuto ? R.color.device_font_blue : R.color.device_font_gray;
                modeVMSleep.background = isSleep ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
                modeVMSleep.textColor = isSleep ? R.color.device_font_blue : R.color.device_font_gray;
            } else {
                // Powered off, the mode buttons stay disabled from resetVMState but get
                // device_font_gray text, unlike the light_gray they keep when offline.
                powerVM.icon = R.drawable.icon_device_list_power_off;
                modeVMZd.background = R.drawable.icon_bg_gray;
                modeVMZd.textColor = R.color.device_font_gray;
                modeVMSleep.background = R.drawable.icon_bg_gray;
                modeVMSleep.textColor = R.color.device_font_gray;
            }

            pm2dot5 = mAirMagic.getPm2dot5();
            airQuality = mAirMagic.getAirQuality();
            // Runs after the power branch so the lock overrides its enablement and colors.
            syncLockStatus();
        }
    }

    private void syncLockStatus() {
        isLock = mAirMagic.isLock();
        if (isLock) {
            modeVMSleep.isEnable = false;
            modeVMSleep.background = R.drawable.icon_bg_gray;
            modeVMSleep.textColor = R.color.device_font_gray;
            modeVMZd.isEnable = false;
            modeVMZd.background = R.drawable.icon_bg_gray;
            modeVMZd.textColor = R.color.device_font_gray;
        }
    }

    public void execPower() {
        if (mAirMagic != null) {
            mAirMagic.execPower(!isPower, this);
        }
    }

    public void execAuto() {
        if (mAirMagic != null)
            mAirMagic.execAuto(!isAuto, this);
    }

    public void execSleep() {
        if (mAirMagic != null)
            mAirMagic.execSleep(!isSleep, this);
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isLock() {
        return isLock;
    }

    public ItemButtonBean getModeVMZd() {
        return modeVMZd;
    }

    public ItemButtonBean getModeVMSleep() {
        return modeVMSleep;
    }

    public boolean isAuto(){
        return isAuto;
    }

    public boolean isSleep() {
        return isSleep;
    }

    /**
     * Overwrites the stored value: "-/-" unless online and powered, otherwise readings above 500
     * are clamped, e.g. "620" becomes "500". The next sync replaces it with a fresh device
     * reading.
     */
    public String getPm2dot5() {
        if (!isDevEnable()) {
            pm2dot5 = "-/-";
        } else {
            if (Integer.valueOf(pm2dot5) > 500) {
                pm2dot5 = "500";
            }
        }
        return pm2dot5;
    }



    /**
     * Maps codes "1" to "4" to four quality labels; any other code, or an offline or unpowered
     * device, gives "-/-".
     */
    public String getAirQuality() {
        String airQualityShow="-/-";
        if (isDevEnable()) {
            switch (airQuality) {
                case "1":
                    airQualityShow="优";
                    break;
                case "2":
                    airQualityShow="良";
                    break;
                case "3":
                    airQualityShow="中";
                    break;
                case "4":
                    airQualityShow="差";
                    break;
                default:
                    break;
            }
        }
        return airQualityShow;
    }

    /**
     * Needs both the last synced power state and current connectivity, so it is false offline even
     * if the device was last seen powered.
     */
    public boolean isDevEnable(){
        return isPower&&isOnline();
    }

    private void resetVMState() {
        modeVMSleep.isEnable = false;
        modeVMZd.isEnable = false;
        powerVM.isEnable = false;
        modeVMSleep.background = R.drawable.icon_bg_gray;
        modeVMSleep.textColor = R.color.light_gray;
        modeVMZd.background = R.drawable.icon_bg_gray;
        modeVMZd.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }
}
