/*
 * Models one air purifier on top of UpLegacyDevice. The exec methods each build a one-entry
 * command map and a matching map of expected attribute values, then hand both to
 * execDeviceOperation. queryDeviceAttributes asks for every attribute with a single getAllProperty
 * command. Reports come back the other way: analysisAttributeData copies each named attribute into
 * the fields below, and analysisAlarmData sets alarmState. analysisDeviceStatus then derives the
 * overall status from connection, alarm and power, checked in that order. Attribute values are
 * kept as the raw strings the device reports, apart from power and lock, which become booleans.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.airpurifier;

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

public class AirPurifierKJ800FN800A extends UpLegacyDevice implements AirPurifierKJ800FN800ACommand {

    private static final String TAG = AirPurifierKJ800FN800A.class.getSimpleName();

    /**
     * The text forms of booleans, used when sending onOffStatus and when reading onOffStatus and
     * lockStatus back; any other reported text counts as false.
     */
    private static final String FALSE = "false";
    private static final String TRUE = "true";
    /**
     * Raw operationMode and StatusFog values as last reported; they stay null until a report
     * naming those keys arrives.
     */
    private String modeStr;
    private String speedStr;
    /**
     * Power and lock start false and are then set from onOffStatus and lockStatus reports;
     * isPowerOn feeds analysisDeviceStatus.
     */
    private boolean isPowerOn;
    private boolean isSleep;
    private boolean isLock;
    /**
     * Sensor readings kept as the device's strings without parsing, so their format is whatever
     * the report carries.
     */
    private String pm2dot5;
    private String temperature;
    private String humidity;
    private String voc;
    private String airQuality;

    /**
     * Set only from the first entry of each alarm report; it starts false, so a device that never
     * reports an alarm is never given ALARM status.
     */
    private boolean alarmState = false;

    public AirPurifierKJ800FN800A(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * Sends onOffStatus as "true" or "false" and expects the same value back. The caller's
     * callback goes to execDeviceOperation unchanged, without the logging wrapper that the mode
     * and speed commands add.
     */
    public void execPower(boolean isOn, UpOperationCallback<UpStringResult> callback) {

        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();

        if (isOn) {
            cmdMap.put(ATTR_POWER, TRUE);
            expectAttributeMap.put(ATTR_POWER, TRUE);
        } else {
            cmdMap.put(ATTR_POWER, FALSE);
            expectAttributeMap.put(ATTR_POWER, FALSE);
        }
        this.execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Passes the mode string through as given, with no check against known modes, and expects the
     * device to report the same operationMode value.
     */
    public void execMod(String modeStr, final UpOperationCallback<UpStringResult> callback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();

        cmdMap.put(ATTR_MODE, modeStr);
        expectAttributeMap.put(ATTR_MODE, modeStr);

        Log.logger().info(TAG, "execMod=" + modeStr);
        // Wraps the caller's callback so each result is logged first; a null callback is allowed,
        // and then only the log happens.
        this.execDeviceOperation(null, cmdMap, expectAttributeMap, new
                UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult upStringResult) {
                        Log.logger().info(TAG, "execMod result = " + upStringResult.getError() +
                                ":" + upStringResult.toString());
                        if (callback != null) {
                            callback.invoke(upStringResult);
                        }
                    }
                });
    }

    /**
     * Sends either a mode or a wind speed. With isM1 true and speedStr "1" the command map is
     * {operationMode: "4"}. In every other case, for example isM1 true and "2", it is {StatusFog:
     * "2"}.
     */
    public void execSpeed(boolean isM1, String speedStr, final UpOperationCallback<UpStringResult> callback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();

        if (isM1 && "1".equals(speedStr)) {
            cmdMap.put(ATTR_MODE, "4");
            expectAttributeMap.put(ATTR_MODE, "4");
        } else {
            cmdMap.put(ATTR_WindSpeed, speedStr);
            expectAttributeMap.put(ATTR_WindSpeed, speedStr);
        }
        Log.logger().info(TAG, "isM1=" + isM1 + ",speed=" + speedStr);
        this.execDeviceOperation(null, cmdMap, expectAttributeMap,
                new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult upStringResult) {
                        Log.logger().info(TAG, "execSpeed result = " + upStringResult.getError() +
                                ":" + upStringResult.toString());
                        if (callback != null) {
                            callback.invoke(upStringResult);
                        }
                    }
                });
    }

    /**
     * This overload writes the key ATTR_WINDSPEED ("windSpeed"), a different attribute from the
     * ATTR_WindSpeed ("StatusFog") that the three-argument overload sends and setSpeed reads.
     */
    public void execSpeed(String speedStr, final UpOperationCallback<UpStringResult> callback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();

        cmdMap.put(ATTR_WINDSPEED, speedStr);
        expectAttributeMap.put(ATTR_WINDSPEED, speedStr);
        Log.logger().info(TAG, "speed=" + speedStr);
        this.execDeviceOperation(null, cmdMap, expectAttributeMap,
                new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult upStringResult) {
                        Log.logger().info(TAG, "execSpeed result = " + upStringResult.getError() +
                                ":" + upStringResult.toString());
                        if (callback != null) {
                            callback.invoke(upStringResult);
                        }
                    }
                });
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // getAllProperty is sent as both key and value with no expected attributes; the callback
        // only logs the outcome, so no field is updated from this result.
        cmdMap.put(ATTR_GETALLPROPERTY, ATTR_GETALLPROPERTY);    //查询所有属性
        this.execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + upStringResult.getError() +
                        ":" + upStringResult.toString());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Same shape as the query: stopCurrentAlarm as key and value, result only logged;
        // alarmState is not cleared here.
        cmdMap.put(ATTR_STOPCURRENTALARM, ATTR_STOPCURRENTALARM);    //停止当前的警报
        this.execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().info(TAG, "disarmTheAlarm result = " + upStringResult.getError() +
                        ":" + upStringResult.toString());
            }
        });
    }

    /**
     * 解析设备告警数据
     *
     * @param alarmData
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Only the first alarm in the list counts, because the loop breaks after one pass: a first
        // name of alarmCancel clears alarmState and any other name sets it. A null or empty list
        // leaves alarmState as it was.
        if (alarmData != null) {
            for (UpAlarm up : alarmData) {
                if (up.name().equals(KEY_ALARM_NONE)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // Handles each reported name/value pair in turn, so a later pair with the same key
        // overwrites an earlier one. Every pair also goes through all three helpers below, and
        // each helper ignores keys it does not handle.
        if (attributeData != null) {
            for (UpAttribute u : attributeData) {
                String key = u.name();
                String value = u.value();
                Log.logger().info(TAG, "name=" + key + ",value=" + value);
                // Power and lock become booleans by exact match on "true"; "false", "TRUE" or any
                // other text gives false.
                if (key.equals(ATTR_POWER)) {
                    if (value.equals(TRUE)) {
                        setPowerOn(true);
                    } else {
                        setPowerOn(false);
                    }
                } else if (key.equals(ATTR_LOCKSTATUS)) {
                    if (value.equals(TRUE)) {
                        setLock(true);
                    } else {
                        setLock(false);
                    }
                }
                setDeviceMode(key, value);
                setPropties(key, value);
                setSpeed(key, value);
            }
        }
    }

    private void setPropties(String key, String value) {
        if (key.equals(ATTR_PM2P5VALUE)) {
            setPm2dot5(value);
        } else if (key.equals(ATTR_INDOORHUMIDITY)) {
            setHumidity(value);
        } else if (key.equals(ATTR_INDOORTEMPERATURE)) {
            setTemperature(value);
        } else if (key.equals(ATTR_AIRQUALITY)) {
            setAirQuality(value);
        } else if (key.equals(ATTR_VOCVALUE) || key.equals(ATTR_VOC)) {
            setVoc(value);
        }
    }

    private void setSpeed(String key, String value) {
        if (key.equals(ATTR_WindSpeed)) {
            setSpeedStr(value);
        }
    }

    private void setDeviceMode(String key, String value) {
        if (key.equals(ATTR_MODE)) {
            setModeStr(value);
        }
    }

    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarmState) {
        this.alarmState = alarmState;
    }


    /**
     * Checks run in a fixed priority. Any connection other than READY gives OFFLINE, whatever the
     * flags say. Otherwise an alarm wins over power: READY with alarmState true and power on
     * yields ALARM, and READY with no alarm and power off yields STANDBY.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPowerOn()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    public String getModeStr() {
        return modeStr;
    }

    public void setModeStr(String modeStr) {
        this.modeStr = modeStr;
    }

    /**
     * Returns speedStr, which setSpeed fills only from ATTR_WindSpeed reports.
     */
    public String getSpeed() {
        return speedStr;
    }

    public void setSpeedStr(String speedEnum) {
        this.speedStr = speedEnum;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public boolean isSleep() {
        return isSleep;
    }

    public void setSleep(boolean sleep) {
        isSleep = sleep;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public String getPm2dot5() {
        return pm2dot5;
    }

    public void setPm2dot5(String pm2dot5) {
        this.pm2dot5 = pm2dot5;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getVoc() {
        return voc;
    }

    public void setVoc(String voc) {
        this.voc = voc;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }
}
