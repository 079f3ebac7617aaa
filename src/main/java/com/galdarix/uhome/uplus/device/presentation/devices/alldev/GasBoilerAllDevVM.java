/*
 * Holds the gas boiler card's state, derived from the device engine's attributes. initViewModel
 * decides once which readings to show, based on which attributes exist. syncEngineData and
 * resetViewModel update the ItemButtonBean objects that the controller reads on each change. The
 * value getters return the attribute's text when online and the caller's placeholder when offline.
 * Commands go out through operateCommand only after the writability, range and non-empty checks.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

public class GasBoilerAllDevVM extends AbsEngineVM implements GasBoilerAllDevKV {

    /**
     * These flags are set only in initViewModel and record whether each attribute is present, not
     * its current value.
     */
    private boolean isShowTargetTemperature;/** 是否显示目标温度 */
    private boolean isShowCurrentIndoorTemperature;/** 是否显示当前室温 */
    private boolean isShowDhwTemperature;/** 是否显示生活热水温度 */
    private boolean isShowChTemperature;/** 是否显示供暖温度 */

    private ItemButtonBean powerVM;
    private ItemButtonBean controlVM;
    private ItemButtonBean targetTemperatureVM;

    public GasBoilerAllDevVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_gasboiler_online);
        // A -1 means "not set", so refreshControlButton leaves that property of the button
        // unchanged.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        controlVM = new ItemButtonBean(R.string.detail, R.color.device_font_blue, R.drawable.waterclarifier_detail, R.drawable.icon_bg_blue);
        targetTemperatureVM = new ItemButtonBean(-1, R.color.light_gray, -1, -1);
    }

    @Override
    protected boolean initViewModel() {
        isShowChTemperature = hasAttribute(KEY_CH_TEMPERATURE);
        isShowCurrentIndoorTemperature = hasAttribute(KEY_INDOOR_TEMPERATURE);
        // Hot water is shown if either the dhwTemperature or the tankTemperature attribute exists.
        isShowDhwTemperature = hasAttribute(KEY_DHW_TEMPERATURE) || hasAttribute(KEY_TANK_TEMPERATURE);
        isShowTargetTemperature = hasAttribute(KEY_INDOOR_TARGET_TEMPERATURE);
        return true;
    }

    /**
     * 同步引擎数据
     */
    @Override
    protected void syncEngineData() {
        // The power button is enabled only when the power attribute is writable. It turns blue
        // with the on icon only when power is also on; a read-only device that is on still shows
        // the off icon.
        powerVM.isEnable = canSetupPower();
        if (isPowerOn() && canSetupPower()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }

        // The target colour follows writability only, not the power state.
        targetTemperatureVM.isEnable = canSetupTargetTemperature();
        if (targetTemperatureVM.isEnable) {
            targetTemperatureVM.textColor = R.color.device_font_blue;
        } else {
            targetTemperatureVM.textColor = R.color.light_gray;
        }
    }

    /**
     * 重置ViewModel数据
     */
    @Override
    protected void resetViewModel() {
        // Restores the off icon and the gray target colour, and re-enables the detail button.
        powerVM.icon = R.drawable.icon_device_list_power_off;
        targetTemperatureVM.textColor = R.color.light_gray;
        controlVM.isEnable = true;
    }

    @Override
    protected boolean checkPower() {
        return isPowerOn();
    }

    /**
     * 电源是否打开
     */
    public boolean isPowerOn() {
        // A missing attribute defaults to "false", and any value other than exactly "true" counts
        // as off.
        return TextUtils.equals(getAttributeValue(KEY_POWER_STATUS, POWER_OFF), POWER_ON);
    }

    public boolean isShowChTemperature(){
        return isShowChTemperature;
    }

    public boolean isShowCurrentIndoorTemperature() {
        return isShowCurrentIndoorTemperature;
    }

    /**
     * 目标温度
     */
    public boolean isShowTargetTemperature() {
        return isShowTargetTemperature;
    }

    /**
     * 生活热水温度
     */
    public boolean isShowDhwTemperature(){
        return isShowDhwTemperature;
    }

    /**
     * 是否可以设置温度
     */
    public boolean canSetupTargetTemperature() {
        Attribute attribute = getAttributeByName(KEY_INDOOR_TARGET_TEMPERATURE);
        return null != attribute && attribute.isWritable();
    }

    /**
     * 电源是否可写
     */
    public boolean canSetupPower() {
        Attribute attribute = getAttributeByName(KEY_POWER_STATUS);
        return null != attribute && attribute.isWritable();
    }

    public String getTargetTemperatureValue(String defaultValue){
        // When offline, the caller's placeholder comes back unchanged, which the controller
        // detects by comparing against it.
        return isOnline() ? getAttributeValue(KEY_INDOOR_TARGET_TEMPERATURE, defaultValue) : defaultValue;
    }

    public String getIndoorTemperatureValue(String defaultValue) {
        return isOnline() ? getAttributeValue(KEY_INDOOR_TEMPERATURE, defaultValue) : defaultValue;
    }

    public String getChTemperatureValue(String defaultValue) {
        return isOnline() ? getAttributeValue(KEY_CH_TEMPERATURE, defaultValue) : defaultValue;
    }

    public String getDhwTemperatureValue(String defaultValue) {
        // Prefers dhwTemperature and falls back to tankTemperature. When offline, the caller's
        // default is returned as it was passed.
        if(isOnline()){
            if(hasAttribute(KEY_DHW_TEMPERATURE)){
                defaultValue = getAttributeValue(KEY_DHW_TEMPERATURE, defaultValue);
            } else if(hasAttribute(KEY_TANK_TEMPERATURE)){
                defaultValue = getAttributeValue(KEY_TANK_TEMPERATURE, defaultValue);
            } else {
                defaultValue = getAttributeValue(KEY_DHW_TEMPERATURE, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * 设置温度
     */
    public void setupTargetTemperature(int target) {
        if (canSetupTargetTemperature()) {
            Attribute attribute = getAttributeByName(KEY_INDOOR_TARGET_TEMPERATURE);
            ValueRange valueRange = attribute.getValueRange();
            // A target outside the attribute's range is dropped without any command or error.
            if (ValueRangeHelper.contains(valueRange, String.valueOf(target))) {
                operateCommand(attribute.getName(), Integer.toString(target));
            }
        }
    }

    /**
     * 电源按钮
     */
    public ItemButtonBean getPower() {
        return powerVM;
    }

    /**
     * 目标温度
     */
    public ItemButtonBean getTargetTemperatureVM() {
        return targetTemperatureVM;
    }

    /**
     * 控制按钮
     */
    public ItemButtonBean getControlVM() {
        return controlVM;
    }

    public void changePowerStatus() {
        // An empty result sends no command.
        String value = ValueRangeHelper.notValue(getEngine(), KEY_POWER_STATUS);
        if (!TextUtils.isEmpty(value)) {
            operateCommand(KEY_POWER_STATUS, value);
        }
    }
}
