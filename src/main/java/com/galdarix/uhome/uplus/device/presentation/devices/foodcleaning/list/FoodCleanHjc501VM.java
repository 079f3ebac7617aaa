/*
 * Holds the display state of a food-cleaning device card and sends mode and power toggles to the
 * device. init builds one ItemButtonBean per mode plus one for power. syncDeviceData binds the
 * FoodCleanHjc501 instance and resets every bean to the disabled, grey, powered-off look. If the
 * device is online, it then copies the device's power and mode flags and restyles the beans. The
 * exec methods send the opposite of the flags cached by the last sync, so a toggle is only as
 * current as that sync.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.foodcleaning.list;

import android.content.Context;

import com.galdarix.uhome.uplus.device.devices.wifi.foodcleaning.FoodCleanHjc501;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class FoodCleanHjc501VM extends AbsDeviceVM {

    /**
     * Placeholder until an online sync reads the real value; an offline sync leaves the last value
     * in place.
     */
    private String workTime = "-/-";

    private boolean isGrain;
    private boolean isTableware;
    private boolean isFruit;
    private boolean isMeat;
    private boolean isPower;
    /**
     * Null until a sync finds getDevice() returning a FoodCleanHjc501; every exec method does
     * nothing while it is null.
     */
    private FoodCleanHjc501 device;

    private ItemButtonBean power;
    private ItemButtonBean modeVMGrain;
    private ItemButtonBean modeVMTableware;
    private ItemButtonBean modeVMFruit;
    private ItemButtonBean modeVMMeat;
    private Context mContext;

    public FoodCleanHjc501VM(Context context, DeviceInfo deviceInfo) {
        super(deviceInfo);
        mContext = context;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_devicelist_food_clean);

        modeVMGrain = new ItemButtonBean(R.string.clean_grain, R.color.light_gray,
                R.drawable.clean_grain, R.drawable.icon_bg_gray);

        modeVMTableware = new ItemButtonBean(R.string.clean_tableware, R.color.light_gray,
                R.drawable.clean_tableware, R.drawable.icon_bg_gray);

        modeVMFruit = new ItemButtonBean(R.string.clean_fruit, R.color.light_gray,
                R.drawable.clean_fruit, R.drawable.icon_bg_gray);

        modeVMMeat = new ItemButtonBean(R.string.clean_meat, R.color.light_gray,
                R.drawable.clean_meat, R.drawable.icon_bg_gray);

        power = new ItemButtonBean(-1, -1,
                R.drawable.icon_device_list_power_off, -1);

    }

    @Override
    protected void syncDeviceData() {

        // The device is bound once and then kept; later getDevice() results are not checked again
        // after the first successful cast.
        if (device == null && getDevice() instanceof FoodCleanHjc501) {
            device = (FoodCleanHjc501) getDevice();
        }
        // Resetting before the online check means an offline or unbound device shows the same
        // disabled grey card as a powered-off one.
        resetVMState();
        if (!isOnline() || device == null) {
            return;
        }
        isPower = device.isPowerOn();
        isGrain = device.isGrain();
        isTableware = device.isTableware();
        isFruit = device.isFruit();
        isMeat = device.isMeat();
        // For an online device that is switched off, power is the only control enabled; the mode
        // buttons stay disabled from resetVMState unless power is on.
        power.isEnable = true;
        setDeviceIcon(R.drawable.icon_devicelist_food_clean);

        if (isPower) {
            deviceOnPowerStatus();
        } else {
            deviceOffPowerStatus();
        }

        workTime = device.getWorkTime();

    }

    /**
     * Greys every mode and shows the off power icon; it leaves isEnable alone, since resetVMState
     * sets that.
     */
    private void deviceOffPowerStatus() {
        power.icon = R.drawable.icon_device_list_power_off;

        modeVMGrain.background = R.drawable.icon_bg_gray;
        modeVMGrain.textColor = R.color.device_font_gray;

        modeVMTableware.background = R.drawable.icon_bg_gray;
        modeVMTableware.textColor = R.color.device_font_gray;

        modeVMFruit.background = R.drawable.icon_bg_gray;
        modeVMFruit.textColor = R.color.device_font_gray;

        modeVMMeat.background = R.drawable.icon_bg_gray;
        modeVMMeat.textColor = R.color.device_font_gray;
    }

    /**
     * Example: with power on and only fruit active, fruit gets a blue background and font while
     * grain, tableware and meat stay grey, and all four become tappable.
     */
    private void deviceOnPowerStatus() {
        modeVMGrain.isEnable = true;
        modeVMTableware.isEnable = true;
        modeVMFruit.isEnable = true;
        modeVMMeat.isEnable = true;
        power.icon = R.drawable.icon_device_list_power_on;

        modeVMGrain.background = isGrain ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
        modeVMGrain.textColor = isGrain ? R.color.device_font_blue : R.color.device_font_gray;

        modeVMTableware.background = isTableware ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
        modeVMTableware.textColor = isTableware ? R.color.device_font_blue : R.color.device_font_gray;

        modeVMFruit.background = isFruit ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
        modeVMFruit.textColor = isFruit ? R.color.device_font_blue : R.color.device_font_gray;

        modeVMMeat.background = isMeat ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
        modeVMMeat.textColor = isMeat ? R.color.device_font_blue : R.color.device_font_gray;
    }

    /**
     * Sends the negation of the cached flag and passes this VM as the second argument; if the last
     * sync saw power on, this requests power off.
     */
    public void execPower(){
        if (device != null) {
            device.execPower(!isPower,this);
        }
    }

    /**
     * Same toggle pattern as execPower: if the last sync read isGrain as true, this sends false.
     */
    public void execGrain(){
        if (device != null) {
            device.execGrain(!isGrain,this);
        }
    }

    public void execTableware(){
        if (device != null) {
            device.execTableware(!isTableware,this);
        }
    }

    public void execFruit(){
        if (device != null) {
            device.execFruit(!isFruit,this);
        }
    }
    public void execMeat(){
        if (device != null) {
            device.execMeat(!isMeat,this);
        }
    }
    /**
     * Clears every enabled flag and applies the powered-off styling. The cached isPower and mode
     * flags are not cleared, so their getters keep reporting the last online values.
     */
    private void resetVMState() {
        modeVMGrain.isEnable = false;
        modeVMTableware.isEnable = false;
        modeVMFruit.isEnable = false;
        modeVMMeat.isEnable = false;
        power.isEnable = false;
        deviceOffPowerStatus();
    }


    public ItemButtonBean getPower() {
        return power;
    }

    public ItemButtonBean getModeVMGrain() {
        return modeVMGrain;
    }

    public ItemButtonBean getModeVMTableware() {
        return modeVMTableware;
    }

    public ItemButtonBean getModeVMFruit() {
        return modeVMFruit;
    }

    public ItemButtonBean getModeVMMeat() {
        return modeVMMeat;
    }

    public boolean isGrain() {
        return isGrain;
    }

    public boolean isTableware() {
        return isTableware;
    }

    public boolean isFruit() {
        return isFruit;
    }

    public boolean isMeat() {
        return isMeat;
    }

    public String getWorkTime() {
        return workTime;
    }

    public boolean isPower() {
        return isPower;
    }

    /**
     * True only when the last synced power flag is on and the device is online now, so a stale
     * isPower from before the device went offline does not count.
     */
    public boolean isDevEnable(){
        return  isPower && isOnline();
    }

}
