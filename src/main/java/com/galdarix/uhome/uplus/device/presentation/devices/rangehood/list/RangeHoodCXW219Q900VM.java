/*
 * Translates the readings of the second range hood model into beans for its card: one power bean,
 * one light bean, a speedVM bean shown on the card, and five selectable speed beans kept in
 * speedList. syncDeviceData binds the device on first use and resets every bean to grey and
 * disabled. It returns early when the device is missing or offline. Otherwise it reads power,
 * light and wind speed, then refreshes the power, speed and light beans in that order. speedVM
 * copies the text and icon of the speed bean matching the device's enum, and execSpeed maps a
 * chosen text id back to that enum.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.rangehood.list;

import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW219Q900;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class RangeHoodCXW219Q900VM extends AbsDeviceVM {

    private RangeHoodCXW219Q900 rangeHood900;

    /**
     * These are read from the device and never cleared by resetVMState, so they can be stale while
     * offline. That is why callers pair them with isOnline(), as refreshStatus does.
     */
    private boolean isPower;
    private boolean isLight;

    /**
     * Null until the first online sync, and left at its last value while offline.
     */
    private RangeHoodCXW219Q900.RangeHoodSpeedEnum curSpeed;


    private ItemButtonBean powerVM;
    private ItemButtonBean speedVM;
    private ItemButtonBean speedLowVM;
    private ItemButtonBean speedMidVM;
    private ItemButtonBean speedHighVM;
    private ItemButtonBean speedBoomVM;
    private ItemButtonBean speedNullVM;
    private ItemButtonBean lightVM;


    /**
     * Holds the none, low, mid, high and boom beans in that order, and popup grid positions follow
     * this order.
     */
    private List<ItemButtonBean> speedList;

    public boolean isPower() {
        return isPower;
    }

    public boolean isLight() {
        return isLight;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }


    public ItemButtonBean getSpeedVM() {
        return speedVM;
    }

    public ItemButtonBean getLightVM() {
        return lightVM;
    }

    public List<ItemButtonBean> getSpeedList() {
        return speedList;
    }

    public RangeHoodCXW219Q900VM(DeviceInfo mData) {
        super(mData);
    }


    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_device_list_rangehood_online);

        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        // 风量
        speedList = new ArrayList<>();
        // speedVM and speedNullVM start with the same values but are separate objects. speedVM is
        // the card button whose text and icon get overwritten; speedNullVM stays in the list as a
        // choice.
        speedVM = new ItemButtonBean(R.string.device_speed_no, R.color.light_gray, R.drawable.device_speed_close, R.drawable.icon_bg_gray);
        speedNullVM = new ItemButtonBean(R.string.device_speed_no, R.color.light_gray, R.drawable.device_speed_close, R.drawable.icon_bg_gray);
        speedLowVM = new ItemButtonBean(R.string.device_speed_d, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedMidVM = new ItemButtonBean(R.string.device_speed_z, R.color.light_gray, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedHighVM = new ItemButtonBean(R.string.device_speed_g, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedBoomVM = new ItemButtonBean(R.string.device_speed_bc, R.color.light_gray, R.drawable.device_speed_qj, R.drawable.icon_bg_gray);
        // 照明
        lightVM = new ItemButtonBean(R.string.device_mode_light, R.color.light_gray, R.drawable.device_mode_zm, R.drawable.icon_bg_gray);


        speedList.add(speedNullVM);
        speedList.add(speedLowVM);
        speedList.add(speedMidVM);
        speedList.add(speedHighVM);
        speedList.add(speedBoomVM);
    }

    @Override
    protected void syncDeviceData() {
        if (rangeHood900 == null) {
            if (getDevice() instanceof RangeHoodCXW219Q900) {
                rangeHood900 = (RangeHoodCXW219Q900) getDevice();
            }
        }
        resetVMState();

        // The early return leaves everything in the reset state, so an offline or unmatched card
        // shows power off and all buttons disabled.
        if (rangeHood900 == null || !isOnline()) {
            return;
        }

        isPower = rangeHood900.isPower();
        isLight = rangeHood900.isLight();

        curSpeed = rangeHood900.getWindSpeed();
        refreshPowerVM();
        refreshSpeedVM();
        refreshLightVM();
    }

    private void resetVMState() {
        // Clears the selection on all five list beans, so that at most one is marked after
        // refreshSpeedVM.
        for (ItemButtonBean bean : speedList) {
            bean.isSelect = false;
        }

        speedVM.background = R.drawable.icon_bg_gray;
        speedVM.textColor = R.color.light_gray;

        lightVM.background = R.drawable.icon_bg_gray;
        lightVM.textColor = R.color.light_gray;

        powerVM.icon = R.drawable.icon_device_list_power_off;
        powerVM.isEnable = false;
        speedVM.isEnable = false;
        lightVM.isEnable = false;
    }

    private void refreshPowerVM() {
        // Power stays clickable whenever the hood is online, even while it is off, so it can be
        // switched on.
        powerVM.isEnable = isOnline();

        if (isOnline() && isPower()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;

        }
    }

    private void refreshSpeedVM() {
        speedVM.isEnable = isOnline() && isPower();

        // If curSpeed is null or matches none of these values, no list bean is selected. speedVM
        // then keeps the text and icon of the last matched speed, since the reset does not touch
        // them.
        if (curSpeed == RangeHoodCXW219Q900.RangeHoodSpeedEnum.WIND_SPEED_NONE) {
            speedNullVM.isSelect = true;
            speedVM.text = speedNullVM.text;
            speedVM.icon = speedNullVM.icon;
        } else if (curSpeed == RangeHoodCXW219Q900.RangeHoodSpeedEnum.WIND_SPEED_LOW) {
            speedLowVM.isSelect = true;
            speedVM.text = speedLowVM.text;
            speedVM.icon = speedLowVM.icon;
        } else if (curSpeed == RangeHoodCXW219Q900.RangeHoodSpeedEnum.WIND_SPEED_MID) {
            speedMidVM.isSelect = true;
            speedVM.text = speedMidVM.text;
            speedVM.icon = speedMidVM.icon;
        } else if (curSpeed == RangeHoodCXW219Q900.RangeHoodSpeedEnum.WIND_SPEED_HIGH) {
            speedHighVM.isSelect = true;
            speedVM.text = speedHighVM.text;
            speedVM.icon = speedHighVM.icon;
        } else if (curSpeed == RangeHoodCXW219Q900.RangeHoodSpeedEnum.WIND_SPEED_BOOM) {
            speedBoomVM.isSelect = true;
            speedVM.text = speedBoomVM.text;
            speedVM.icon = speedBoomVM.icon;
        }

        // Example: online, powered and WIND_SPEED_MID gives speedVM the mid text and icon on
        // icon_bg_blue_more with light_blue text. Once powered off, it keeps the mid text but
        // turns grey.
        if (isOnline() && isPower() && curSpeed != null) {
            speedVM.background = R.drawable.icon_bg_blue_more;
            speedVM.textColor = R.color.light_blue;
        } else {
            speedVM.background = R.drawable.icon_bg_gray;
            speedVM.textColor = R.color.light_gray;
        }
    }

    private void refreshLightVM() {
        // Light stays clickable whenever the hood is online, independent of power.
        lightVM.isEnable = isOnline();

        if (isOnline() && isLight()) {
            lightVM.background = R.drawable.icon_bg_blue;
            lightVM.textColor = R.color.device_font_blue;
        } else {
            lightVM.background = R.drawable.icon_bg_gray;
            lightVM.textColor = R.color.light_gray;
        }
    }

    public void execPower() {
        // No target state is passed, so the device object decides the toggle. rangeHood900 is only
        // set once syncDeviceData has found a matching device.
        rangeHood900.execPower();
    }

    public void execSpeed(int text) {
        // Choosing the speed already shown on the card sends nothing. The comparison is on string
        // resource ids, and an id outside the five speeds is ignored. Example: the card shows
        // device_speed_z and device_speed_g is picked, so execWindSpeed receives WIND_SPEED_HIGH.
        if (this.speedVM.text != text) {
            if (text == R.string.device_speed_no) {
                rangeHood900.execWindSpeed(RangeHoodCXW219Q900.RangeHoodSpeedEnum.WIND_SPEED_NONE);
            } else if (text == R.string.device_speed_d) {
                rangeHood900.execWindSpeed(RangeHoodCXW219Q900.RangeHoodSpeedEnum.WIND_SPEED_LOW);
            } else if (text == R.string.device_speed_z) {
                rangeHood900.execWindSpeed(RangeHoodCXW219Q900.RangeHoodSpeedEnum.WIND_SPEED_MID);
            } else if (text == R.string.device_speed_g) {
                rangeHood900.execWindSpeed(RangeHoodCXW219Q900.RangeHoodSpeedEnum.WIND_SPEED_HIGH);
            } else if (text == R.string.device_speed_bc) {
                rangeHood900.execWindSpeed(RangeHoodCXW219Q900.RangeHoodSpeedEnum.WIND_SPEED_BOOM);
            }
        }
    }

    public void execLight() {
        rangeHood900.execLight();

    }


}
