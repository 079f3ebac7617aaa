/*
 * Backs one device-list row for an AirCubeHaier device, turning its state into ItemButtonBean
 * buttons and sending the user's taps back as commands. init builds every bean once; each
 * syncDeviceData call clears them through resetVMState, reads power, mode, speed, sleep, humidity,
 * PM2.5 and lock from the device, and then enables, colours and selects beans to match. The exec
 * methods send commands with this as the callback, and each skips a tap on the option the summary
 * bean already shows. Mode taps read the isSelect flags left by the last sync to decide whether to
 * join the Jh option with Cs or Js into a combined mode.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircube.list;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.devices.wifi.aircube.AirCubeHaier;
import com.galdarix.uhome.uplus.device.devices.wifi.aircube.AirCubeHaier.ModeEnum;
import com.galdarix.uhome.uplus.device.devices.wifi.aircube.AirCubeHaier.SpeedEnum;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 魔 方
 */
public class AirMagicVM extends AbsDeviceVM {
    /**
     * Set in syncDeviceData only when getDevice returns an AirCubeHaier, and stays null otherwise.
     */
    private AirCubeHaier mAirMagic;

    /**
     * Summary beans shown on the row; mode and speed copy their text and icon from whichever
     * option bean the last sync selected.
     */
    private ItemButtonBean powerVM;
    private ItemButtonBean modeVM;
    private ItemButtonBean speedVM;
    private ItemButtonBean sleepVM;
    /**
     * Option beans listed in the order Sf, Cs, Jh, Js, Smart; resetVMState walks these lists to
     * clear every selection.
     */
    private List<ItemButtonBean> mModeList;
    private List<ItemButtonBean> mSpeedList;

    /**
     * Per-option beans whose isSelect flags are set by the sync helpers and read by the
     * mode-command logic; Jh can be selected together with Cs or Js.
     */
    private ItemButtonBean modeVMJh;
    private ItemButtonBean modeVMCs;
    private ItemButtonBean modeVMSf;
    private ItemButtonBean modeVMJs;
    private ItemButtonBean modeVMSmart;
    private ItemButtonBean speedVMqj;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMs;

    private boolean isPower;
    private boolean isSleep;
    /**
     * Set only by the exec mode methods when a combined clean mode is requested, and never
     * refreshed by syncDeviceData.
     */
    private boolean isJsClean;
    private boolean isCsClean;

    private String pm2dot5;
    private String humidity;
    private String modeStr;
    private boolean isLock;

