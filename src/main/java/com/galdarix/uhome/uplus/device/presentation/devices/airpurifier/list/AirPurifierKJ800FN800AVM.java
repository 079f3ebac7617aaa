/*
 * Builds the list-card view state for an air purifier. init creates button beans for eight modes
 * and five speeds, plus summary mode, speed and power buttons. syncDeviceData copies the bound
 * device's power, mode, speed, lock, PM2.5 and VOC readings into those beans. Each sync first
 * clears the selection and enable flags through resetVMState. When the device is online, it then
 * enables power, enables mode and speed only while powered, colours them by whether the mode
 * string is "2", and finally greys both out when the device is locked. The exec methods turn a
 * tapped string resource ID into a mode or speed code string and send it to the device, passing
 * this as the callback; the beans must exist before syncDeviceData runs, since it dereferences
 * them unguarded.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierKJ800FN800A;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class AirPurifierKJ800FN800AVM extends AbsDeviceVM {
    
    /**
     * Device model, taken from getDevice() on the first sync where it has the matching type, and
     * otherwise left null. execPower checks it for null, while execMode, execAutoMode and
     * execSpeed assume it is already set.
     */
    private AirPurifierKJ800FN800A mAirMagic;
    /**
     * Lock and power flags cached from the last online sync; execPower sends the inverse of
     * isPower.
     */
    private boolean isLock;
    private boolean isPower;

    /**
     * Summary mode button shown on the card. Its text and icon stay the auto-mode values set in
     * init; only its enable state and colours change on sync.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVMcs;
    private ItemButtonBean modeVMtf;
    private ItemButtonBean modeVMZd;//自动
    private ItemButtonBean modeVMsd;//手动
    private ItemButtonBean modeVMSleep;//睡眠
    private ItemButtonBean modeVMsj;
    private ItemButtonBean modeVMjs;
    private ItemButtonBean modeVMjh;
    /**
     * Mode choices in grid order, handed out by getModeList.
     */
    private List<ItemButtonBean> mModeList;

    /**
     * Summary speed button. refershSpeed copies into it the text and icon of the speed bean
     * matching the device's speed code, and execSpeed compares a tap against this text.
     */
    private ItemButtonBean speedVM;
    private ItemButtonBean speedVMjy;
    private ItemButtonBean speedVMd;//低
    private ItemButtonBean speedVMz;//中
    private ItemButtonBean speedVMg;//高
    private ItemButtonBean speedVMj;
    /**
     * Speed codes "1" to "5" map, in list order, to speedVMjy, speedVMd, speedVMz, speedVMg and
     * speedVMj.
     */
    private List<ItemButtonBean> mSpeedList;
    
    /**
     * Built with -1 for text, colour and background; only its icon and isEnable are updated later.
     */
    private ItemButtonBean powerVM;
    private Context mContext;

    /**
     * Raw readings from the device; the getters below turn offline, null or empty values into
     * placeholders.
     */
    private String pm2dot5;
    private String humidity;
    private String temperature;
    private String voc;
    /**
     * Passed unchanged as the first argument of every execSpeed call.
     */
    private boolean isM1 = false;

    public AirPurifierKJ800FN800AVM(Context context, DeviceInfo device) {
        super(device);
        mContext = context;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_device_list_air_kj800f);
        mModeList = new ArrayList<>();
        mSpeedList = new ArrayList<>();
        // modeVM and speedVM start with the same text and icon as the auto-mode and low-speed
        // entries, so the card shows those values until a sync copies a real speed.
        modeVM = new ItemButtonBean(R.string.air_purfier_mode_auto, R.color.light_gray, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);
        modeVMcs = new ItemButtonBean(R.string.air_purfier_mode_cs, R.color.light_gray, R.drawable.device_mode_cs, R.drawable.icon_bg_gray);
        modeVMtf = new ItemButtonBean(R.string.air_purfier_mode_tf, R.color.light_gray, R.drawable.clean_strong, R.drawable.icon_bg_gray);
        modeVMZd = new ItemButtonBean(R.string.air_purfier_mode_auto, R.color.light_gray, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);
        modeVMsd = new ItemButtonBean(R.string.air_purfier_mode_sd, R.color.light_gray, R.drawable.air_purifier_mode_manual, R.drawable.icon_bg_gray);
        modeVMSleep = new ItemButtonBean(R.string.air_purfier_mode_sleep, R.color.light_gray, R.drawable.air_purifier_mode_sleep, R.drawable.icon_bg_gray);
        modeVMsj = new ItemButtonBean(R.string.air_purfier_mode_sj, R.color.light_gray, R.drawable.dc_disinfect, R.drawable.icon_bg_gray);
        modeVMjs = new ItemButtonBean(R.string.air_purfier_mode_js, R.color.light_gray, R.drawable.device_mode_js, R.drawable.icon_bg_gray);
        modeVMjh = new ItemButtonBean(R.string.air_purfier_mode_jh, R.color.light_gray, R.drawable.device_mode_jh, R.drawable.icon_bg_gray);
        mModeList.add(modeVMcs);
        mModeList.add(modeVMtf);
        mModeList.add(modeVMZd);
        mModeList.add(modeVMsd);
        mModeList.add(modeVMSleep);
        mModeList.add(modeVMsj);
        mModeList.add(modeVMjs);
        mModeList.add(modeVMjh);
        speedVM = new ItemButtonBean(R.string.air_purfier_speed_d, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMjy = new ItemButtonBean(R.string.air_purfier_speed_sm, R.color.light_gray, R.drawable.air_purifier_mode_sleep, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.air_purfier_speed_d, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.air_purfier_speed_z, R.color.light_gray, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.air_purfier_speed_g, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMj = new ItemButtonBean(R.string.air_purfier_speed_j, R.color.light_gray, R.drawable.device_speed_qj, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        mSpeedList.add(speedVMjy);
        mSpeedList.add(speedVMd);
        mSpeedList.add(speedVMz);
        mSpeedList.add(speedVMg);
        mSpeedList.add(speedVMj);
    }

    @Override
    protected void syncDeviceData() {
        // Binds the device model once. If the device is not this type, mAirMagic stays null, the
        // online branch is skipped, and the card keeps the reset state.
        if (mAirMagic == null && getDevice() instanceof AirPurifierKJ800FN800A) {
            mAirMagic = (AirPurifierKJ800FN800A) getDevice();
        }
        // Reset before reading so a device that went offline shows disabled, unselected buttons
        // with the power-off icon instead of stale state.
        resetVMState();
        if (isOnline() && mAirMagic != null) {
            isPower = mAirMagic.isPowerOn();
            powerVM.isEnable = true;
            setDeviceIcon(R.drawable.ic_device_list_air_kj800f);
            if (isPower) {
                modeVM.isEnable = true;
                speedVM.isEnable = true;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                modeVM.isEnable = false;
                speedVM.isEnable = false;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            // Order matters here: refershMode sets colours from power and mode, and the lock block
            // below then overrides them. A locked device therefore shows grey, disabled mode and
            // speed buttons even when it is powered.
            refershMode(isPower);
            // Speed text and selection are refreshed even when the device is powered off, so the
            // card still shows the last speed.
            refershSpeed();
            pm2dot5 = mAirMagic.getPm2dot5();
            voc = mAirMagic.getVoc();
            isLock = mAirMagic.isLock();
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
     * Decides which summary button is highlighted. With power off, both are light grey. With mode
     * code "2", the mode button turns blue and speed grey; any other code turns speed blue. For
     * example, mode "3" while powered gives speedVM icon_bg_blue_more with device_font_blue.
     */
    private void refershMode(boolean isPowerOn) {
        if (!isPowerOn) {
            modeVM.background = R.drawable.icon_bg_gray;
            modeVM.textColor = R.color.light_gray;
            speedVM.background = R.drawable.icon_bg_gray;
            speedVM.textColor = R.color.light_gray;
        } else {
            if ("2".equals(mAirMagic.getModeStr())) {
                modeVM.background = R.drawable.icon_bg_blue;
                modeVM.textColor = R.color.device_font_blue;
                speedVM.background = R.drawable.icon_bg_gray;
                speedVM.textColor = R.color.device_font_gray;
            } else {
                modeVM.background = R.drawable.icon_bg_gray;
                modeVM.textColor = R.color.device_font_gray;
                speedVM.background = R.drawable.icon_bg_blue_more;
                speedVM.textColor = R.color.device_font_blue;
            }
        }
    }

    private void refershSleepSpeed() {
        switch (mAirMagic.getSpeed()) {
            case "1":
                speedVMjy.isSelect = true;
                speedVM.text = speedVMjy.text;
                speedVM.icon = speedVMjy.icon;
                break;
            case "2":
                speedVMd.isSelect = true;
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            case "3":
                speedVMz.isSelect = true;
                speedVM.text = speedVMz.text;
                speedVM.icon = speedVMz.icon;
                break;
            case "4":
                speedVMg.isSelect = true;
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case "5":
                speedVMj.isSelect = true;
                speedVM.text = speedVMj.text;
                speedVM.icon = speedVMj.icon;
                break;
        }
        speedVM.background = R.drawable.icon_bg_gray;
        speedVM.textColor = R.color.device_font_gray;
        speedVM.isEnable = false;
    }

    /**
     * Marks the speed bean matching the device's speed code and copies its text and icon into
     * speedVM; for example, "3" selects speedVMz. An unmatched code leaves every bean unselected
     * after the reset, and speedVM keeps its previous text and icon.
     */
    private void refershSpeed() {
        switch (mAirMagic.getSpeed()) {
            case "1":
                speedVMjy.isSelect = true;
                speedVM.text = speedVMjy.text;
                speedVM.icon = speedVMjy.icon;
                break;
            case "2":
                speedVMd.isSelect = true;
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            case "3":
                speedVMz.isSelect = true;
                speedVM.text = speedVMz.text;
                speedVM.icon = speedVMz.icon;
                break;
            case "4":
                speedVMg.isSelect = true;
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case "5":
                speedVMj.isSelect = true;
                speedVM.text = speedVMj.text;
                speedVM.icon = speedVMj.icon;
                break;
        }
    }

    /**
     * Returns the field itself, so selection changes made by later syncs show through to whoever
     * holds the list.
     */
    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    /**
     * 电源控制
     */
    public void execPower() {
        // Toggles power by sending the inverse of the last synced state; it does nothing before a
        // device is bound.
        if (mAirMagic != null) {
            mAirMagic.execPower(!isPower, this);
        }
    }

    /**
     * 模式控制
     */
    public void execMode(int desc) {
        // Skips a request whose resource ID equals the summary button's current text. Mode IDs map
        // to codes "0" through "7", in the same order as mModeList; an unknown ID sends nothing.
        if (this.modeVM.text != desc) {//不能重复点击
            if (desc == R.string.air_purfier_mode_cs) {
                mAirMagic.execMod("0", this);
            } else if (desc == R.string.air_purfier_mode_tf) {
                mAirMagic.execMod("1", this);
            } else if (desc == R.string.air_purfier_mode_auto) {
                mAirMagic.execMod("2", this);
            } else if (desc == R.string.air_purfier_mode_sd) {
                mAirMagic.execMod("3", this);
            } else if (desc == R.string.air_purfier_mode_sleep) {
                mAirMagic.execMod("4", this);
            } else if (desc == R.string.air_purfier_mode_sj) {
                mAirMagic.execMod("5", this);
            } else if (desc == R.string.air_purfier_mode_js) {
                mAirMagic.execMod("6", this);
            } else if (desc == R.string.air_purfier_mode_jh) {
                mAirMagic.execMod("7", this);
            }
        }
    }

    /**
     * Toggles between two codes: any mode other than "2" switches to "2", and "2" switches to "3".
     */
    public void execAutoMode() {
        if (!"2".equals(mAirMagic.getModeStr())) {
            mAirMagic.execMod("2", this);
        } else {
            mAirMagic.execMod("3", this);
        }
    }

    /**
     * 风速控制
     */
    public void execSpeed(int desc) {
        // Compares against the text refershSpeed copied from the current speed, so tapping the
        // active speed sends nothing. The checks run from "5" down to "1", and the codes match
        // mSpeedList read in ascending order.
        if (this.speedVM.text != desc) {
            if (desc == R.string.air_purfier_speed_j) {
                mAirMagic.execSpeed(isM1, "5", this);
            } else if (desc == R.string.air_purfier_speed_g) {
                mAirMagic.execSpeed(isM1, "4", this);
            } else if (desc == R.string.air_purfier_speed_z) {
                mAirMagic.execSpeed(isM1, "3", this);
            } else if (desc == R.string.air_purfier_speed_d) {
                mAirMagic.execSpeed(isM1, "2", this);
            } else if (desc == R.string.air_purfier_speed_sm) {
                mAirMagic.execSpeed(isM1, "1", this);
            }
        }
    }

    public ItemButtonBean getMode() {
        return modeVM;
    }

    public ItemButtonBean getSpeed() {
        return speedVM;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isPower() {
        return isPower;
    }    

    public String getPm2dot5() {
        // Offline or empty readings show "--" rather than a stale value.
        if (!isOnline() || TextUtils.isEmpty(pm2dot5)) {
            return "--";
        } else {
            return pm2dot5 ;
        }

    }

    public String getStatusText() {
        // Fills the card status format with the PM2.5 text, including the "--" placeholder when
        // there is no reading.
        String status = String.format(mContext.getString(R.string.air_purfie_card_status), getPm2dot5());
        return status;
    }

    public String getHumidity() {
        if (!isOnline() || TextUtils.isEmpty(humidity)) {
            // This placeholder, "-/-", differs from the one in getPm2dot5; a real value gets a
            // percent sign appended.
            return "-/-";
        } else {
            return humidity + "%";
        }
    }

    public String getTemperature() {
        if (!isOnline() || TextUtils.isEmpty(temperature)) {
            return "-/-";
        } else {
            // The cast truncates toward zero, so "23.7" shows 23℃ and "-0.5" shows 0℃. A
            // non-numeric string makes parseFloat throw NumberFormatException.
            int temp = (int)Float.parseFloat(temperature);            
            return temp + "℃";
        }
    }

    public String getVoc() {
        if (!isOnline() || TextUtils.isEmpty(voc)) {
            return "--";
        } else {
            return String.valueOf(voc);
        }

    }

    /**
     * Baseline for every sync. It clears isSelect on all mode and speed beans, disables the three
     * summary buttons, paints mode and speed light grey and sets the power-off icon. The text and
     * icon of speedVM are left as they were.
     */
    private void resetVMState() {
        for (ItemButtonBean vm : mModeList) {
            vm.isSelect = false;
        }
        for (ItemButtonBean vm : mSpeedList) {
            vm.isSelect = false;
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
