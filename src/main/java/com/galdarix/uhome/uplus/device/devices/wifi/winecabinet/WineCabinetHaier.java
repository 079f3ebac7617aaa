/*
 * Drives a wine cabinet by sending command codes from the shared command interface and caching
 * what the device reports. It extends the legacy device base class directly, not WineCabinet. Each
 * command method builds a command map and a map of expected attributes from those codes and passes
 * both to execDeviceOperation with the caller's callback. Incoming attribute and alarm lists
 * update the cached fields through the analysis overrides, and analysisDeviceStatus then derives
 * the overall status from the connection state and the cached alarm flag.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.winecabinet;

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

public class WineCabinetHaier extends UpLegacyDevice implements WineCabinetHaierCommand {

    private static final String TAG = WineCabinetHaier.class.getSimpleName();

    public WineCabinetHaier(UpCloudDevice device, UpDeviceToolkit deviceToolkit) {
        super(device, deviceToolkit);
    }

    /**
     * Written only by analysisAlarmData and read by analysisDeviceStatus to choose between ALARM
     * and RUNNING.
     */
    private boolean isAlarmState = false;
    private boolean isPowerOn;
    private boolean isLightOn;
    /**
     * Holds the target temperature the device last reported under KEY_CMD_TEM_SET, not the value
     * most recently sent by setTemperature.
     */
    private int mTargetTempShadow;
    private int realTemperature;
    private boolean isCentGrade;

    public boolean isAlarmState() {
        return this.isAlarmState;
    }

    public void setAlarmState(boolean alarmState) {
        this.isAlarmState = alarmState;
    }

    public boolean isPowerOn() {
        return this.isPowerOn;
    }

    public void setPowerOn(boolean isPowerOn) {
        this.isPowerOn = isPowerOn;
    }

    public boolean isLightOn() {
        return this.isLightOn;
    }

    public void setLightOn(boolean isLightOn) {
        this.isLightOn = isLightOn;
    }

    public int getmTargetTempShadow() {
        return mTargetTempShadow;
    }

    public void setmTargetTempShadow(int mTargetTempShadow) {
        this.mTargetTempShadow = mTargetTempShadow;
    }

    public int getRealTemperature() {
        return realTemperature;
    }

    public void setRealTemperature(int realTemperature) {
        this.realTemperature = realTemperature;
    }

    public boolean isCentGrade() {
        return isCentGrade;
    }

    public void setCentGrade(boolean centGrade) {
        isCentGrade = centGrade;
    }

    /**
     * Status 0 selects the Fahrenheit code and 1 the Celsius code, each used as both key and
     * value. Any other status leaves both maps empty, and execDeviceOperation is still called with
     * them.
     */
    public void execCentigradeOrFahrenheit(int status, UpOperationCallback<UpStringResult> upOperationCallback) {

        // With one entry per call, the insertion order that cmdMap keeps has no effect here.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        switch (status) {
            case 0:
                cmdMap.put(KEY_CMD_FAHRENHEIT, KEY_CMD_FAHRENHEIT);
                expectAttributeMap.put(KEY_CMD_FAHRENHEIT, KEY_CMD_FAHRENHEIT);
                break;

            case 1:
                cmdMap.put(KEY_CMD_CENTIGRADE, KEY_CMD_CENTIGRADE);
                expectAttributeMap.put(KEY_CMD_CENTIGRADE, KEY_CMD_CENTIGRADE);
                break;

            default:
                break;
        }

        this.execDeviceOperation(null, cmdMap, expectAttributeMap, upOperationCallback);
    }

    public void execPowerOn(boolean powerOn, UpOperationCallback<UpStringResult> upOperationCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        if (powerOn) {
            // KEY_CMD_PAWOER_ON and KEY_POWER_ON are the same code, so the command and the
            // expected attribute each pair that code with itself, and the off branch does the same
            // with its own code.
            cmdMap.put(KEY_CMD_PAWOER_ON, KEY_POWER_ON);
            expectAttributeMap.put(KEY_CMD_PAWOER_ON, KEY_POWER_ON);
        } else {
            cmdMap.put(KEY_CMD_PAWOER_OFF, KEY_POWER_OFF);
            expectAttributeMap.put(KEY_CMD_PAWOER_OFF, KEY_POWER_OFF);
        }
        this.execDeviceOperation(null, cmdMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * Uses the same 0 and 1 scheme as the unit command: 0 selects lights off, 1 selects lights on,
     * and any other value sends empty maps.
     */
    public void execLights(int status, UpOperationCallback<UpStringResult> upOperationCallback) {

        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();

        switch (status) {
            case 0:
                cmdMap.put(KEY_CMD_LIGHTS_OFF, KEY_CMD_LIGHTS_OFF);
                expectAttributeMap.put(KEY_CMD_LIGHTS_OFF, KEY_CMD_LIGHTS_OFF);
                break;

            case 1:
                cmdMap.put(KEY_CMD_LIGHTS_ON, KEY_CMD_LIGHTS_ON);
                expectAttributeMap.put(KEY_CMD_LIGHTS_ON, KEY_CMD_LIGHTS_ON);
                break;
            default:
                break;
        }

        this.execDeviceOperation(null, cmdMap, expectAttributeMap, upOperationCallback);
    }

    public void setTemperature(String tempStr, UpOperationCallback<UpStringResult> upOperationCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        // tempStr is sent unchanged, with no parsing or range check. When the device later reports
        // this key, analysisAttributeData parses the value with Integer.parseInt, so a non-integer
        // report throws NumberFormatException.
        cmdMap.put(KEY_CMD_TEM_SET, tempStr);
        expectAttributeMap.put(KEY_CMD_TEM_SET, tempStr);

        this.execDeviceOperation(null, cmdMap, expectAttributeMap, upOperationCallback);
    }

    public void closeAlarm(UpOperationCallback<UpStringResult> upOperationCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();

        cmdMap.put(KEY_CMD_ALARM_CLOSE, KEY_CMD_ALARM_CLOSE);
        expectAttributeMap.put(KEY_CMD_ALARM_CLOSE, KEY_CMD_ALARM_CLOSE);

        this.execDeviceOperation(null, cmdMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * Requests every attribute with the query code. The callback only logs the error and data, and
     * updates no field itself.
     */
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);

        this.execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void queryDeviceAlarms() {

    }

    /**
     * Sends the dismiss code and logs the result at error level whether or not it succeeded.
     * isAlarmState is left unchanged here.
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();

        cmdMap.put(DISMISS_ALARM, DISMISS_ALARM);
        this.execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().error(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());

            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null or empty list leaves the alarm flag as it was. For example, [NO_ALARM, any other
        // alarm] clears the flag, because the return after the first element stops the loop.
        if (alarmData != null) {
            // 只看第一条报警
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals(NO_ALARM)) {
                    this.setAlarmState(false);
                } else {
                    this.setAlarmState(true);
                }
                return;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attrData) {

        if (attrData != null) {
            // Each attribute is matched by name, unmatched names are ignored, and a later entry
            // for the same key overrides an earlier one in the same list.
            for (UpAttribute para : attrData) {
                String key = para.name();
                String value = para.value();
                // Power changes only when the value equals the same code as the key. For example,
                // name 208108 with value 208108 sets power off, while any other value under that
                // name leaves power unchanged.
                if (key.equals(KEY_POWER_OFF)) {
                    if (value.equals(VALUE_POWER_OFF)) {
                        this.setPowerOn(false);
                    }
                } else if (key.equals(KEY_POWER_ON)) {
                    if (value.equals(VALUE_POWER_ON)) {
                        this.setPowerOn(true);
                    }
                } else if (key.equals(KEY_CMD_REAL_TEPER)) {
                    // A value that is not an integer throws NumberFormatException here, which
                    // leaves every later attribute in the list unprocessed.
                    this.setRealTemperature(Integer.parseInt(value));
                } else if (key.equals(KEY_CMD_LIGHTS_ON)) {
                    if (value.equals(KEY_CMD_LIGHTS_ON)) {
                        this.setLightOn(true);
                    }
                } else if (key.equals(KEY_CMD_LIGHTS_OFF)) {
                    if (value.equals(KEY_CMD_LIGHTS_OFF)) {
                        this.setLightOn(false);
                    }
                } else if (key.equals(KEY_CMD_TEM_SET)) {
                    int parseInt = Integer.parseInt(value);
                    this.setmTargetTempShadow(parseInt);
                } else if (key.equals(KEY_CMD_CENTIGRADE)) {
                    // A Celsius report sets this flag and a Fahrenheit report clears it.
                    if (value.equals(KEY_CMD_CENTIGRADE)) {
                        this.setCentGrade(true);
                    }
                } else if (key.equals(KEY_CMD_FAHRENHEIT)) {
                    if (value.equals(KEY_CMD_FAHRENHEIT)) {
                        this.setCentGrade(false);
                    }
                }
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // Any connection status other than READY gives OFFLINE, whatever the alarm flag says.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            // The power state is not consulted, so a connected cabinet without an alarm reports
            // RUNNING even when it is switched off.
            if (this.isAlarmState()) {
                this.setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                this.setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }
    }


}
