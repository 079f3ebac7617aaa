/*
 * Keeps a snapshot of one gas boiler's state for the list card and its detail page, plus button
 * beans that describe how each control should look. Each syncDeviceData binds the device once,
 * resets all beans to gray and disabled, then, only when online, copies the readings and
 * re-enables and colors the power, antifreezing, time sync and reset beans by power and alarm
 * state. The exec methods forward commands to the device, wrapping each UI callback in an
 * UpDeviceExecutionCallback. The temperature limits are fixed numbers, except the hot water
 * maximum, which depends on the device type id.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gasboiler.list;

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

/**
 * init must run before syncDeviceData, since resetVMState writes into the beans that init creates.
 */
public class GasBoilerHC3VM extends AbsDeviceVM {

    private static final String TAG = GasBoilerHC3VM.class.getSimpleName();

    // 详情页图标（不同）
    private int deviceDetailIcon;

    /**
     * These readings are copied only in the online branch; resetVMState leaves them alone, so
     * after going offline they keep the last values read.
     */
    private boolean isPowerOn;
    private boolean isAlarmOn;
    private String indoorTargetTemp;
    private String indoorTemp;
    private String outdoorTemp;
    private String chTemp;
    private String dhwTemp;
    private String time;
    private String cnTargetTemp;
    private String hwTargetTemp;

    private GasBoiler.AntifreezingStatusEnum antifreezingStatus;

    // 电源按钮
    private ItemButtonBean powerVM;

    /**
     * The four level options, each disabled when built; nothing in this class enables them again,
     * and only their selection changes.
     */
    private List<ItemButtonBean> antifreezingStatusList;

    /**
     * Summary button that mirrors the text and icon of the currently selected level.
     */
    private ItemButtonBean itemAntifreezingStatus;
    private ItemButtonBean itemSyncTime;
    private ItemButtonBean itemReset;

    private ItemButtonBean itemAntifreezingStatusNone;
    private ItemButtonBean itemAntifreezingStatusFirst;
    private ItemButtonBean itemAntifreezingStatusSecond;
    private ItemButtonBean itemAntifreezingStatusThird;


    /**
     * Bound lazily in syncDeviceData; null until a sync sees a GasBoilerHC3 device.
     */
    private GasBoilerHC3 deviceGasBoiler;

    public GasBoilerHC3VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    private void initAntifreezingStatusListResource(){
        antifreezingStatusList = new ArrayList<>();
        // Starts with the none-level text and a blue background, but resetVMState turns the
        // background gray on every sync.
        itemAntifreezingStatus = new ItemButtonBean(R.string.gas_boiler_antifreezing_none,
                R.color.device_font_gray, R.drawable.device_mode_gasboiler_antifreezing_none, R.drawable.icon_bg_blue);

        itemAntifreezingStatusNone = new ItemButtonBean(R.string.gas_boiler_antifreezing_none,
                R.color.device_font_gray, R.drawable.device_mode_gasboiler_antifreezing_none, R.drawable.icon_bg_gray);
        itemAntifreezingStatusFirst = new ItemButtonBean(R.string.gas_boiler_antifreezing_first,
                R.color.device_font_gray, R.drawable.device_mode_gasboiler_antifreezing_first, R.drawable.icon_bg_gray);
        itemAntifreezingStatusSecond = new ItemButtonBean(R.string.gas_boiler_antifreezing_second,
                R.color.device_font_gray, R.drawable.device_mode_gasboiler_antifreezing_second, R.drawable.icon_bg_gray);
        itemAntifreezingStatusThird = new ItemButtonBean(R.string.gas_boiler_antifreezing_third,
                R.color.device_font_gray, R.drawable.device_mode_gasboiler_antifreezing_third, R.drawable.icon_bg_gray);

        antifreezingStatusList.add(itemAntifreezingStatusNone);
        antifreezingStatusList.add(itemAntifreezingStatusFirst);
        antifreezingStatusList.add(itemAntifreezingStatusSecond);
        antifreezingStatusList.add(itemAntifreezingStatusThird);

        for (ItemButtonBean item : antifreezingStatusList) {
            item.isEnable = false;
        }
    }

