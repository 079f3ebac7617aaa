/*
 * A concrete heat pump device that turns reported attributes and alarms into cached fields, and
 * sends control commands as attribute maps. analysisAttributeData runs each reported attribute
 * through the power and temperature checks. It then passes the attribute through setOriginFcMode,
 * setPropties and setBook, so one attribute can reach several helpers. analysisDeviceStatus
 * derives the overall status from the connection, then the alarm flag, then the power flag. Target
 * temperatures are shifted by TEMP_CORRECTION in both directions, so the value callers see differs
 * from the device value by 30. Each command builds a command map and, optionally, an
 * expected-attribute map, then calls execDeviceOperation.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.heatpump;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeatPumpsAllDeviceMachine extends UpLegacyDevice implements HeatPumpsMachineAllDeviceCommand {

    /**
     * Sentinel for readings not yet reported; no correction is applied to it, so a never-reported
     * target still reads 9999.
     */
    public static final int DEFAULT_INT_VALUE = 9999;

    private static final String TAG = HeatPumpsAllDeviceMachine.class.getSimpleName();

    /**
     * Matches the fcMode values 0, 1 and 2 in declaration order, as both setOriginFcMode and
     * execFcMod map them.
     */
    public enum FcModeEnum {
        MODE_SMART,
        MODE_SUPER,
        MODE_FAST
    }

    /**
     * 当前是否已开机
     */
    private boolean power;

    /**
     * Set only by analysisAlarmData and read by analysisDeviceStatus, where it takes priority over
     * the power flag.
     */
    private boolean alarmState;
    /**
     * 当前温度
     */
    private int actualTemperature = DEFAULT_INT_VALUE;
    /**
     * 设定温度
     */
    private int settingTemperature = DEFAULT_INT_VALUE;
    /**
     * 双电
     */
    private boolean doublePower;

    /**
     * 维热
     */
    private boolean isKeepHot;
    /**
     * 模式
     */
    private FcModeEnum fcMode = FcModeEnum.MODE_SMART;

    /**
     * 预约1:状态
     */
    private boolean isBook1Status;
    /**
     * 预约2:状态
     */
    private boolean isBook2Status;
    /**
     * 加热泵可调的最小温度
     */
    private int minTem = 35;
    /**
     * 加热泵可调的最大温度
     */
    private int maxTem = 80;

    /**
     * Offset between the device's target temperature and the one shown. A reported 25 is cached as
     * 55, and setting 55 sends 25.
     */
    private final static int TEMP_CORRECTION = 30;


    public HeatPumpsAllDeviceMachine(UpCloudDevice upCloudDevice, UpDeviceToolkit toolkit) {
        super(upCloudDevice, toolkit);
    }

    @Override
    protected void analysisDeviceStatus() {
        // Checks run in priority order. A state other than READY gives OFFLINE even when an alarm
        // is set. An alarm gives ALARM even when powered. After that, power on gives RUNNING and
        // power off gives STANDBY.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPower()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // A null list is ignored; an empty list also changes nothing because the loop never runs.
        if (attributeData == null) {
            return;
        }
        for (UpAttribute attr : attributeData) {
            String name = attr.name();
            String value = attr.value();
            Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
            //开关机
            if ("onOffStatus".equals(name) && "false".equals(value)) {
                setPower(false);
            } else if ("onOffStatus".equals(name) && "true".equals(value)) {
                setPower(true);
                //当前温度
            } else if ("currentTemperature".equals(name)) {
                // Integer.parseInt throws NumberFormatException on a null or non-numeric value,
                // which stops processing of the rest of the list.
                setActualTemperature(Integer.parseInt(value));
            } else if ("targetTemperature".equals(name)) {
                // The correction is added here and subtracted in execTemperatureSetting, so the
                // two directions match.
                setSettingTemperature(Integer.parseInt(value) + TEMP_CORRECTION);
            }
            // These helpers run for every attribute, including ones already handled above; each
            // ignores names it does not handle.
            setOriginFcMode(name, value);
            setPropties(name, value);
            setBook(name, value);
        }
    }

    /**
     * Values other than 0, 1 or 2 leave fcMode unchanged, so it stays MODE_SMART until a valid
     * value arrives.
     */
    private void setOriginFcMode(String name, String value) {
        if ("fcMode".equals(name)) {
            if ("0".equals(value)) {
                setFcMode(HeatPumpsAllDeviceMachine.FcModeEnum.MODE_SMART);
            } else if ("1".equals(value)) {
                setFcMode(HeatPumpsAllDeviceMachine.FcModeEnum.MODE_SUPER);
            } else if ("2".equals(value)) {
                setFcMode(HeatPumpsAllDeviceMachine.FcModeEnum.MODE_FAST);
            }
        }
    }

    /**
     * Double power changes only on an exact true or false. Keep-hot is false only when workStatus
     * parses to 2, and true for every other number.
     */
    private void setPropties(String name, String value) {
        //双电
        if ("dualHeaterMode".equals(name)) {
            if ("true".equals(value)) {
                setDoublePower(true);
            } else if ("false".equals(value)) {
                setDoublePower(false);
            }
            //维热
        } else if (name.equalsIgnoreCase("workStatus")) {
            if (2 == Integer.parseInt(value)) {
                setKeepHot(false);
            } else {
                setKeepHot(true);
            }
        }
    }

    private void setBook(String name, String value) {
        // Any value other than the exact string true, including null, clears the reservation flag;
        // dualHeaterMode, by contrast, ignores unknown values.
        if (name.equalsIgnoreCase("resn1RunningStatus")) {
            if ("true".equals(value)) {
                setBook1Status(true);
            } else {
                setBook1Status(false);
            }
        } else if (name.equalsIgnoreCase("resn2RunningStatus")) {
            if ("true".equals(value)) {
                setBook2Status(true);
            } else {
                setBook2Status(false);
            }
        }
    }

    /**
     * 开/关机
     */
    public void execPower(boolean isOn, boolean isList, UpOperationCallback<UpStringResult> uiResultCallback) {
        // Insertion-ordered command map; the expected-attribute map gets the same entry as the
        // command.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (isOn) {
            cmdMap.put("onOffStatus", "true");
            expectAttributeMap.put("onOffStatus", "true");
        } else {
            cmdMap.put("onOffStatus", "false");
            expectAttributeMap.put("onOffStatus", "false");
        }
        // When isList is false, the expected map is replaced by null before the call, so only the
        // command map carries values.
        if (!isList) {
            expectAttributeMap = null;
        }
        Log.logger().debug(TAG, "[execPower] power=" + isOn);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * 双电
     */
    public void execDoublePower(boolean isOn, boolean isList, UpOperationCallback<UpStringResult> uiResultCallback) {
        // Same pattern as execPower, using the dualHeaterMode attribute.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (isOn) {
            cmdMap.put("dualHeaterMode", "true");
            expectAttributeMap.put("dualHeaterMode", "true");
        } else {
            cmdMap.put("dualHeaterMode", "false");
            expectAttributeMap.put("dualHeaterMode", "false");
        }
        if (!isList) {
            expectAttributeMap = null;
        }
        Log.logger().debug(TAG, "[execDoublePower] power=" + isOn);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * 模式
     */
    public void execFcMod(FcModeEnum fcModeEnum, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // fcModeEnum must not be null, since switching on a null enum throws NullPointerException;
        // each constant sends its index as the fcMode value.
        switch (fcModeEnum) {
            case MODE_SMART:
                //智能
                cmdMap.put("fcMode", "0");
                expectAttributeMap.put("fcMode", "0");
                break;
            case MODE_SUPER:
                cmdMap.put("fcMode", "1");
                expectAttributeMap.put("fcMode", "1");
                break;
            case MODE_FAST:
                //快热
                cmdMap.put("fcMode", "2");
                expectAttributeMap.put("fcMode", "2");
                break;
            default:
                break;
        }
        // There is no isList flag here, so the expected map is always passed.
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }


    /**
     * 设置温度
     */
    public void execTemperatureSetting(int temperature, boolean isList, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Reverse of the correction in analysisAttributeData: a requested 55 becomes 25. No range
        // check against getMinTem or getMaxTem is made.
        int targetTemp = temperature - TEMP_CORRECTION;

        cmdMap.put("targetTemperature", String.valueOf(targetTemp));
        expectAttributeMap.put("targetTemperature", String.valueOf(targetTemp));

        if (!isList) {
            expectAttributeMap = null;
        }
        // Logs the corrected device value, not the requested one.
        Log.logger().debug(TAG, "[execTemperatureSetting] temperature=" + targetTemp);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * Empty: the alarm state only changes when analysisAlarmData receives data.
     */
    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Null or empty input leaves alarmState unchanged.
        if (alarmData == null) {
            return;
        }
        // only the first alarm decides the alarm state
        for (UpAlarm alarm : alarmData) {
            // An alarmCancel entry, matched without regard to case, clears the flag; any other
            // alarm name sets it.
            if (alarm.name().equalsIgnoreCase("alarmCancel")) {
                setAlarm(false);
            } else {
                setAlarm(true);
            }
            break;
        }
    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    public boolean isAlarm() {
        return this.alarmState;
    }

    /**
     * Fixed at 35 and 80; nothing in this class changes them, and double power does not affect
     * them.
     */
    public int getMinTem() {
        return minTem;
    }

    public int getMaxTem() {
        return maxTem;
    }

    /**
     * 当前是否已开机
     */
    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    /**
     * 当前温度
     */
    public int getActualTemperature() {
        return actualTemperature;
    }

    public void setActualTemperature(int actualTemperature) {
        this.actualTemperature = actualTemperature;
    }

    /**
     * 设定温度
     */
    public int getSettingTemperature() {
        return settingTemperature;
    }

    public void setSettingTemperature(int settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    /**
     * 当前是否为双电
     */
    public boolean isDoublePower() {
        return doublePower;
    }

    public void setDoublePower(boolean doublePower) {
        this.doublePower = doublePower;
    }

    /**
     * 维热
     */
    public boolean isKeepHot() {
        return isKeepHot;
    }

    public void setKeepHot(boolean keepHot) {
        isKeepHot = keepHot;
    }

    /**
     * 预约1:状态
     */
    public boolean isBook1Status() {
        return isBook1Status;
    }

    public void setBook1Status(boolean book1Status) {
        isBook1Status = book1Status;
    }

    /**
     * 预约2:状态
     */
    public boolean isBook2Status() {
        return isBook2Status;
    }

    public void setBook2Status(boolean book2Status) {
        isBook2Status = book2Status;
    }

    /**
     * Defaults to MODE_SMART rather than null, so it has a value before any fcMode attribute
     * arrives.
     */
    public FcModeEnum getFcMode() {
        return fcMode;
    }

    public void setFcMode(FcModeEnum fcMode) {
        this.fcMode = fcMode;
    }
}
