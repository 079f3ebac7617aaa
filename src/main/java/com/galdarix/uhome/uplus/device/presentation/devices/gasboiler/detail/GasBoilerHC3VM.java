/*
 * View model for a gas boiler detail screen that mirrors one GasBoilerHC3 device into plain fields
 * and ItemButtonBean button states, and forwards user commands to that device. init builds the
 * button beans once. Each syncDeviceData call resets every button to a disabled gray look, then
 * re-enables and recolours them from the device's current power, alarm and antifreezing readings.
 * The exec methods send commands built from the cached flags, so they depend on a prior sync
 * having bound the device. The isCan* checks gate both the button states and the allowed actions.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gasboiler.detail;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.gasboiler.GasBoiler;
import com.galdarix.uhome.uplus.device.devices.wifi.gasboiler.GasBoilerHC3;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceUIOperationCallback;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class GasBoilerHC3VM extends AbsDeviceVM {
    /**
     * Bound lazily by the first syncDeviceData call whose device is a GasBoilerHC3, and null until
     * then; every exec method and the antifreezing refresh dereference it.
     */
    private GasBoilerHC3 deviceGasBoiler;
    private ItemButtonBean powerVM;
    private boolean isPowerOn;
    private boolean isAlarmOn;
    /**
     * Temperature and time readings are kept as the device reports them, as strings, and are only
     * overwritten by a sync that passes the online check.
     */
    private String indoorTargetTemp;
    private String indoorTemp;
    private String outdoorTemp;
    private String chTemp;
    private String dhwTemp;
    private String cnTargetTemp;
    private String hwTargetTemp;
    private String time;
    private GasBoiler.AntifreezingStatusEnum antifreezingStatus;
    private List<ItemButtonBean> antifreezingStatusList;
    /**
     * Summary button for the antifreezing feature; a sync copies onto it the text and icon of
     * whichever level the device reports, while the four beans below form the level picker list.
     */
    private ItemButtonBean itemAntifreezingStatus;
    private ItemButtonBean itemSyncTime;
    private ItemButtonBean itemReset;
    private ItemButtonBean itemAntifreezingStatusNone;
    private ItemButtonBean itemAntifreezingStatusFirst;
    private ItemButtonBean itemAntifreezingStatusSecond;
    private ItemButtonBean itemAntifreezingStatusThird;
    private boolean isCaiNuan;
    private boolean isHotWater;

    private int deviceDetailIcon;

    public GasBoilerHC3VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    private void initAntifreezingStatusListResource() {
        antifreezingStatusList = new ArrayList<>();
        // Starts with a blue background, but resetVMState turns it gray on every sync until the
        // device is online, powered on and not in alarm.
        itemAntifreezingStatus =new ItemButtonBean(R.string.gas_boiler_antifreezing_none,
                R.color.device_font_gray,
                R.drawable.device_mode_gasboiler_antifreezing_none,
                R.drawable.icon_bg_blue);

        itemAntifreezingStatusNone = new ItemButtonBean(R.string.gas_boiler_antifreezing_none,
                R.color.device_font_gray,
                R.drawable.device_mode_gasboiler_antifreezing_none,
                R.drawable.icon_bg_gray);
        itemAntifreezingStatusFirst = new ItemButtonBean(R.string.gas_boiler_antifreezing_first,
                R.color.device_font_gray,
                R.drawable.device_mode_gasboiler_antifreezing_first,
                R.drawable.icon_bg_gray);
        itemAntifreezingStatusSecond = new ItemButtonBean(R.string.gas_boiler_antifreezing_second,
                R.color.device_font_gray,
                R.drawable.device_mode_gasboiler_antifreezing_second,
                R.drawable.icon_bg_gray);
        itemAntifreezingStatusThird = new ItemButtonBean(R.string.gas_boiler_antifreezing_third,
                R.color.device_font_gray,
                R.drawable.device_mode_gasboiler_antifreezing_third,
                R.drawable.icon_bg_gray);

        antifreezingStatusList.add(itemAntifreezingStatusNone);
        antifreezingStatusList.add(itemAntifreezingStatusFirst);
        antifreezingStatusList.add(itemAntifreezingStatusSecond);
        antifreezingStatusList.add(itemAntifreezingStatusThird);

        // Nothing in this class enables the level entries afterwards; syncs only change which one
        // is selected.
        for (ItemButtonBean item : antifreezingStatusList) {
            item.isEnable = false;
        }
    }

    private void initSyncTime() {
        itemSyncTime = new ItemButtonBean(R.string.gas_boiler_sync_time,
                R.color.device_font_gray,
                R.drawable.device_mode_gasboiler_time,
                R.drawable.icon_bg_gray);
    }

    private void initReset() {
        itemReset = new ItemButtonBean(R.string.gas_boiler_reset,
                R.color.device_font_gray,
                R.drawable.device_mode_gasboiler_reset,
                R.drawable.icon_bg_gray);
    }

    @Override
    protected void init() {
        // Passing -1 for text, text colour and background leaves only the power icon set;
        // resetVMState and syncDeviceData later drive colour, icon and state.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.ic_devicelist_gasboiler_online);
        setDeviceDetailIcon(R.drawable.dev_detial_gasboiler_ic_dis);
        // These beans must exist before any sync, because resetVMState writes to them without null
        // checks.
        initAntifreezingStatusListResource();
        initSyncTime();
        initReset();
    }

    public GasBoilerHC3 getGasUpDevice() {
        return deviceGasBoiler;
    }

    @Override
    protected void syncDeviceData() {
        // Binds only once; a later device of another type leaves the earlier binding in place.
        if (deviceGasBoiler == null && getDevice() instanceof GasBoilerHC3) {
            deviceGasBoiler = (GasBoilerHC3) getDevice();
        }
        // Resetting first means each sync starts from the disabled gray state, so a button stays
        // enabled only if this sync re-enables it.
        resetVMState();
        // An early return leaves the cached flags and temperature strings as the last full sync
        // set them, while the buttons stay in their reset state.
        if (!isOnline() || deviceGasBoiler == null) {
            return;
        }
        isPowerOn = deviceGasBoiler.isPowerOn();
        isAlarmOn = deviceGasBoiler.isAlarmOn();

        isCaiNuan = deviceGasBoiler.isCaiNuan();
        isHotWater = deviceGasBoiler.isHotWater();

        indoorTargetTemp = deviceGasBoiler.getIndoorTargetTemp();
        indoorTemp = deviceGasBoiler.getIndoorTemp();
        outdoorTemp = deviceGasBoiler.getOutdoorTemp();
        chTemp = deviceGasBoiler.getChTemp();
        dhwTemp = deviceGasBoiler.getDhwTemp();
        cnTargetTemp = deviceGasBoiler.getCnTargetTemp();
        hwTargetTemp = deviceGasBoiler.getHwTargetTemp();
        time = deviceGasBoiler.getTime();

        // The power button becomes usable only when there is no alarm; with power also on it turns
        // selected and blue, otherwise it stays enabled but gray with the off icon.
        if (!isAlarmOn) {
            powerVM.isEnable = true;
            if (isPowerOn) {
                setDeviceDetailIcon(R.drawable.dev_detial_gasboiler_ic_sel);
                powerVM.isSelect = true;
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            }
        }

        refreshAntifreezingStatusResource();
        refreshSyncTimeResource();
        refreshResetResource();
    }

    private void refreshResetResource() {
        // Reset lights up only while an alarm is active on a powered, online device, the opposite
        // alarm condition to the other buttons.
        if (isCanReset()) {
            itemReset.isEnable = true;
            itemReset.background = R.drawable.icon_bg_blue;
            itemReset.textColor = R.color.device_font_blue;
        }
    }

    private void refreshSyncTimeResource() {
        // Sync time follows the target temperature rule, not isCanSetTime, so it is enabled when
        // the device is online, on and not alarming.
        if (isCanChangeTargetTemp()) {
            itemSyncTime.isEnable = true;
            itemSyncTime.background = R.drawable.icon_bg_blue;
            itemSyncTime.textColor = R.color.device_font_blue;
        }
    }

    private void refreshAntifreezingStatusResource() {
        // Selection is cleared first so exactly one level is marked after the switch; for an
        // unlisted status none is, and the summary keeps its earlier text and icon.
        for (ItemButtonBean item : antifreezingStatusList) {
            item.isSelect = false;
        }
        if (isCanChangeTargetTemp()) {
            itemAntifreezingStatus.isEnable = true;
            itemAntifreezingStatus.background = R.drawable.icon_bg_blue;
            itemAntifreezingStatus.textColor = R.color.device_font_blue;
        }

        // Called only after syncDeviceData has checked deviceGasBoiler for null.
        antifreezingStatus = deviceGasBoiler.getAntifreezingStatus();
        switch (antifreezingStatus) {
            case NONE_LEVEL:
                itemAntifreezingStatusNone.isSelect = true;
                itemAntifreezingStatus.text = itemAntifreezingStatusNone.text;
                itemAntifreezingStatus.icon = itemAntifreezingStatusNone.icon;
                break;
            case FIRST_LEVEL:
                itemAntifreezingStatusFirst.isSelect = true;
                itemAntifreezingStatus.text = itemAntifreezingStatusFirst.text;
                itemAntifreezingStatus.icon = itemAntifreezingStatusFirst.icon;
                break;
            case SECOND_LEVEL:
                itemAntifreezingStatusSecond.isSelect = true;
                itemAntifreezingStatus.text = itemAntifreezingStatusSecond.text;
                itemAntifreezingStatus.icon = itemAntifreezingStatusSecond.icon;
                break;
            case THIRD_LEVEL:
                itemAntifreezingStatusThird.isSelect = true;
                itemAntifreezingStatus.text = itemAntifreezingStatusThird.text;
                itemAntifreezingStatus.icon = itemAntifreezingStatusThird.icon;
                break;
            default:break;
        }
    }

    /**
     * Restores the disabled, gray look on the power, antifreezing summary, sync time and reset
     * buttons, and sets the detail icon to its inactive image.
     */
    private void resetVMState() {
        powerVM.textColor = R.color.device_font_gray;
        powerVM.isEnable = false;
        powerVM.isSelect = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
        setDeviceDetailIcon(R.drawable.dev_detial_gasboiler_ic_dis);
        itemAntifreezingStatus.isEnable = false;
        itemAntifreezingStatus.isSelect = false;
        itemAntifreezingStatus.background = R.drawable.icon_bg_gray;
        itemAntifreezingStatus.textColor = R.color.device_font_gray;

        itemSyncTime.isEnable = false;
        itemSyncTime.background = R.drawable.icon_bg_gray;
        itemSyncTime.textColor = R.color.device_font_gray;

        itemReset.isEnable = false;
        itemReset.background = R.drawable.icon_bg_gray;
        itemReset.textColor = R.color.device_font_gray;
    }


    /********* exec command *********/
    public void execPower(UIOperationResultCallback uiCallBack) {
        // Toggles from the cached state: if the last sync saw power on, this sends false. Throws
        // if no device has been bound yet.
        deviceGasBoiler.execPower(!isPowerOn, new UpDeviceExecutionCallback(uiCallBack));
    }


    public void execIndoorTargetTemp(String temperature, UIOperationResultCallback uiCallBack) {
        deviceGasBoiler.execIndoorTargetTemp(temperature, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execCaiNuan(UIOperationResultCallback uiCallBack) {
        // Sends the inverse of isCaiNuan, which setCaiNuan can change before the next sync
        // overwrites it.
        deviceGasBoiler.execCaiNuan(!isCaiNuan, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execCaiNuanTemp(String temperature, UIOperationResultCallback uiCallBack) {
        deviceGasBoiler.execCaiNuanTargetTemp(temperature, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execHotWater(UIOperationResultCallback uiCallBack) {
        // Sends the inverse of isHotWater, which setHotWater can change before the next sync
        // overwrites it.
        deviceGasBoiler.execHotWater(!isHotWater, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execHotWaterTemp(String temperature, UIOperationResultCallback uiCallBack) {
        deviceGasBoiler.execHotWaterTargetTemp(temperature, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execSyncTime(String time, DeviceUIOperationCallback uiCallBack) {
        // Forwards the caller's time string unchanged to the device's time-set command; unlike the
        // others, this one takes a DeviceUIOperationCallback.
        deviceGasBoiler.execTimeSet(time, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execReset(UIOperationResultCallback uiCallBack) {
        deviceGasBoiler.execReset(new UpDeviceExecutionCallback(uiCallBack));
    }

    /******** getter *********/
    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public int getDeviceDetailIcon() {
        return deviceDetailIcon;
    }

    public void setDeviceDetailIcon(int deviceDetailIcon) {
        this.deviceDetailIcon = deviceDetailIcon;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public boolean isAlarmOn() {
        return isAlarmOn;
    }

    public String getIndoorTargetTemp() {
        return indoorTargetTemp;
    }

    public String getIndoorTemp() {
        return indoorTemp;
    }

    public String getOutdoorTemp() {
        return outdoorTemp;
    }

    public String getChTemp() {
        return chTemp;
    }

    public String getDhwTemp() {
        return dhwTemp;
    }

    public String getCnTargetTemp() {
        return cnTargetTemp;
    }

    public String getHwTargetTemp() {
        return hwTargetTemp;
    }

    public String getTime() {
        return time;
    }

    public GasBoiler.AntifreezingStatusEnum getAntifreezingStatus() {
        return antifreezingStatus;
    }

    public List<ItemButtonBean> getAntifreezingStatusList() {
        return antifreezingStatusList;
    }


    public ItemButtonBean getItemAntifreezingStatus() {
        return itemAntifreezingStatus;
    }

    public ItemButtonBean getItemSyncTime() {
        return itemSyncTime;
    }

    public ItemButtonBean getItemReset() {
        return itemReset;
    }

    public boolean isCaiNuan() {
        return isCaiNuan;
    }

    public void setCaiNuan(boolean caiNuan) {
        isCaiNuan = caiNuan;
    }

    public boolean isHotWater() {
        return isHotWater;
    }

    public void setHotWater(boolean hotWater) {
        isHotWater = hotWater;
    }

    /**
     * Heating target range is 40 to 85 for every device of this type.
     */
    public int getMaxCNTargetTemp() { return 85; }

    public int getMinCNTargetTemp() { return 40; }

    /**
     * Hot water target ranges from 35 up to 70 for the one type id matched below and up to 60 for
     * any other; it dereferences deviceGasBoiler, so it needs a bound device.
     */
    public int getMaxDhwTargetTemp() {
        // this type id allows a higher hot water target
        return "111c120024000810190400418002294400000001000000000000000000000000".equals(deviceGasBoiler.getTypeId())
                ? 70 : 60;
    }

    public int getMinDhwTargetTemp() { return 35; }

    /**
     * True only for a bound device that is online, powered on and not in alarm; with no device
     * bound it logs an error and returns false.
     */
    public boolean isCanChangeTargetTemp() {
        if (deviceGasBoiler == null) {
            Log.logger().error("UpDevice is missing.");
            return false;
        }
        return isOnline() && isPowerOn() && !isAlarmOn();
    }

    /**
     * Same as isCanChangeTargetTemp but ignores the alarm state, so it is true for a powered,
     * online device even while an alarm is active.
     */
    public boolean isDevEnable() {
        if (deviceGasBoiler == null) {
            Log.logger().error("UpDevice is missing.");
            return false;
        }
        return isOnline() && isPowerOn();
    }

    /**
     * Always false, whatever the device state.
     */
    public boolean isCanSetTime() {
        return false;
    }

    public boolean isCanReset() {
        if (deviceGasBoiler == null) {
            Log.logger().error("UpDevice is missing.");
            return false;
        }
        return isOnline() && isPowerOn() && isAlarmOn();
    }


}
