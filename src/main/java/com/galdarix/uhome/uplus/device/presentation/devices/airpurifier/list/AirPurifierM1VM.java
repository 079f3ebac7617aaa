/*
 * Holds the display state of one list card for an AirPurifierKJ800FN800A purifier: a power button,
 * an auto-mode button, a summary speed button and five speed choices. init builds these beans
 * once. syncDeviceData first resets them to a disabled gray state, then, only when the device is
 * online and bound, fills power, speed, mode, readings and lock from it. The lock is applied last
 * so it overrides the earlier enablement and colors. The exec methods send commands to the bound
 * device with this object as callback, and the string getters substitute placeholders when data is
 * absent.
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

public class AirPurifierM1VM extends AbsDeviceVM {

    /**
     * Bound lazily on the first sync where getDevice() is an AirPurifierKJ800FN800A; while null,
     * syncDeviceData skips every device read.
     */
    private AirPurifierKJ800FN800A mAirMagic;
    /**
     * Speed choices in the order init adds them: sleep, then speed_1 through speed_4. getSpeedList
     * returns this same list, whose entries each sync mutates in place.
     */
    private List<ItemButtonBean> mSpeedList;

    private ItemButtonBean modeVM;
    private ItemButtonBean powerVM;
    /**
     * Summary button whose text and icon are copied from the selected mSpeedList entry; execSpeed
     * compares its text with the tapped choice.
     */
    private ItemButtonBean speedVM;
    private ItemButtonBean speedVMj;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedSleepVM;
    private boolean isM1 = true;

    private boolean isPower;
    private boolean isLock;

    private String pm2dot5;
    private String voc;
    private String humidity;
    private String temperature;

    private Context mContext;

    public AirPurifierM1VM(Context context,DeviceInfo deviceInfo) {
        super(deviceInfo);
        mContext=context;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_device_list_air_kj800f);

        mSpeedList = new ArrayList<>();
        modeVM = new ItemButtonBean(R.string.air_purfier_mode_auto, R.color.light_gray, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);
        speedVM = new ItemButtonBean(R.string.air_purfier_speed_1, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedSleepVM = new ItemButtonBean(R.string.air_purfier_speed_sm, R.color.light_gray, R.drawable.air_purifier_mode_sleep, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.air_purfier_speed_1, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.air_purfier_speed_2, R.color.light_gray, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.air_purfier_speed_3, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMj = new ItemButtonBean(R.string.air_purfier_speed_4, R.color.light_gray, R.drawable.device_speed_qj, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        mSpeedList.add(speedSleepVM);
        mSpeedList.add(speedVMd);
        mSpeedList.add(speedVMz);
        mSpeedList.add(speedVMg);
        mSpeedList.add(speedVMj);
    }

    @Override
    protected void syncDeviceData() {
        if (mAirMagic == null && getDevice() instanceof AirPurifierKJ800FN800A) {
            mAirMagic = (AirPurifierKJ800FN800A) getDevice();
        }
        // Resetting before the online check means an offline or unbound device ends with every
        // button disabled and gray and the power icon off.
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
                powerVM.icon = R.drawable.icon_device_list_power_off;
                modeVM.isEnable = false;
                speedVM.isEnable = false;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }

            // Speed and mode are refreshed before the lock block below, so a locked device ends
            // with mode and speed disabled and gray whatever they showed.
            refershSpeed();
            refershMode(isPower);

            pm2dot5 = mAirMagic.getPm2dot5();
            voc = mAirMagic.getVoc();

            isLock=mAirMagic.isLock();
            if (isLock) {
                modeVM.isEnable=false;
                speedVM.isEnable=false;
                modeVM.background=R.drawable.icon_bg_gray;
                modeVM.textColor=R.color.device_font_gray;
                speedVM.background=R.drawable.icon_bg_gray;
                speedVM.textColor=R.color.device_font_gray;
            }
        }
    }

    private void refershMode(boolean isPowerOn) {
        if (!isPowerOn) {
            modeVM.background = R.drawable.icon_bg_gray;
            modeVM.textColor = R.color.light_gray;
            speedVM.background = R.drawable.icon_bg_gray;
            speedVM.textColor = R.color.light_gray;
        } else {
            // Mode "2" highlights the mode button and grays the speed button; any other mode
            // string does the reverse, e.g. mode "3" gives the speed button icon_bg_blue_more and
            // blue text.
            if ("2".equals(mAirMagic.getModeStr())) {//自动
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

    /**
     * Selects one mSpeedList entry from the device speed code, "1" for the sleep entry and "2" to
     * "5" for speedVMd, speedVMz, speedVMg, speedVMj, and copies its text and icon to speedVM. An
     * unrecognized code selects nothing and leaves speedVM showing its previous text and icon,
     * since resetVMState does not touch them.
     */
    private void refershSpeed() {
        switch (mAirMagic.getSpeed()) {
            case "1"://睡眠
                speedSleepVM.isSelect = true;
                speedVM.text = speedSleepVM.text;
                speedVM.icon = speedSleepVM.icon;
                break;
            case "2"://低
                speedVMd.isSelect = true;
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            case "3"://中
                speedVMz.isSelect = true;
                speedVM.text = speedVMz.text;
                speedVM.icon = speedVMz.icon;
                break;
            case "4"://高
                speedVMg.isSelect = true;
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case "5"://强劲
                speedVMj.isSelect = true;
                speedVM.text = speedVMj.text;
                speedVM.icon = speedVMj.icon;
                break;
            default:
                break;
        }
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    /**
     * Sends the opposite of the last synced power state; isPower is refreshed only while online,
     * so offline it keeps its last value.
     */
    public void execPower() {
        if (mAirMagic != null) {
            mAirMagic.execPower(!isPower, this);
        }
    }

    /**
     * desc is the text resource of a speed entry; tapping the choice already shown does nothing.
     * Otherwise refershSpeed's mapping is inverted, e.g. air_purfier_speed_3 sends "4", which the
     * next sync maps back to speedVMg, whose text is air_purfier_speed_3.
     */
    public void execSpeed(int desc) {
        if (speedVM.text == desc)
            return;
        if (desc == R.string.air_purfier_speed_4)
            mAirMagic.execSpeed(isM1, "5", this);
        else if (desc == R.string.air_purfier_speed_3)
            mAirMagic.execSpeed(isM1, "4", this);
        else if (desc == R.string.air_purfier_speed_2)
            mAirMagic.execSpeed(isM1, "3", this);
        else if (desc == R.string.air_purfier_speed_1)
            mAirMagic.execSpeed(isM1, "2", this);
        else if (desc == R.string.air_purfier_speed_sm)
            mAirMagic.execSpeed(isM1, "1", this);
    }

    /**
     * Toggles between modes "2" and "3": any current mode other than "2" sends "2", and "2" sends
     * "3".
     */
    public void execAutoMode() {
        if(!"2".equals(mAirMagic.getModeStr()))//自动
            mAirMagic.execMod("2", this);
        else
            mAirMagic.execMod("3", this);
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

    public boolean isPower() {
        return isPower;
    }

    public boolean isLock() {
        return isLock;
    }

    public String getPm2dot5() {
        return isOnline() && !TextUtils.isEmpty(pm2dot5) ? pm2dot5 : "--";
    }

    /**
     * Fills the card status format with the PM2.5 and VOC getters, so either appears as "--" when
     * unavailable.
     */
    public String getStatusText() {
      String status=String.format(mContext.getString(R.string.air_purfie_card_status_m1),getPm2dot5(),getVoc());
      return status;
    }

    public String getHumidity() {
        return isOnline() && !TextUtils.isEmpty(humidity) ? humidity + "%" : "-/-";
    }

    /**
     * Parses the value as a float and truncates toward zero, e.g. "23.7" becomes "23℃"; offline or
     * empty gives "-/-".
     */
    public String getTemperature() {
        if (isOnline() && !TextUtils.isEmpty(temperature)) {
            int temp = (int) Float.parseFloat(temperature);
            return String.valueOf(temp) + "℃";
        }
        return "-/-";
    }

    public String getVoc() {
        return isOnline() && !TextUtils.isEmpty(voc) ? String.valueOf(voc) : "--";
    }

    /**
     * Clearing isSelect on all five entries leaves at most one selected once refershSpeed runs.
     */
    private void resetVMState() {
        for (ItemButtonBean btnBean : mSpeedList) {
            btnBean.isSelect = false;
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