    private void initSyncTime(){
        itemSyncTime = new ItemButtonBean(R.string.gas_boiler_sync_time, R.color.device_font_gray,
                R.drawable.device_mode_gasboiler_time, R.drawable.icon_bg_gray);
    }

    private void initReset(){
        itemReset = new ItemButtonBean(R.string.gas_boiler_reset, R.color.device_font_gray,
                R.drawable.device_mode_gasboiler_reset, R.drawable.icon_bg_gray);
    }

    @Override
    protected void init() {
        // The power bean is built with only an icon; its text, color and background are -1, and
        // resetVMState then sets its text color.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.ic_devicelist_gasboiler_online);
        setDeviceDetailIcon(R.drawable.dev_detial_gasboiler_ic_dis);

        initAntifreezingStatusListResource();
        initSyncTime();
        initReset();
    }
    public GasBoilerHC3 getGasUpDevice() {
        return this.deviceGasBoiler;
    }

    @Override
    protected void syncDeviceData() {
        // 确保设备对象一致
        if (null == deviceGasBoiler && getDevice() instanceof GasBoilerHC3) {
            this.deviceGasBoiler = (GasBoilerHC3)getDevice();
        }
        // Each sync starts from the gray, disabled state, so a bean enabled earlier is cleared
        // when its condition no longer holds, e.g. after the boiler reports power off.
        resetVMState();
        if (isOnline() && deviceGasBoiler != null) {
            //解析上发下来的数据并赋值
            isPowerOn = deviceGasBoiler.isPowerOn();
            isAlarmOn = deviceGasBoiler.isAlarmOn();
            indoorTargetTemp = deviceGasBoiler.getIndoorTargetTemp();
            indoorTemp = deviceGasBoiler.getIndoorTemp();
            outdoorTemp = deviceGasBoiler.getOutdoorTemp();
            chTemp = deviceGasBoiler.getChTemp();
            dhwTemp = deviceGasBoiler.getDhwTemp();
            time = deviceGasBoiler.getTime();
            cnTargetTemp = deviceGasBoiler.getCnTargetTemp();
            hwTargetTemp = deviceGasBoiler.getHwTargetTemp();
            //对不同状态设置
            if (!isAlarmOn) {
                powerVM.isEnable = true;
                if (isPowerOn) {
                    setDeviceDetailIcon(R.drawable.dev_detial_gasboiler_ic_sel);
                    powerVM.isSelect = true;
                    powerVM.textColor = R.color.device_font_blue;
                    powerVM.icon = R.drawable.icon_device_list_power_on;
                }
            }

            // The refresh calls come after the copies above, since their checks read isPowerOn and
            // isAlarmOn.
            refreshAntifreezingStatusResource();

            refreshSyncTimeResource();

            refreshResetResource();
        }
    }

    private void refreshResetResource() {
        // Reset is enabled only while online, powered on and alarming, the opposite alarm
        // condition to time sync and antifreezing.
        if(isCanReset()){
            itemReset.isEnable = true;
            itemReset.background = R.drawable.icon_bg_blue;
            itemReset.textColor = R.color.device_font_blue;
        }
    }

    private void refreshSyncTimeResource() {
        // Time sync follows the indoor target check and not isCanSetTime.
        if(isCanChangeIndoorTargetTemp()){
            itemSyncTime.isEnable = true;
            itemSyncTime.background = R.drawable.icon_bg_blue;
            itemSyncTime.textColor = R.color.device_font_blue;
        }
    }

