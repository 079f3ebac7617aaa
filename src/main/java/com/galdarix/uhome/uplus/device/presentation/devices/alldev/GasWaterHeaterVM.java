/*
 * Holds the display state of a gas water heater card and turns user actions into device commands.
 * init builds one ItemButtonBean per feature from device resources, and initViewModel records
 * which features exist in the first attribute map. syncEngineData then updates enabled state,
 * icons, colours and values on those same beans from live attributes, and resetViewModel returns
 * them to disabled defaults. Queries such as isPowerOn read attributes directly, while command
 * methods check online state, alarms, writability or value ranges before calling operateCommand.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.resource.DeviceResources;
import com.galdarix.uhome.uplus.logic.engine.ValueRangeUtils;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.util.Map;

public class GasWaterHeaterVM extends AbsEngineVM implements GasWaterHeaterKV {

    private ItemButtonBean powerVM;

    private ItemButtonBean flameStatusVM;

    private ItemButtonBean targetTempVM;

    /**
     * The three show flags are set only in initViewModel, so a feature's panel depends on the
     * attribute set present at that time, not on later syncs.
     */
    private boolean showFlameStatus;

    private boolean showTargetTemperature;

    private boolean showSecurityCheck;

    private ItemButtonBean securityCheckVM;

    private ItemButtonBean controlVM;

    public GasWaterHeaterVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getFlameStatusVM() {
        return flameStatusVM;
    }

    public ItemButtonBean getTargetTempVM() {
        return targetTempVM;
    }

    public ItemButtonBean getControlVM() {
        return controlVM;
    }

    public ItemButtonBean getSecurityCheckVM() {
        return securityCheckVM;
    }

    @Override
    protected void init() {
        DeviceInfo deviceInfo = getDeviceInfo();
        DeviceResources res = getResources();
        int icon;
        int color;
        int background;
        int text;

        icon = res.getIcon(deviceInfo, 0);
        setDeviceIcon(icon);

        // 电源启动按钮
        icon = res.getDrawable(deviceInfo, "onOffStatus", "false");
        powerVM = new ItemButtonBean(-1, -1, icon, -1);

        // 火焰状态
        text = res.getText(deviceInfo, "flameStatus");
        flameStatusVM = new ItemButtonBean(text, -1, -1, -1);

        // 目标温度
        text = res.getText(deviceInfo, "targetTemp");
        color = res.getColor(deviceInfo, "targetTemp", null);
        targetTempVM = new ItemButtonBean(text, color, -1, -1);

        // 安防状态
        text = res.getText(deviceInfo, "sendGSTestStatus");
        icon = res.getDrawable(deviceInfo, "sendGSTestStatus");
        color = res.getColor(deviceInfo, 10, "sendGSTestStatus", null);
        background = res.getDrawableBackground(deviceInfo, 10, "sendGSTestStatus", null);
        securityCheckVM = new ItemButtonBean(text, color, icon, background);

        // 控制
        text = res.getText(deviceInfo, "resource-item-control-detail");
        icon = res.getDrawable(deviceInfo, "resource-item-control-detail");
        color = res.getColor(deviceInfo, 10, "resource-item-control-detail", null);
        background = res.getDrawableBackground(deviceInfo, 10, "resource-item-control-detail", null);
        controlVM = new ItemButtonBean(text, color, icon, background);
    }

    @Override
    protected boolean initViewModel() {
        // An empty initial map returns false and leaves all show flags false, so the controller
        // shows only the control entry.
        Map<String, Attribute> attributeMap = getInitialAttributeMap();
        if (attributeMap.isEmpty()) {
            return false;
        }

        // 是否显示火焰状态
        showFlameStatus = hasAttribute("flameStatus");

        // 是否显示目标温度
        showTargetTemperature = hasAttribute("targetTemp");

        // 是否显示安防
        showSecurityCheck = hasAttribute("sendGSTestStatus");

        return true;
    }

    @Override
    protected void syncEngineData() {
        DeviceInfo deviceInfo = getDeviceInfo();
        DeviceResources res = getResources();
        int icon;
        int color;
        int background;
        int text;

        // 电源
        Attribute attribute = getAttributeByName("onOffStatus");
        if (attribute != null) {
            powerVM.isEnable = attribute.isWritable();
            // The power icon is picked by the current value, falling back to "false" when none is
            // reported.
            String val = getAttributeValue("onOffStatus", "false");
            icon = res.getDrawable(deviceInfo, "onOffStatus", val);
            powerVM.icon = icon;
        }

        // 火焰状态
        attribute = getAttributeByName("flameStatus");
        if (attribute != null) {
            flameStatusVM.isEnable = attribute.isWritable();
            String val = getAttributeValue("flameStatus", "false");
            text = res.getText(deviceInfo, "flameStatus", val);
            flameStatusVM.text = text;
        }

        // 目标温度
        attribute = getAttributeByName("targetTemp");
        if (attribute != null) {
            targetTempVM.isEnable = attribute.isWritable();
            if (targetTempVM.isEnable) {
                color = res.getColor(deviceInfo, 11, "targetTemp", null);
                targetTempVM.textColor = color;
            }
            // Stored unformatted; the controller decides whether it is plain digits it can show.
            targetTempVM.textValue = getAttributeValue("targetTemp");
        }

        // 安防
        attribute = getAttributeByName("sendGSTestStatus");
        if (attribute != null) {
            securityCheckVM.isEnable = attribute.isWritable();
            if (securityCheckVM.isEnable) {
                background = res.getDrawableBackground(deviceInfo, 11, "sendGSTestStatus", null);
                color = res.getColor(deviceInfo, 11, "sendGSTestStatus", null);
                securityCheckVM.background = background;
                securityCheckVM.textColor = color;
            }
        }

        // Enabled on any sync while online; nothing here disables it when offline, only
        // resetViewModel does.
        if (isOnline()) {
            controlVM.isEnable = true;
            color = res.getColor(deviceInfo, 11, "resource-item-control-detail", null);
            background = res.getDrawableBackground(deviceInfo, 11, "resource-item-control-detail", null);
            controlVM.textColor = color;
            controlVM.background = background;
        }
    }

    @Override
    protected void resetViewModel() {
        DeviceInfo deviceInfo = getDeviceInfo();
        DeviceResources res = getResources();
        int icon;
        int color;
        int background;
        int text;

        powerVM.isEnable = false;
        icon = res.getDrawable(deviceInfo, "onOffStatus", "false");
        powerVM.icon = icon;

        flameStatusVM.isEnable = false;
        text = res.getText(deviceInfo, "flameStatus");
        flameStatusVM.text = text;

        targetTempVM.isEnable = false;
        color = res.getColor(deviceInfo, "targetTemp", null);
        targetTempVM.textColor = color;
        targetTempVM.textValue = null;

        securityCheckVM.isEnable = false;
        background = res.getDrawableBackground(deviceInfo, 10, "sendGSTestStatus", null);
        color = res.getColor(deviceInfo, 10, "sendGSTestStatus", null);
        securityCheckVM.background = background;
        securityCheckVM.textColor = color;

        controlVM.isEnable = false;
        color = res.getColor(deviceInfo, 10, "resource-item-control-detail", null);
        background = res.getDrawableBackground(deviceInfo, 10, "resource-item-control-detail", null);
        controlVM.textColor = color;
        controlVM.background = background;
    }

    /**
     * The controller uses this to choose between the function panels and the single control entry.
     */
    public boolean hasFunctionPanels() {
        return isShowTargetTemperature() || isShowSecurityCheck();
    }

    public boolean isShowFlameStatus() {
        return showFlameStatus;
    }

    public boolean isShowTargetTemperature() {
        return showTargetTemperature;
    }

    public boolean isShowSecurityCheck() {
        return showSecurityCheck;
    }

    public boolean isPowerOn() {
        // Only the exact value "true" counts as on; no reported value defaults to "false".
        String power = getAttributeValue("onOffStatus", "false");
        return TextUtils.equals(power, "true");
    }

    public boolean isSecurityCheckEnabled() {
        Attribute attribute = getAttributeByName("sendGSTestStatus");
        return (attribute != null && attribute.isWritable());
    }

    public String getOutputTemperatureValue(String defaultValue) {
        // Returns defaultValue when offline or not ready, so callers can compare the result with
        // their placeholder to pick a bare label.
        if (isOnline() && isViewModelReady()) {
            return getAttributeValue("outWaterTemp", defaultValue);
        } else {
            return defaultValue;
        }
    }

    public String getFlameStatusValue(String defaultValue) {
        // Flame state is reported only while online and powered on; otherwise the caller's
        // placeholder is returned.
        if (isOnline() && isPowerOn()) {
            return getAttributeValue("flameStatus", defaultValue);
        } else {
            return defaultValue;
        }
    }

    public boolean canSetupTargetTemperature() {
        // Blocked while offline or in alarm, and requires a writable targetTemp attribute.
        if (!isOnline() || isAlarm()) {
            return false;
        }
        Attribute attribute = getAttributeByName("targetTemp");
        return (attribute != null && attribute.isWritable());
    }

    public boolean canSetUpPower() {
        if (!isOnline() || isAlarm()) {
            return false;
        }
        Attribute attribute = getAttributeByName("onOffStatus");
        return (attribute != null && attribute.isWritable());
    }

    public String getTargetTemperatureValue(String defaultValue) {
        if (isOnline() && isViewModelReady()) {
            return getAttributeValue("targetTemp", defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void setupTargetTemperature(int temperature) {
        // Sends nothing when setup is not allowed or the value is outside the targetTemp value
        // range, so the controller can pass any parsed integer.
        if (canSetupTargetTemperature()) {
            Attribute attribute = getAttributeByName("targetTemp");
            ValueRange valueRange = attribute.getValueRange();
            if (ValueRangeHelper.contains(valueRange, Integer.toString(temperature))) {
                operateCommand(attribute.getName(), Integer.toString(temperature));
            }
        }
    }

    public boolean checkTargetTemperature(int temperature) {
        // The same range test as setupTargetTemperature, without the online, alarm and writability
        // checks.
        Attribute attribute = getAttributeByName("targetTemp");
        ValueRange valueRange = attribute.getValueRange();
        return ValueRangeHelper.contains(valueRange, Integer.toString(temperature));
    }

    public void changePowerStatus() {
        // The value to send comes from ValueRangeHelper.notValue on the engine; if checkAlarm
        // returns true, "false" is sent instead, and an empty result sends nothing.
        if (canSetUpPower()) {
            String value = ValueRangeHelper.notValue(getEngine(), "onOffStatus");
            if (!TextUtils.isEmpty(value)) {
                if (checkAlarm()) {
                    value ="false";
                }
                operateCommand("onOffStatus", value);
            }
        }
    }

    public void changeSecurityCheckStatus() {
        // Unlike the power toggle, this does not check online state, alarms or writability before
        // sending.
        String value = ValueRangeHelper.notValue(getEngine(), "sendGSTestStatus");
        if (!TextUtils.isEmpty(value)) {
            operateCommand("sendGSTestStatus", value);
        }
    }

    public String getNextTempValue(String currentValue) {
        // Returns null without a targetTemp attribute; otherwise steps from currentValue within
        // the attribute's value range.
        Attribute attribute = getAttributeByName("targetTemp");
        if(attribute == null){
            return null;
        }
        ValueRange valueRange = attribute.getValueRange();
        return ValueRangeUtils.next(valueRange, currentValue);
    }

    public String getPreviousTempValue(String currentValue) {
        Attribute attribute = getAttributeByName("targetTemp");
        if(attribute == null){
            return null;
        }
        ValueRange valueRange = attribute.getValueRange();
        return ValueRangeUtils.previous(valueRange, currentValue);
    }

    @Override
    protected boolean checkPower() {
        return isPowerOn();
    }
}
