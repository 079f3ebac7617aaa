/*
 * Turns one AirPurifierKJF400MFB device into button-state beans and formatted readings for a list
 * card. init builds the mode and speed option beans once. Each syncDeviceData first clears
 * selection and enablement, then, if the device is online, copies power, mode, speed, sensor
 * values and child-lock state from it and restyles the shared mode, speed and power beans. modeVM
 * and speedVM are summary beans that copy the text and icon of the selected option, while
 * mModeList and mSpeedList hold the options for pickers. Commands go to the device with this
 * object as the callback, and the string getters fall back to "-/-".
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierKJF400MFB;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class AirPurifierKJF400MfBVM extends AbsDeviceVM {

    /**
     * Bound in syncDeviceData, and only when getDevice() is an AirPurifierKJF400MFB; while it is
     * null, syncDeviceData leaves every button disabled.
     */
    private AirPurifierKJF400MFB mAirMagic;
    private Context mContext;
    private String pm2dot5;
    private boolean isPower;
    /**
     * Summary beans read by the card; they are distinct objects from the option beans and take
     * only text and icon from the selected option.
     */
    private ItemButtonBean powerVM;
    private ItemButtonBean modeVM;
    private ItemButtonBean speedVM;
    /**
     * Speed options, mapped in refershSpeed as speedVMg high, speedVMz mid, speedVMd slow and
     * speedVMzd auto.
     */
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMzd;
    /**
     * Mode options, mapped in refershMode as modeVMNone none, modeVMZd auto, modeVMJs fast and
     * modeVMSleep sleep.
     */
    private ItemButtonBean modeVMNone;
    private ItemButtonBean modeVMZd;
    private ItemButtonBean modeVMJs;
    private ItemButtonBean modeVMSleep;
    /**
     * List order is picker order: modes fast, sleep, auto, none; speeds high, mid, slow, auto; the
     * summary beans are in neither list.
     */
    private List<ItemButtonBean> mModeList;
    private List<ItemButtonBean> mSpeedList;
    private String humidity;
    private String temperature;
    private boolean isLock;
    private String voc;
    private String modeStr;


    public AirPurifierKJF400MfBVM(Context context, DeviceInfo deviceInfo) {
        super(deviceInfo);
        mContext = context;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_device_list_airmagic_online);

        mModeList = new ArrayList<>();
        mSpeedList = new ArrayList<>();

        modeVM = new ItemButtonBean(R.string.purfier_magic_mode_none, R.color.light_gray, R.drawable.device_mode_no, R.drawable.icon_bg_gray);
        modeVMNone = new ItemButtonBean(R.string.purfier_magic_mode_none, R.color.light_gray, R.drawable.device_mode_no, R.drawable.icon_bg_gray);
        modeVMZd = new ItemButtonBean(R.string.purfier_magic_mode_auto, R.color.light_gray, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);
        modeVMJs = new ItemButtonBean(R.string.purfier_magic_mode_fast, R.color.light_gray, R.drawable.device_speed_qj, R.drawable.icon_bg_gray);
        modeVMSleep = new ItemButtonBean(R.string.purfier_magic_mode_sleep, R.color.light_gray, R.drawable.air_purifier_mode_sleep, R.drawable.icon_bg_gray);

        mModeList.add(modeVMJs);
        mModeList.add(modeVMSleep);
        mModeList.add(modeVMZd);
        mModeList.add(modeVMNone);
        speedVM = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_g, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.device_speed_z, R.color.light_gray, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMzd = new ItemButtonBean(R.string.device_speed_a, R.color.light_gray, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);

        // The power bean gets only an icon; its text, color and background are -1.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        mSpeedList.add(speedVMg);
        mSpeedList.add(speedVMz);
        mSpeedList.add(speedVMd);
        mSpeedList.add(speedVMzd);
    }

    @Override
    protected void syncDeviceData() {
        if (mAirMagic == null && getDevice() instanceof AirPurifierKJF400MFB) {
            mAirMagic = (AirPurifierKJF400MFB) getDevice();
        }
        // Reset runs before the online check, so an offline or unbound device leaves all three
        // buttons disabled and gray with the power-off icon; modeVM and speedVM keep their last
        // text and icon.
        resetVMState();
        if (isOnline() && mAirMagic != null) {
            isPower = mAirMagic.isPowerOn();
            modeStr = mAirMagic.getModeStr();
            // Power is toggleable whenever online, but mode and speed are enabled only when power
            // is on.
            powerVM.isEnable = true;
            setDeviceIcon(R.drawable.icon_device_list_airmagic_online);

            if (isPower) {
                modeVM.isEnable = true;
                speedVM.isEnable = true;
                modeVM.background = R.drawable.icon_bg_blue_more;
                modeVM.textColor = R.color.device_font_blue;
                speedVM.background = R.drawable.icon_bg_blue_more;
                speedVM.textColor = R.color.device_font_blue;

                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            // Order matters: refershMode may call refershSleepSpeed, which disables speed, and
            // refershSpeed then sets only selection, text and icon, so sleep mode's gray disabled
            // speed survives; e.g. mode sleep with speed high selects speedVMg and shows high text
            // on a disabled button.
            refershMode();
            refershSpeed();

            // Readings are stored raw; the getters format them.
            humidity = mAirMagic.getHumidity();
            pm2dot5 = mAirMagic.getPm2dot5();
            temperature = mAirMagic.getTemperature();
            voc = mAirMagic.getVoc();
            isLock = mAirMagic.isLock();
            // Checked last so it overrides the powered-on blue styling; note it uses
            // device_font_gray where resetVMState uses light_gray.
            if (isLock) {
                modeVM.isEnable = false;
                speedVM.isEnable = false;
                modeVM.background = R.drawable.icon_bg_gray;
                modeVM.textColor = R.color.device_font_gray;
                speedVM.background = R.drawable.icon_bg_gray;
                speedVM.textColor = R.color.device_font_gray;
            }

        }
    }

    /**
     * Selects the one matching option (resetVMState cleared the rest) and copies its text and icon
     * into modeVM; an unmatched mode selects nothing and leaves modeVM's previous text.
     */
    private void refershMode() {
        switch (mAirMagic.getMode()) {
            case MODE_NONE:
                modeVMNone.isSelect = true;
                modeVM.text = modeVMNone.text;
                modeVM.icon = modeVMNone.icon;
                break;
            case MODE_AUTO:
                modeVMZd.isSelect = true;
                modeVM.text = modeVMZd.text;
                modeVM.icon = modeVMZd.icon;
                break;
            case MODE_FAST:
                modeVMJs.isSelect = true;
                modeVM.text = modeVMJs.text;
                modeVM.icon = modeVMJs.icon;
                break;
            case MODE_SLEEP:
                modeVMSleep.isSelect = true;
                modeVM.text = modeVMSleep.text;
                modeVM.icon = modeVMSleep.icon;
                refershSleepSpeed();
                break;
            default:
                break;
        }
    }

    /**
     * Same speed mapping as refershSpeed, then forces speedVM gray and disabled so speed can't be
     * changed in sleep mode.
     */
    private void refershSleepSpeed() {
        switch (mAirMagic.getSpeedEnum()) {
            case SPEED_AUTO:
                speedVMzd.isSelect = true;
                speedVM.text = speedVMzd.text;
                speedVM.icon = speedVMzd.icon;
                break;
            case SPEED_HIGH:
                speedVMg.isSelect = true;
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case SPEED_MID:
                speedVMz.isSelect = true;
                speedVM.text = speedVMz.text;
                speedVM.icon = speedVMz.icon;
                break;
            case SPEED_SLOW:
                speedVMd.isSelect = true;
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            default:
                break;
        }
        speedVM.background = R.drawable.icon_bg_gray;
        speedVM.textColor = R.color.device_font_gray;
        speedVM.isEnable = false;
    }

    /**
     * Leaves enablement and colors to syncDeviceData and refershSleepSpeed.
     */
    private void refershSpeed() {
        switch (mAirMagic.getSpeedEnum()) {
            case SPEED_AUTO:
                speedVMzd.isSelect = true;
                speedVM.text = speedVMzd.text;
                speedVM.icon = speedVMzd.icon;
                break;
            case SPEED_HIGH:
                speedVMg.isSelect = true;
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case SPEED_MID:
                speedVMz.isSelect = true;
                speedVM.text = speedVMz.text;
                speedVM.icon = speedVMz.icon;
                break;
            case SPEED_SLOW:
                speedVMd.isSelect = true;
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live list; its beans are mutated in place on each sync, so an adapter over it
     * needs only a refresh.
     */
    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    /**
     * Requests the inverse of the power state captured at the last sync; nothing is sent if no
     * device was bound.
     */
    public void execPower() {
        if (mAirMagic != null) {
            mAirMagic.execPower(!isPower, this);
        }
    }
    public String getModeStr() {
        return modeStr;
    }

    public void setModeStr(String modeStr) {
        this.modeStr = modeStr;
    }

    /**
     * desc is a string resource id taken from an option bean's text; matching modeVM.text means
     * the current mode, so nothing is sent, and an id outside the four mode strings also sends
     * nothing.
     */
    public void execMode(int desc) {
        if (modeVM.text != desc) {
            if (desc == R.string.purfier_magic_mode_none) {
                mAirMagic.execMod(AirPurifierKJF400MFB.ModeEnum.MODE_NONE, this);
            } else if (desc == R.string.purfier_magic_mode_auto) {
                mAirMagic.execMod(AirPurifierKJF400MFB.ModeEnum.MODE_AUTO, this);
            } else if (desc == R.string.purfier_magic_mode_fast) {
                mAirMagic.execMod(AirPurifierKJF400MFB.ModeEnum.MODE_FAST, this);
            } else if (desc == R.string.purfier_magic_mode_sleep) {
                mAirMagic.execMod(AirPurifierKJF400MFB.ModeEnum.MODE_SLEEP, this);
            }
        }

    }

    /**
     * Same rule for speed; e.g. with speedVM showing device_speed_g, desc device_speed_z sends
     * SPEED_MID.
     */
    public void execSpeed(int desc) {
        if (speedVM.text != desc) {
            if (desc == R.string.device_speed_g) {
                mAirMagic.execSpeed(AirPurifierKJF400MFB.SpeedEnum.SPEED_HIGH, this);
            } else if (desc == R.string.device_speed_z) {
                mAirMagic.execSpeed(AirPurifierKJF400MFB.SpeedEnum.SPEED_MID, this);
            } else if (desc == R.string.device_speed_d) {
                mAirMagic.execSpeed(AirPurifierKJF400MFB.SpeedEnum.SPEED_SLOW, this);
            } else if (desc == R.string.device_speed_a) {
                mAirMagic.execSpeed(AirPurifierKJF400MFB.SpeedEnum.SPEED_AUTO, this);
            }
        }
    }

    public ItemButtonBean getMode() {
        return this.modeVM;
    }

    public ItemButtonBean getSpeed() {
        return this.speedVM;
    }

    public ItemButtonBean getPower() {
        return this.powerVM;
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isLock() {
        return isLock;
    }

    public String getPm2dot5() {
        // "-/-" when offline even if an older value is still stored.
        return this.isOnline() && !TextUtils.isEmpty(pm2dot5) ? pm2dot5 : "-/-";
    }

    public String getHumidity() {
        // Appends a percent sign: "45" gives "45%".
        return this.isOnline() && !TextUtils.isEmpty(humidity) ? humidity+"%" : "-/-";
    }

    public String getTemperature() {
        String s = "-/-";
        if(this.isOnline() && !TextUtils.isEmpty(temperature)) {
            // The cast truncates toward zero: "23.7" gives 23 and "23℃", "-1.5" gives -1;
            // non-numeric text makes parseFloat throw NumberFormatException.
            int temp = (int)Float.parseFloat(temperature);
            s = temp+"℃";
        }
        return s;
    }

    public String getVoc() {
        String s = "-/-";
        if(this.isOnline() && !TextUtils.isEmpty(voc)) {
            // Divides the raw value by 1000: "250" gives 0.25 and "0.25"; non-numeric text throws
            // NumberFormatException here too.
            float vocFloat = Float.parseFloat(voc);
            vocFloat = vocFloat /1000;
            s = String.valueOf(vocFloat);
        }
        return s;
    }

    /**
     * Clears isSelect on every option bean so that after a refresh only the current mode and speed
     * are selected.
     */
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
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

}
