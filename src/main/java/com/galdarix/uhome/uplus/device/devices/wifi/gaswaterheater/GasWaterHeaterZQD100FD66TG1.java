/*
 * Model-specific gas water heater device that turns UI requests into key/value command maps passed
 * to the inherited execDeviceOperation. In the other direction, attribute and alarm lists
 * delivered to the overridden analysis hooks become cached power, temperature, security and alarm
 * fields. analysisDeviceStatus reads those cached fields together with the connection state, so it
 * reflects only what was analysed before it runs. Shower temperatures travel as encoded strings,
 * and two switch methods convert between a degree string and its code. The class extends
 * UpLegacyDevice directly and takes its constant names from GasWaterHeaterZQD100FD66TG1Command.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater;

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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GasWaterHeaterZQD100FD66TG1 extends UpLegacyDevice implements GasWaterHeaterZQD100FD66TG1Command {
    private static final String TAG = GasWaterHeaterZQD100FD66TG1.class.getSimpleName();

    /**
     * Cached state written by analysisAttributeData; false/null until a matching attribute
     * arrives.
     */
    private boolean isPowerOn;
    private String waterTemperature;
    private boolean isSecurity;

    /**
     * Holds the decoded degree string, such as "40", not the device code; it is "0" when the
     * received code was not recognised.
     */
    private String settingShowerTemperature;

    public GasWaterHeaterZQD100FD66TG1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    //power
    public boolean isPowerOn() {
        return isPowerOn;
    }


    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    //waterTemperature
    public String getWaterTemperature() {
        return waterTemperature;
    }


    public void setWaterTemperature(String waterTemperature) {
        this.waterTemperature = waterTemperature;
    }


    //settingShowerTemperature
    public String getSettingShowerTemperature() {
        return settingShowerTemperature;
    }


    public void setSettingShowerTemperature(String settingShowerTemperature) {
        this.settingShowerTemperature = settingShowerTemperature;
    }


    //isSecurity
    public boolean isSecurity() {
        return isSecurity;
    }

    public void setSecurity(boolean security) {
        isSecurity = security;
    }

    /**
     * Builds a one-entry command map for KEY_CMD_POWER and an expected-attribute map with the
     * identical pair, then passes both with the UI callback to execDeviceOperation. For example,
     * on=false sends KEY_CMD_POWER -> POWER_OFF. The cached isPowerOn is not changed here; it
     * changes only through attribute data or setPowerOn.
     */
    public void execSwitchPower(boolean on, final UpOperationCallback<UpStringResult> uiResultCallback) {
        Log.logger().debug(TAG, "[execSwitchPower] on=" + on);

        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (on) {
            cmdMap.put(KEY_CMD_POWER, POWER_ON);
            expectAttributeMap.put(KEY_CMD_POWER, POWER_ON);
        } else {
            cmdMap.put(KEY_CMD_POWER, POWER_OFF);
            expectAttributeMap.put(KEY_CMD_POWER, POWER_OFF);
        }
        this.execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);

    }

    /**
     * Encodes the degree string through getSettingTemperatureValueCommand and sends it under
     * KEY_CMD_SHOWER_SET_TEMPERATRUE, with the same pair as the expected attribute; "40" becomes
     * VALUE_TEMPERATRUE_40. A temperature with no code, such as "52", yields null, which goes into
     * both maps as is. A null temperature throws NullPointerException from the string switch.
     */
    public void execSetShowerTemperature(String temperature, final UpOperationCallback<UpStringResult> uiResultCallback) {
        Log.logger().debug(TAG, "[execSetShowerTemperature]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        String command = getSettingTemperatureValueCommand(temperature);
        cmdMap.put(KEY_CMD_SHOWER_SET_TEMPERATRUE, command);
        expectAttributeMap.put(KEY_CMD_SHOWER_SET_TEMPERATRUE, command);
        this.execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);

    }

    /**
     * Sends COMMAND_GSCHECK with POWER_ON as its value and the same pair expected; no caller
     * callback is accepted, so the outcome is only logged.
     */
    public void execGSCheck() {
        Log.logger().debug(TAG, "[execGSCheck]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(COMMAND_GSCHECK, POWER_ON);
        expectAttributeMap.put(COMMAND_GSCHECK, POWER_ON);
        this.execDeviceOperation(null, cmdMap, expectAttributeMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().debug(TAG, "" + upStringResult);
            }
        });

    }

    /**
     * Set only by analysisAlarmData through setAlarm, and read by analysisDeviceStatus through
     * isAlarm.
     */
    private boolean alarmState = false;

    @Override
    public void queryDeviceAlarms() {
    }

    /**
     * Requests all attributes by sending QUERY_ALL_ATTRIBUTE as both key and value, using the
     * overload without an expected-attribute map. The result handler ignores the reply, so this
     * method itself updates no cached field.
     */
    @Override
    public void queryDeviceAttributes() {
        Log.logger().debug(TAG, "[queryDeviceAttributes]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        this.execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {

            }
        });
    }

    /**
     * Same pattern with DISMISS_ALARM as key and value; it does not clear alarmState, which
     * changes only when analysisAlarmData sees the stop code.
     */
    @Override
    public void disarmCurrentAlarm() {
        Log.logger().debug(TAG, "[disarmTheAlarm]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(DISMISS_ALARM, DISMISS_ALARM);
        this.execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
            }
        });

    }

    /**
     * Only the first alarm in the list is examined: if its name is ATTR_STOP_ALALM the flag
     * clears, and any other name sets it. A null or empty list leaves alarmState unchanged. For a
     * list of some other code followed by ATTR_STOP_ALALM, the flag becomes true.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            Log.logger().debug(TAG, "[analysisAlarmsData] alarmData=" + alarmData.toString());
            Iterator<UpAlarm> iterator = alarmData.iterator();
            if (iterator.hasNext()) {
                UpAlarm alarm = iterator.next();
                if (alarm.name().equals(ATTR_STOP_ALALM)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);

                }
            }
        }

    }


    /**
     * Walks every attribute and updates the cached field matching its name; unknown names are
     * ignored, and the intelligent-mode, CO and CH4 keys are only logged. A later attribute with
     * the same name in one list overrides the earlier one. equals is called on the value for the
     * security and power keys, so a null value there throws NullPointerException.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] attributeData=" + attributeData.toString());
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                if (name.equals(KEY_CMD_INTELIGENT)) {
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] reset IntiligentMode");
                } else if (name.equals(KEY_CMD_SECURITY)) {
                    // Any value other than SECURITY_ON, including an unexpected code, counts as
                    // off.
                    if (value.equals(SECURITY_ON)) {
                        setSecurity(true);
                    } else {
                        setSecurity(false);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] isSecurity=" + isSecurity());
                } else if (name.equals(KEY_CMD_TEMPERATRUE)) {
                    // The current temperature is stored raw, without decoding.
                    setWaterTemperature(value);
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] WaterTemperature=" + getWaterTemperature());
                } else if (name.equals(KEY_CMD_SHOWER_SET_TEMPERATRUE)) {
                    // The set-point arrives as a code and is decoded: "3180UE" is stored as "40",
                    // and an unknown code as "0".
                    setSettingShowerTemperature(getSettingTemperatureValue(value));
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] getSettingShowerTemperature=" + getSettingShowerTemperature());
                } else if (name.equals(KEY_CMD_POWER)) {
                    // Same rule as security: only POWER_ON means on.
                    if (value.equals(POWER_ON)) {
                        setPowerOn(true);
                    } else {
                        setPowerOn(false);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] isPowerOn=" + isPowerOn());


                } else if (name.equals(KEY_CMD_CO)) {
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] reset CO");

                } else if (name.equals(KEY_CMD_CH4)) {
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] reset CH4");

                }
            }
        }

    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    public boolean isAlarm() {
        return alarmState;
    }


    /**
     * Checks run in priority order: a connection that is not READY gives OFFLINE regardless of
     * other fields, and an alarm outranks power. READY with the alarm set and power on gives
     * ALARM; READY with no alarm and power off gives STANDBY.
     */
    @Override
    protected void analysisDeviceStatus() {
        Log.logger().debug(TAG, "[analysisDeviceStatus]");
        if (this.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            this.setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (this.isAlarm()) {
            this.setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (this.isPowerOn()) {
            this.setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            this.setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }


    /**
     * Maps a degree string to its device code. Only "35" to "50", "55", "60" and "70" have codes;
     * any other string returns null, and null input throws NullPointerException.
     */
    public String getSettingTemperatureValueCommand(String settingTemperature) {
        String valueCommand = null;
        switch (settingTemperature) {
            case "35":
                valueCommand = VALUE_TEMPERATRUE_35;
                break;
            case "36":
                valueCommand = VALUE_TEMPERATRUE_36;
                break;
            case "37":
                valueCommand = VALUE_TEMPERATRUE_37;
                break;
            case "38":
                valueCommand = VALUE_TEMPERATRUE_38;
                break;
            case "39":
                valueCommand = VALUE_TEMPERATRUE_39;
                break;
            case "40":
                valueCommand = VALUE_TEMPERATRUE_40;
                break;
            case "41":
                valueCommand = VALUE_TEMPERATRUE_41;
                break;
            case "42":
                valueCommand = VALUE_TEMPERATRUE_42;
                break;
            case "43":
                valueCommand = VALUE_TEMPERATRUE_43;
                break;
            case "44":
                valueCommand = VALUE_TEMPERATRUE_44;
                break;
            case "45":
                valueCommand = VALUE_TEMPERATRUE_45;
                break;
            case "46":
                valueCommand = VALUE_TEMPERATRUE_46;
                break;
            case "47":
                valueCommand = VALUE_TEMPERATRUE_47;
                break;
            case "48":
                valueCommand = VALUE_TEMPERATRUE_48;
                break;
            case "49":
                valueCommand = VALUE_TEMPERATRUE_49;
                break;
            case "50":
                valueCommand = VALUE_TEMPERATRUE_50;
                break;
            case "55":
                valueCommand = VALUE_TEMPERATRUE_55;
                break;
            case "60":
                valueCommand = VALUE_TEMPERATRUE_60;
                break;
            case "70":
                valueCommand = VALUE_TEMPERATRUE_70;
                break;

        }
        return valueCommand;
    }

    /**
     * Inverse of getSettingTemperatureValueCommand over the same nineteen codes. An unmatched code
     * leaves the initial "0" instead of null, so callers always get a string. Null input throws
     * NullPointerException.
     */
    public String getSettingTemperatureValue(String settingTemperatureCommand) {
        String value = "0";
        switch (settingTemperatureCommand) {
            case VALUE_TEMPERATRUE_35:
                value = "35";
                break;
            case VALUE_TEMPERATRUE_36:
                value = "36";
                break;
            case VALUE_TEMPERATRUE_37:
                value = "37";
                break;
            case VALUE_TEMPERATRUE_38:
                value = "38";
                break;
            case VALUE_TEMPERATRUE_39:
                value = "39";
                break;
            case VALUE_TEMPERATRUE_40:
                value = "40";
                break;
            case VALUE_TEMPERATRUE_41:
                value = "41";
                break;
            case VALUE_TEMPERATRUE_42:
                value = "42";
                break;
            case VALUE_TEMPERATRUE_43:
                value = "43";
                break;
            case VALUE_TEMPERATRUE_44:
                value = "44";
                break;
            case VALUE_TEMPERATRUE_45:
                value = "45";
                break;
            case VALUE_TEMPERATRUE_46:
                value = "46";
                break;
            case VALUE_TEMPERATRUE_47:
                value = "47";
                break;
            case VALUE_TEMPERATRUE_48:
                value = "48";
                break;
            case VALUE_TEMPERATRUE_49:
                value = "49";
                break;
            case VALUE_TEMPERATRUE_50:
                value = "50";
                break;
            case VALUE_TEMPERATRUE_55:
                value = "55";
                break;
            case VALUE_TEMPERATRUE_60:
                value = "60";
                break;
            case VALUE_TEMPERATRUE_70:
                value = "70";
                break;

        }
        return value;
    }
}