    public AirMagicVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_device_list_airmagic_online);

        mModeList = new ArrayList<ItemButtonBean>();
        mSpeedList = new ArrayList<ItemButtonBean>();

        // Until a sync reports a mode, the summary shows the same text and icon as the Sf option.
        modeVM = new ItemButtonBean(R.string.device_mode_sf, R.color.light_gray,
                R.drawable.device_mode_sf, R.drawable.icon_bg_gray);

        modeVMSf = new ItemButtonBean(R.string.device_mode_sf, R.color.light_gray,
                R.drawable.device_mode_sf, R.drawable.icon_bg_gray);
        modeVMCs = new ItemButtonBean(R.string.device_mode_cs, R.color.light_gray,
                R.drawable.device_mode_cs, R.drawable.icon_bg_gray);
        modeVMJh = new ItemButtonBean(R.string.device_mode_jh, R.color.light_gray,
                R.drawable.device_mode_jh, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_smart, R.color.light_gray,
                R.drawable.device_mode_smart, R.drawable.icon_bg_gray);
        modeVMJs = new ItemButtonBean(R.string.device_mode_js, R.color.light_gray,
                R.drawable.device_mode_js, R.drawable.icon_bg_gray);

        mModeList.add(modeVMSf);
        mModeList.add(modeVMCs);
        mModeList.add(modeVMJh);
        mModeList.add(modeVMJs);
        mModeList.add(modeVMSmart);

        // Starts with the same text as speedVMd, so execSpeed ignores a tap on device_speed_d
        // until a sync reports another speed.
        speedVM = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray,
                R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMqj = new ItemButtonBean(R.string.device_speed_qj, R.color.light_gray,
                R.drawable.device_speed_qj, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_g, R.color.light_gray,
                R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.device_speed_z, R.color.light_gray,
                R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray,
                R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMs = new ItemButtonBean(R.string.device_speed_jy, R.color.light_gray,
                R.drawable.device_speed_jy, R.drawable.icon_bg_gray);

        sleepVM = new ItemButtonBean(R.string.air_magic_extend_sleep, R.color.light_gray,
                R.drawable.air_purifier_mode_sleep, R.drawable.icon_bg_gray);
        // Only the icon of the power bean is used, so text, colour and background are given as -1.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        mSpeedList.add(speedVMqj);
        mSpeedList.add(speedVMg);
        mSpeedList.add(speedVMz);
        mSpeedList.add(speedVMd);
        mSpeedList.add(speedVMs);
    }

    @Override
    protected void syncDeviceData() {
        // The cast device is cached on the first sync that finds one and reused on every later
        // call.
        if (mAirMagic == null && this.getDevice() instanceof AirCubeHaier) {
            mAirMagic = (AirCubeHaier)this.getDevice();
        }
        // Reset runs before the online check, so an offline or missing device leaves every button
        // disabled and gray with nothing selected.
        resetVMState();
        if (!isOnline() || mAirMagic == null) {
            return;
        }
        isPower = mAirMagic.isPowerOn();
        modeStr = mAirMagic.getModeStr();
        // The power button is enabled whenever the device is online, even when it is off, while
        // the other buttons are enabled only when it is powered.
        powerVM.isEnable = true;
        setDeviceIcon(R.drawable.icon_device_list_airmagic_online);
        if (isPower) {
            modeVM.isEnable = true;
            sleepVM.isEnable = true;
            speedVM.isEnable = true;
            modeVM.background = R.drawable.icon_bg_blue_more;
            modeVM.textColor = R.color.device_font_blue;
            // Sleep starts gray here and is recoloured below once the sleep state is read.
            sleepVM.background = R.drawable.icon_bg_gray;
            sleepVM.textColor = R.color.light_gray;
            speedVM.background = R.drawable.icon_bg_blue_more;
            speedVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }

        // Mode and speed labels and selections are updated even when power is off, but their
        // colours then stay gray from the reset.
        syncDeviceDataExtend02();
        syncDeviceDataExtend03();

        isSleep = mAirMagic.isSleep();
        // Sleep is highlighted only when the device is both sleeping and powered.
        if (isSleep && isPower) {
            sleepVM.background = R.drawable.icon_bg_blue;
            sleepVM.textColor = R.color.device_font_blue;
        } else {
            sleepVM.background = R.drawable.icon_bg_gray;
            sleepVM.textColor = R.color.light_gray;
        }

        humidity = mAirMagic.getHumidity();
        pm2dot5 = mAirMagic.getPm2dot5();

        // 锁定
        isLock = mAirMagic.isLock();
        // Lock runs last so it overrides the power branch and disables all four buttons, including
        // power, while leaving their colours as set above.
        if (isLock) {
            powerVM.isEnable = false;
            modeVM.isEnable = false;
            sleepVM.isEnable = false;
            speedVM.isEnable = false;
        }
    }

    private void syncDeviceDataExtend02() {
        // Combined modes select two option beans and use a combined text and icon; an unmatched
        // mode leaves the summary text and icon from the previous sync, since resetVMState does
        // not reset them.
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
            // Marking both Jh and Cs lets the mode list highlight two options at once.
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
            default:
                break;
        }
    }

    private void syncDeviceDataExtend03() {
        // Each speed selects one option bean and copies its text and icon to the summary; an
        // unmatched speed leaves the previous label.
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
            default:
                break;
        }
    }

    public boolean isLock() {
        return isLock;
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    /**
     * Sends the opposite of the power state read on the last sync, and does nothing while no
     * device is cached.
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
     * desc is the string resource id of the tapped option; it is compared with the summary text,
     * so tapping the mode already shown sends nothing. Ids that match no branch also send nothing.
     */
    public void execMode(int desc) {
        if (modeVM.text != desc) {
            if (desc == R.string.device_mode_sf) {
                mAirMagic.execMod(ModeEnum.MODE_WIND, this);
            } else if (desc == R.string.device_mode_cs) {
                isCsClean = false;
                isJsClean = false;
                // Cs tapped while only Jh is selected, e.g. the device is in MODE_CLEAN, sends
                // MODE_CLEAN_DRY and sets isCsClean. From MODE_CLEAN_DRY both flags are set, so
                // the same tap sends plain MODE_DRY and drops cleaning.
                if (modeVMJh.isSelect && !modeVMCs.isSelect
                        && !modeVMJs.isSelect) {
                    isCsClean = true;
                    mAirMagic.execMod(ModeEnum.MODE_CLEAN_DRY, this);
                } else {
                    mAirMagic.execMod(ModeEnum.MODE_DRY, this);
                }
            }
            // Both helpers check desc themselves, so at most one branch across the three methods
            // sends a command.
            execModeExtend02(desc);
            execModeExtend(desc);
        }
    }

    private void execModeExtend02(int desc) {
        if (desc == R.string.device_mode_jh) {
            // Both flags are cleared before each decision so that only a combined result leaves
            // one set.
            isCsClean = false;
            isJsClean = false;
            // From MODE_DRY, tapping Jh sends MODE_CLEAN_DRY, and from MODE_WET it sends
            // MODE_CLEAN_WET. Otherwise it sends MODE_CLEAN, including from a combined mode such
            // as MODE_CLEAN_WET, whose combined summary text lets the tap pass the guard.
            if (modeVMCs.isSelect && !modeVMJh.isSelect) {
                isCsClean = true;
                mAirMagic.execMod(ModeEnum.MODE_CLEAN_DRY, this);
            } else if (modeVMJs.isSelect && !modeVMJh.isSelect) {
                isJsClean = true;
                mAirMagic.execMod(ModeEnum.MODE_CLEAN_WET, this);
            } else {
                mAirMagic.execMod(ModeEnum.MODE_CLEAN, this);
            }
        }
    }

    private void execModeExtend(int desc) {
        if (desc == R.string.device_mode_smart) {
            mAirMagic.execMod(ModeEnum.MODE_SMART, this);
        } else if (desc == R.string.device_mode_js) {
            isCsClean = false;
            isJsClean = false;
            // Mirrors the Cs case: from MODE_CLEAN this sends MODE_CLEAN_WET, while from
            // MODE_CLEAN_WET it sends plain MODE_WET.
            if (modeVMJh.isSelect && !modeVMJs.isSelect
                    && !modeVMCs.isSelect) {
                isJsClean = true;
                mAirMagic.execMod(ModeEnum.MODE_CLEAN_WET, this);
            } else {
                mAirMagic.execMod(ModeEnum.MODE_WET, this);
            }
        }
    }

    public boolean isJsClean() {
        return isJsClean;
    }

    public boolean isCsClean() {
        return isCsClean;
    }

    /**
     * The same guard applies as for modes, with speedVM.text holding the shown speed's string id.
     * Each speed string maps to one SpeedEnum, and any other id sends nothing.
     */
    public void execSpeed(int desc) {
        if (speedVM.text != desc) {
            if (desc == R.string.device_speed_qj) {
                mAirMagic.execSpeed(SpeedEnum.SPEED_STRONG, this);
            } else if (desc == R.string.device_speed_g) {
                mAirMagic.execSpeed(SpeedEnum.SPEED_HIGH, this);
            } else if (desc == R.string.device_speed_z) {
                mAirMagic.execSpeed(SpeedEnum.SPEED_MID, this);
            } else if (desc == R.string.device_speed_d) {
                mAirMagic.execSpeed(SpeedEnum.SPEED_SLOW, this);
            } else if (desc == R.string.device_speed_jy) {
                mAirMagic.execSpeed(SpeedEnum.SPEED_SILENT, this);
            }
        }
    }

    public void execSleep() {
        // Sends 0 when the last sync saw the device sleeping and 1 otherwise, so each tap asks for
        // the opposite state.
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

    public boolean isPower() {
        return isPower;
    }

    public String getPm2dot5() {
        // Returns the placeholder when offline or when the device reported nothing; PM2.5 is
        // passed through unchanged.
        if (isOnline() && !TextUtils.isEmpty(pm2dot5)) {
            return pm2dot5;
        }
        return "-/-";
    }

    public String getHumidity() {
        if (isOnline() && !TextUtils.isEmpty(humidity)) {
            // A humidity of "45" is shown as "45%".
            return humidity + "%";
        }
        return "-/-";
    }

    /**
     * Clears selection, enabled state, colours and the power icon, but not the text and icon of
     * the mode and speed summaries.
     */
    private void resetVMState() {
        for (ItemButtonBean bean : mModeList) {
            bean.isSelect = false;
        }
        for (ItemButtonBean bean : mSpeedList) {
            bean.isSelect = false;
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

    /**
     * Exposes the Jh option bean, whose isSelect flag shows whether cleaning is part of the
     * current mode.
     */
    public ItemButtonBean getModeVMJh() {
        return modeVMJh;
    }
}
