/*
 * Keeps the list-row button state for an AirCubeHaier air device and sends its control commands.
 * syncDeviceData copies power, mode, speed, sleep, lock, humidity and PM2.5 readings into the
 * ItemButtonBean fields, which the view reads through the getters. Each sync first resets every
 * bean, so it starts from a grey, disabled layout. The exec methods map a tapped string resource
 * id onto a device enum and pass this object along with the command. A mode button can stand for a
 * combined mode, so execMode reads the select flags left by the last sync to decide which
 * combination to request.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.List;

public class AirMagicVM extends AbsDeviceVM {

    /**
     * Summary button for the mode row. Each sync copies into it the text and icon of the selected
     * mode bean, or of a combined mode.
     */
    private ItemButtonBean modeVM;// 模式
    private ItemButtonBean modeVMSf;
    private ItemButtonBean modeVMCs;
    private ItemButtonBean modeVMJh;
    private ItemButtonBean modeVMSmart;
    private ItemButtonBean modeVMJs;
    /**
     * Ordered choices sf, cs, jh, js, smart. After init, only their isSelect flags change.
     */
    private List<ItemButtonBean> mModeList;
    private ItemButtonBean speedVM;// 风速
    private ItemButtonBean speedVMqj;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMs;
    /**
     * Ordered choices qj, g, z, d, s. speedVM is the summary bean and is not in this list.
     */
    private List<ItemButtonBean> mSpeedList;
    private ItemButtonBean sleepVM;// 睡眠
    private ItemButtonBean powerVM;// 电源

    /**
     * Set lazily by syncDeviceData from the attached device. It stays null when that device is not
     * an AirCubeHaier.
     */
    private AirCubeHaier mAirMagic;
    /**
     * Power state from the last online sync. execPower sends its negation, so it must come from a
     * sync to toggle correctly.
     */
    private boolean isPower;
    private String pm2dot5;
    private String humidity;
    private String modeStr;
    private boolean isCsClean; // 是否请求了 MODE_CLEAN_DRY 组合模式
    private boolean isJsClean; // 是否请求了 MODE_CLEAN_WET 组合模式
    private boolean isSleep;
    private boolean isLock;

    /**
     * init must run before setDevice so every bean and list exists before a device is attached.
     */
    public AirMagicVM(UpLegacyDevice upDevice) {
        init();
        setDevice(upDevice);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_device_list_airmagic_online);

        mModeList = new ArrayList<>();
        mSpeedList = new ArrayList<>();
        // modeVM starts with the sf text and icon until a sync replaces them.
        modeVM = new ItemButtonBean(R.string.device_mode_sf, R.color.light_gray, R.drawable.device_mode_sf, R.drawable.icon_bg_gray);
        modeVMSf = new ItemButtonBean(R.string.device_mode_sf, R.color.light_gray, R.drawable.device_mode_sf, R.drawable.icon_bg_gray);
        modeVMCs = new ItemButtonBean(R.string.device_mode_cs, R.color.light_gray, R.drawable.device_mode_cs, R.drawable.icon_bg_gray);
        modeVMJh = new ItemButtonBean(R.string.device_mode_jh, R.color.light_gray, R.drawable.device_mode_jh, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_smart, R.color.light_gray, R.drawable.device_mode_smart, R.drawable.icon_bg_gray);
        modeVMJs = new ItemButtonBean(R.string.device_mode_js, R.color.light_gray, R.drawable.device_mode_js, R.drawable.icon_bg_gray);
        mModeList.add(modeVMSf);
        mModeList.add(modeVMCs);
        mModeList.add(modeVMJh);
        mModeList.add(modeVMJs);
        mModeList.add(modeVMSmart);

        speedVM = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMqj = new ItemButtonBean(R.string.device_speed_qj, R.color.light_gray, R.drawable.device_speed_qj, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_g, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.device_speed_z, R.color.light_gray, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMs = new ItemButtonBean(R.string.device_speed_jy, R.color.light_gray, R.drawable.device_speed_jy, R.drawable.icon_bg_gray);

        sleepVM = new ItemButtonBean(R.string.air_magic_extend_sleep, R.color.light_gray, R.drawable.air_purifier_mode_sleep, R.drawable.icon_bg_gray);

        // Built with -1 for text, colour and background. This class only ever changes its icon and
        // isEnable.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        mSpeedList.add(speedVMqj);
        mSpeedList.add(speedVMg);
        mSpeedList.add(speedVMz);
        mSpeedList.add(speedVMd);
        mSpeedList.add(speedVMs);
    }

    @Override
    protected void syncDeviceData() {
        // The cast happens once; later syncs reuse the cached reference.
        if (mAirMagic == null) {
            if (getUpDevice() instanceof AirCubeHaier) {
                mAirMagic = (AirCubeHaier) getUpDevice();
            }
        }

        // Reset runs before any reading, so when offline or with no AirCubeHaier attached the
        // method ends with every button disabled and grey.
        resetVMState();

        if (this.isOnline() && mAirMagic != null) {
            isPower = mAirMagic.isPowerOn();
            modeStr = mAirMagic.getModeStr();
            powerVM.isEnable = true;
            setDeviceIcon(R.drawable.icon_device_list_airmagic_online);
            // Mode, sleep and speed become tappable only while powered. Sleep starts grey here and
            // turns blue further down only if sleep is also on.
            if (isPower) {
                modeVM.isEnable = true;
                sleepVM.isEnable = true;
                speedVM.isEnable = true;
                modeVM.background = R.drawable.icon_bg_blue_more;
                modeVM.textColor = R.color.device_font_blue;
                sleepVM.background = R.drawable.icon_bg_gray;
                sleepVM.textColor = R.color.light_gray;
                speedVM.background = R.drawable.icon_bg_blue_more;
                speedVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }

            // Combined modes select two list beans at once. For example, MODE_CLEAN_DRY marks both
            // jh and cs and shows the cs_jh text and icon. A mode with no case leaves every mode
            // bean unselected and modeVM showing its previous text and icon.
            switch (mAirMagic.getMode()) {
                case MODE_WIND:
                    modeVMSf.isSelect = true;
                    modeVM.text = modeVMSf.text;
                    modeVM.icon = modeVMSf.icon;
                    break;
                case MODE_DRY:
                    modeVMCs.isSelect = true;
                    modeVM.text = modeVMCs.text;
                    modeVM.icon = modeVMCs.icon;
                    break;
                case MODE_CLEAN:
                    modeVMJh.isSelect = true;
                    modeVM.text = modeVMJh.text;
                    modeVM.icon = modeVMJh.icon;
                    break;
                case MODE_SMART:
                    modeVMSmart.isSelect = true;
                    modeVM.text = modeVMSmart.text;
                    modeVM.icon = modeVMSmart.icon;
                    break;
                case MODE_WET:
                    modeVMJs.isSelect = true;
                    modeVM.text = modeVMJs.text;
                    modeVM.icon = modeVMJs.icon;
                    break;
                case MODE_CLEAN_DRY:
                    modeVMJh.isSelect = true;
                    modeVMCs.isSelect = true;
                    modeVM.text = R.string.device_mode_cs_jh;
                    modeVM.icon = R.drawable.device_mode_cs_jh;
                    break;
                case MODE_CLEAN_WET:
                    modeVMJh.isSelect = true;
                    modeVMJs.isSelect = true;
                    modeVM.text = R.string.device_mode_js_jh;
                    modeVM.icon = R.drawable.device_mode_js_jh;
                    break;
            }
            switch (mAirMagic.getSpeedEnum()) {
                case SPEED_STRONG:
                    speedVMqj.isSelect = true;
                    speedVM.text = speedVMqj.text;
                    speedVM.icon = speedVMqj.icon;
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
                case SPEED_SILENT:
                    speedVMs.isSelect = true;
                    speedVM.text = speedVMs.text;
                    speedVM.icon = speedVMs.icon;
                    break;
            }

            // Sleep is highlighted only when the device is both sleeping and powered on.
            isSleep = mAirMagic.isSleep();
            if (isSleep && isPower) {
                sleepVM.background = R.drawable.icon_bg_blue;
                sleepVM.textColor = R.color.device_font_blue;
            } else {
                sleepVM.background = R.drawable.icon_bg_gray;
                sleepVM.textColor = R.color.light_gray;
            }

            humidity = mAirMagic.getHumidity();
            pm2dot5 = mAirMagic.getPm2dot5();

            // Lock is checked last, so it overrides the enabling above and disables all four
            // buttons, power included.
            isLock = mAirMagic.isLock();
            if (isLock) {
                setDeviceStatusIcon(R.drawable.ic_device_state_lock);
                powerVM.isEnable = false;
                modeVM.isEnable = false;
                sleepVM.isEnable = false;
                speedVM.isEnable = false;
            }
        }
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    /**
     * Toggles against the synced isPower. Nothing is sent while no AirCubeHaier is attached.
     */
    public void execPower() {
        if (mAirMagic != null)
            mAirMagic.execPower(!isPower, this);
    }

    public String getModeStr() {
        return modeStr;
    }

    public void setModeStr(String modeStr) {
        this.modeStr = modeStr;
    }

    /**
     * desc is the string resource id of a tapped mode bean, and tapping the mode that modeVM
     * already shows sends nothing. In a combined mode modeVM shows the combined text, so tapping
     * either part still sends a command.
     */
    public void execMode(int desc) {
        if (modeVM.text != desc) {
            switch (desc) {
                case R.string.device_mode_sf:
                    mAirMagic.execMod(AirCubeHaier.ModeEnum.MODE_WIND, this);
                    break;
                case R.string.device_mode_cs:
                    isCsClean = false;
                    isJsClean = false;
                    // Example: with only jh selected (MODE_CLEAN), tapping cs sends MODE_CLEAN_DRY
                    // and sets isCsClean. With jh and cs both selected (MODE_CLEAN_DRY), the same
                    // tap sends plain MODE_DRY, dropping the clean part.
                    if (modeVMJh.isSelect && !modeVMCs.isSelect && !modeVMJs.isSelect) {
                        isCsClean = true;
                        mAirMagic.execMod(AirCubeHaier.ModeEnum.MODE_CLEAN_DRY, this);
                    } else {
                        mAirMagic.execMod(AirCubeHaier.ModeEnum.MODE_DRY, this);
                    }
                    break;
                case R.string.device_mode_jh:
                    isCsClean = false;
                    isJsClean = false;
                    // Adding jh to a lone cs or js yields the matching combined mode. When jh is
                    // already selected, as in either combined mode, the request falls through to
                    // plain MODE_CLEAN.
                    if (modeVMCs.isSelect && !modeVMJh.isSelect) {
                        isCsClean = true;
                        mAirMagic.execMod(AirCubeHaier.ModeEnum.MODE_CLEAN_DRY, this);
                    } else if (modeVMJs.isSelect && !modeVMJh.isSelect) {
                        isJsClean = true;
                        mAirMagic.execMod(AirCubeHaier.ModeEnum.MODE_CLEAN_WET, this);
                    } else {
                        mAirMagic.execMod(AirCubeHaier.ModeEnum.MODE_CLEAN, this);
                    }
                    break;
                case R.string.device_mode_smart:
                    mAirMagic.execMod(AirCubeHaier.ModeEnum.MODE_SMART, this);
                    break;
                case R.string.device_mode_js:
                    isCsClean = false;
                    isJsClean = false;
                    // Mirrors the cs branch: a lone jh becomes MODE_CLEAN_WET, and anything else
                    // sends plain MODE_WET.
                    if (modeVMJh.isSelect && !modeVMJs.isSelect && !modeVMCs.isSelect) {
                        isJsClean = true;
                        mAirMagic.execMod(AirCubeHaier.ModeEnum.MODE_CLEAN_WET, this);
                    } else {
                        mAirMagic.execMod(AirCubeHaier.ModeEnum.MODE_WET, this);
                    }
                    break;
            }
        }
    }

    /**
     * True only when the last cs, jh or js request chose MODE_CLEAN_WET. The sf and smart branches
     * leave both flags as they were.
     */
    public boolean isJsClean() {
        return isJsClean;
    }

    public boolean isCsClean() {
        return isCsClean;
    }

    /**
     * Same guard as execMode: the speed speedVM already shows is not sent again. An id matching no
     * case sends nothing.
     */
    public void execSpeed(int desc) {
        if (speedVM.text != desc) {
            switch (desc) {
                case R.string.device_speed_qj:
                    mAirMagic.execSpeed(AirCubeHaier.SpeedEnum.SPEED_STRONG, this);
                    break;
                case R.string.device_speed_g:
                    mAirMagic.execSpeed(AirCubeHaier.SpeedEnum.SPEED_HIGH, this);
                    break;
                case R.string.device_speed_z:
                    mAirMagic.execSpeed(AirCubeHaier.SpeedEnum.SPEED_MID, this);
                    break;
                case R.string.device_speed_d:
                    mAirMagic.execSpeed(AirCubeHaier.SpeedEnum.SPEED_SLOW, this);
                    break;
                case R.string.device_speed_jy:
                    mAirMagic.execSpeed(AirCubeHaier.SpeedEnum.SPEED_SILENT, this);
                    break;
            }
        }
    }

    /**
     * Sends 0 when the last sync saw sleep on and 1 otherwise, so the command toggles relative to
     * the synced state.
     */
    public void execSleep() {
        if (isSleep) {
            mAirMagic.execSleep(0, this);
        } else {
            mAirMagic.execSleep(1, this);
        }
    }

    public ItemButtonBean getMode() {
        return modeVM;
    }

    public ItemButtonBean getSpeed() {
        return speedVM;
    }

    public ItemButtonBean getSleep() {
        return sleepVM;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public ItemButtonBean getModeVMJh() {
        return modeVMJh;
    }

    public boolean isPower() {
        return isPower;
    }

    /**
     * "-/-" is shown when offline or when the device gave no reading.
     */
    public String getPm2dot5() {
        if (this.isOnline() && !TextUtils.isEmpty(pm2dot5)) {
            return pm2dot5;
        } else {
            return "-/-";
        }
    }

    public String getHumidity() {
        // A reading such as "45" is shown as "45%".
        if (this.isOnline() && !TextUtils.isEmpty(humidity)) {
            return humidity + "%";
        } else {
            return "-/-";
        }
    }

    /**
     * Clears every list selection and disables and greys the summary beans. It leaves the text and
     * icon of modeVM and speedVM alone, so they keep showing the last known choice.
     */
    private void resetVMState() {
        for (ItemButtonBean item : mModeList) {
            item.isSelect = false;
        }

        for (ItemButtonBean item : mSpeedList) {
            item.isSelect = false;
        }
        modeVM.isEnable = false;
        sleepVM.isEnable = false;
        speedVM.isEnable = false;
        powerVM.isEnable = false;

        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;
        sleepVM.background = R.drawable.icon_bg_gray;
        sleepVM.textColor = R.color.light_gray;
        speedVM.background = R.drawable.icon_bg_gray;
        speedVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }
}