    private void refreshAntifreezingStatusResource(){
        // Clear every option first so that only the level reported now is selected.
        for(ItemButtonBean item : antifreezingStatusList) {
            item.isSelect = false;
        }
        if(isCanChangeIndoorTargetTemp()) {
            itemAntifreezingStatus.isEnable = true;
            itemAntifreezingStatus.background = R.drawable.icon_bg_blue;
            itemAntifreezingStatus.textColor = R.color.device_font_blue;
        }
        antifreezingStatus = deviceGasBoiler.getAntifreezingStatus();
        // For any level other than these four, no option is selected and the summary keeps its
        // earlier text and icon.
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
        }
    }

    //重置数据
    private void resetVMState() {
        // Restores every bean that the refresh methods may have turned blue or enabled; the level
        // options and the readings are left as they are.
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

    //开关
    public void execPower(UIOperationResultCallback uiCallBack) {
        // Sends the opposite of the last-synced power state, not a fixed on or off.
        deviceGasBoiler.execPower(!isPowerOn, new UpDeviceExecutionCallback(uiCallBack));
    }

    /**
     * 执行设置室内目标温度
     */
    public void execIndoorTargetTemp(String temperature, UIOperationResultCallback uiCallBack) {
        // A separate device command from the heating target in execCaiNuanTemp, which is the one
        // the card's plus/minus buttons use.
        deviceGasBoiler.execIndoorTargetTemp(temperature, new UpDeviceExecutionCallback(uiCallBack));
    }

    /**
     * 设置时间
     */
    public void execSyncTime(String time, DeviceUIOperationCallback uiCallBack) {
        // Takes a DeviceUIOperationCallback, unlike the other exec methods, yet wraps it the same
        // way.
        deviceGasBoiler.execTimeSet(time, new UpDeviceExecutionCallback(uiCallBack));
    }

    /**
     * 设置采暖温度
     */
    public void execCaiNuanTemp(String temperature, UIOperationResultCallback uiCallBack) {
        deviceGasBoiler.execCaiNuanTargetTemp(temperature, new UpDeviceExecutionCallback(uiCallBack));
    }

    /**
     * 执行恢复出厂设置
     */
    public void execReset(UIOperationResultCallback uiCallBack) {
        deviceGasBoiler.execReset(new UpDeviceExecutionCallback(uiCallBack));
    }

    /*ViewModel字段Get*/

    /**
     * 电源按钮
     */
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

    public String getTime() {
        return time;
    }

    public String getCnTargetTemp() {
        return cnTargetTemp;
    }

    public String getHwTargetTemp() {
        return hwTargetTemp;
    }

    public GasBoiler.AntifreezingStatusEnum getAntifreezingStatus(){
        return antifreezingStatus;
    }

    public List<ItemButtonBean> getAntifreezingStatusList() {
        return antifreezingStatusList;
    }

    public ItemButtonBean getItemAntifreezingStatus(){return itemAntifreezingStatus;}

    public ItemButtonBean getItemSyncTime() {
        return itemSyncTime;
    }

    public ItemButtonBean getItemReset() {
        return itemReset;
    }
    //初始化加减按钮设置
    public int getMaxIndoorTargetTemp(){
        // Fixed heating target ceiling, 85, used by the card to clamp and gray the plus button.
        return 85;
    }
    public int getMinIndoorTargetTemp(){
        // Fixed floor, 40; the plus handler raises lower shown values up to it.
        return 40;
    }
    public int getMaxDhwTargetTemp(){
        // Gives 70 when the device type id equals this fixed string, otherwise 60.
        return "111c120024000810190400418002294400000001000000000000000000000000".equals(deviceGasBoiler.getTypeId()) ? 70 : 60;
    }
    public int getMinDhwTargetTemp(){
        return 35;
    }

    public boolean isCanChangeIndoorTargetTemp(){
        // Without a bound device it logs an error and returns false; otherwise it needs online,
        // power on and no alarm.
        boolean isCanChange = false;
        if (null == deviceGasBoiler) {
            Log.logger().error(TAG, "UpDevice is missing.");
        } else if (isOnline() && isPowerOn() && !isAlarmOn()){
            isCanChange = true;
        }
        return isCanChange;
    }

    public boolean isCanSetTime() {
        // 不显示同步时间按钮
        return false;
    }
    public boolean isCanReset(){
        boolean isCanReset = false;
        // Same null handling as isCanChangeIndoorTargetTemp, but it needs the alarm to be active.
        if (null == deviceGasBoiler) {
            Log.logger().error(TAG, "UpDevice is missing.");
        } else if (isOnline() && isPowerOn() && isAlarmOn()){
            isCanReset = true;
        }
        return isCanReset;
    }
}
