/*
 * Concrete device for the AE3 model that turns attribute and alarm reports into local state and
 * sends commands as key-value maps through execDeviceOperation. Incoming data flows through
 * analysisAttributeData and analysisAlarmData, which fill the inherited fields and the local
 * fields for current temperature, heating and sterilization. analysisDeviceStatus then derives the
 * overall status from those fields. Outgoing commands use the key and value strings from
 * SolarEnergyWaterHeaterAE3Command. The set temperature is stored on the device 30 degrees lower
 * than the value shown here, so it is adjusted in both directions.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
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

public class SolarEnergyWaterHeaterAE3 extends SolarEnergyWaterHeater implements SolarEnergyWaterHeaterAE3Command {
    private static final String TAG = SolarEnergyWaterHeaterAE3.class.getSimpleName();

    /**
     * Offset between the device's target value and the shown temperature: a reported "20" is
     * stored as 50, and execTemperatureSetting(50) sends "20".
     */
    private static final int TEMP_CORRECTION = 30;
    /**
     * Starts false, so status is not ALARM until an alarm report sets this flag.
     */
    private boolean alarmState = false;

    /**
     * Starts at -1 until the device first reports its actual temperature.
     */
    private int currentTemperature = -1;
    private boolean heat = false;
    private boolean isSterilizationStatus = false;

    public SolarEnergyWaterHeaterAE3(UpCloudDevice cloudDevice, UpDeviceToolkit toolkit) {
        super(cloudDevice, toolkit);
    }

    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The query command is sent as a map whose key and value are the same string; the answer
        // only reaches the log, and the new values come back through analysisAttributeData.
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + upStringResult.getError() + ":" + upStringResult.getData());
            }
        });
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void disarmCurrentAlarm() {
        // Sends the stop-alarm command and only logs the result; alarmState changes only when a
        // later alarm report arrives.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(STOP_ALARM, STOP_ALARM);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().error(TAG, "disarmTheAlarm result = " + upStringResult.getError() + ":" + upStringResult.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        // A null or empty list leaves alarmState as it was.
        if (list != null) {
            // only the first alarm decides the alarm state
            for (UpAlarm alarm : list) {
                // An alarm named KEY_ALARM clears the state, and any other name sets it.
                if (alarm.name().equals(KEY_ALARM)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> upAttributeList) {
        if (upAttributeList != null) {
            // Only the five keys below are handled; any other attribute is logged and ignored.
            for (UpAttribute attribute : upAttributeList) {
                String key = attribute.name();
                String value = attribute.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData:name=" + key + ",value=" + value + ",solar-mac=" + getMac());
                if (KEY_POWER_STATUS.equals(key)) {
                    setPower(VALUE_POWER_ON.equals(value));
                } else if (KEY_TEMPERATURE_SETTING.equals(key)) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, which
                    // stops processing the rest of the list.
                    setTemperature(Integer.parseInt(value) + TEMP_CORRECTION);
                } else if (KEY_ACTUAL_TEMPERATURE.equals(key)) {
                    // The actual temperature is stored as reported, without TEMP_CORRECTION.
                    setCurrentTemperature(Integer.parseInt(value));
                } else if (KEY_STERILIZATION.equals(key)) {
                    setSterilizationStatus(VALUE_STERILIZATION_ON.equals(value));
                } else if (KEY_KEEPHOT_STATUS.equals(key)) {
                    // Heating is true only for the value 2; for example "1" gives false.
                    if (VALUE_STATUS_2 == Integer.parseInt(value)) {
                        setHeat(true);
                    } else {
                        setHeat(false);
                    }
                }
            }
        }
    }

    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    @Override
    protected void analysisDeviceStatus() {
        // The order sets priority: any connection state other than READY gives OFFLINE, then alarm
        // beats power, so a powered-on heater in alarm shows ALARM rather than RUNNING.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else if (isPower()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
        }
    }

    @Override
    public void execPower(boolean power, UpOperationCallback<UpStringResult> cb) {
        LinkedHashMap<String, String> cmd = new LinkedHashMap<>();
        // The power flag itself is not changed here; it is updated when the device reports
        // onOffStatus.
        if (power) {
            cmd.put(KEY_POWER_STATUS, VALUE_POWER_ON);
        } else {
            cmd.put(KEY_POWER_STATUS, VALUE_POWER_OFF);
        }
        execDeviceOperation(null, cmd, cb);
    }

    public void execSterilization(boolean open, UpOperationCallback<UpStringResult> cb) {
        LinkedHashMap<String, String> cmd = new LinkedHashMap<>();
        // Sends "true" or "false" under sterilizationStatus; isSterilizationStatus changes only on
        // the next attribute report.
        String sterilization = open ? VALUE_STERILIZATION_ON : VALUE_STERILIZATION_OFF;
        cmd.put(KEY_STERILIZATION, sterilization);
        execDeviceOperation(null, cmd, cb);
    }

    @Override
    public void execTemperature(String temperature, UpOperationCallback<UpStringResult> uiResultCallBack) {

    }

    public void execTemperatureSetting(int temp, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmd = new LinkedHashMap<>();
        Map<String, String> expectAttributes = new HashMap<>();
        // Takes away the offset, so a requested 55 goes out as "35".
        int temperature = temp - TEMP_CORRECTION;
        cmd.put(KEY_TEMPERATURE_SETTING, String.valueOf(temperature));
        expectAttributes.put(KEY_TEMPERATURE_SETTING, String.valueOf(temperature));
        // Passes the same key and value as the expected attributes, so the operation is matched
        // against the device reporting that target back.
        execDeviceOperation(null, cmd, expectAttributes, uiResultCallBack);
    }

    @Override
    public void execExtended(boolean status, UpOperationCallback<UpStringResult> uiResultCallback) {

    }

    @Override
    public void execWashStatus(WashStatus washStatus, UpOperationCallback<UpStringResult> uiResultCallBack) {

    }

    @Override
    public void execAllDayReserve(boolean reserveStatus, UpOperationCallback<UpStringResult> uiResultCallback) {

    }

    @Override
    public void execReserveMode(ReserveType reserveType, boolean isOpen, UpOperationCallback<UpStringResult>
                                        uiResultCallBack) {
    }

    @Override
    public void execAdjustTime(UpOperationCallback<UpStringResult> uiResultCallback) {

    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public boolean isHeat() {
        return heat;
    }

    public void setHeat(boolean heat) {
        this.heat = heat;
    }

    public boolean isSterilizationStatus() {
        return isSterilizationStatus;
    }

    public void setSterilizationStatus(boolean sterilizationStatus) {
        isSterilizationStatus = sterilizationStatus;
    }
}
