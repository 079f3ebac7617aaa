/*
 * Models one fresh-air unit on top of UpLegacyDevice, keeping its last reported state in plain
 * fields and sending control commands. The overridden hooks analysisAttributeData and
 * analysisAlarmData copy recognised values into those fields, and analysisDeviceStatus then folds
 * connection, alarm and power into one device status. Control goes the other way: execPower,
 * execMode and execSpeed rebuild a full group-setting map from the device's current attribute
 * values, overwrite the one entry being changed, and send the whole map as a single grSetDAC
 * operation. The model flags set in the constructor choose which attribute list is rebuilt and
 * whether wind-mode reports are read.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition;

import android.content.Context;
import android.text.TextUtils;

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
import com.galdarix.uhome.uplus.device.util.NumberConert;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeFreshAirSystem extends UpLegacyDevice implements HomeFreshAirSystemCommand {

    private static final String TAG = HomeFreshAirSystem.class.getSimpleName();

    private Context context;

    private boolean isPower;
    private boolean isLock;

    private String airQuality;

    private String indoorPM2p5Level;

    private int indoorTemperature;

    private int indoorHumidity;

    private int indoorPm25Value;

    private int indoorCo2;

    /**
     * Set only from the first entry of an alarm list; it starts false, so before any alarm data
     * arrives analysisDeviceStatus falls through to the power check.
     */
    private boolean alarmState = false; // 新风机.报警信号

    /**
     * The three model flags are set once in the constructor by exact type-id match; the three ids
     * differ, so at most one is true, and when none matches all stay false and the default
     * attribute list is used.
     */
    private boolean isXG150AA;

    private boolean isXL300AA;

    private boolean isXG150BA;

    /**
     * Both start UNKNOWN and keep the last recognised value; a report with an unrecognised value
     * leaves them unchanged.
     */
    private SpeedEnum speedEnum = SpeedEnum.UNKNOWN;

    private ModeEnum mode = ModeEnum.UNKNOWN;


    public HomeFreshAirSystem(UpCloudDevice cloudDevice,
                              UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
        // Runs right after the base constructor so the model flags are ready before any attribute
        // parsing or command; typeId must be non-null, since equals is called on it.
        initDeviceType(getTypeId());
    }

    private void initDeviceType(String typeId) {
        // Each flag is an exact, case-sensitive comparison against one fixed type id.
        setXG150AA(typeId.equals("20086108008203242411f663554cc74a117ad583419138a79684f1f5ba89dc40"));
        setXG150BA(typeId.equals("20086108008203242411f663554cc7dec95c2a6159fb36ec55c4927176d0b540"));
        setXL300AA(typeId.equals("200861080082032424111cc6dcc2e20000005877d1e4bece3eb38894d1f48040"));
    }

    public Context getContext() {
        return context;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        this.isPower = power;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        this.isLock = lock;
    }

    public boolean isXG150AA() {
        return isXG150AA;
    }

    public void setXG150AA(boolean xG150AA) {
        isXG150AA = xG150AA;
    }

    public boolean isXL300AA() {
        return isXL300AA;
    }

    public void setXL300AA(boolean xl300AA) {
        isXL300AA = xl300AA;
    }

    public boolean isXG150BA() {
        return isXG150BA;
    }

    public void setXG150BA(boolean XG150BA) {
        isXG150BA = XG150BA;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public String getIndoorPM2p5Level() {
        return indoorPM2p5Level;
    }

    public void setIndoorPM2p5Level(String indoorPM2p5Level) {
        this.indoorPM2p5Level = indoorPM2p5Level;
    }

    public enum ModeEnum{
        MODE_SMART,
        MODE_HARD,
        MODE_SOFT,
        MODE_SLEEP,
        UNKNOWN
    }

    public enum SpeedEnum {
        SPEED_SMART,
        SPEED_NEW,
        SPEED_CLEAN,
        SPEED_SAVE,
        UNKNOWN
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public SpeedEnum getSpeedEnum() {
        return speedEnum;
    }

    public void setSpeedEnum(SpeedEnum speedEnum) {
        this.speedEnum = speedEnum;
    }

    public int getIndoorTemperature() {
        return indoorTemperature;
    }

    public void setIndoorTemperature(int indoorTemperature) {
        this.indoorTemperature = indoorTemperature;
    }

    public int getIndoorHumidity() {
        return indoorHumidity;
    }

    public void setIndoorHumidity(int indoorHumidity) {
        this.indoorHumidity = indoorHumidity;
    }

    public int getIndoorPm25Value() {
        return indoorPm25Value;
    }

    public void setIndoorPm25Value(int indoorPm25Value) {
        this.indoorPm25Value = indoorPm25Value;
    }

    public int getIndoorCo2() {
        return indoorCo2;
    }

    public void setIndoorCo2(int indoorCo2) {
        this.indoorCo2 = indoorCo2;
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    public void disarmCurrentAlarm() {
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null list leaves alarmState unchanged, and so does an empty list, because the loop
        // body never runs.
        if (alarmData != null) {
            // 只看第一条报警
            for (UpAlarm alarm : alarmData) {
                // The first alarm decides alone: named alarmCancel gives false, any other name
                // gives true, and the break below stops the loop before later alarms are read.
                if (alarm.name().equals(ALARM_NO)) {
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
        if(attributeData != null){
            // Every attribute is offered to every analyser; each one checks the name first, so
            // only the matching analyser changes state, and a name no analyser knows is only
            // logged.
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                // 参考属性设置指令设置状态
                if (isXL300AA()) {
                    analysisSpeed(name, value);
                }
                analysisMode(name, value);
                analysisPower(name, value);
                analysisChildLock(name, value);
                analysisAirQuality(name, value);
                analysisIndoorPM25Level(name, value);
                // 主动上报的状态
                analysisIndoorTemperature(name, value);
                analysisIndoorHumidity(name, value);
                analysisPM25Value(name, value);
                analysisCo2(name, value);
            }
        }
    }

    private void analysisIndoorPM25Level(String name, String value) {
        // TextUtils.equals compares null-safely, so a null name simply does not match here.
        if (TextUtils.equals(name, KEY_INDOOR_PM25_LEVEL)) {
            setIndoorPM2p5Level(value);
        }
    }

    private void analysisChildLock(String name, String value) {
        //1.童锁状态
        if (name.equals(KEY_CHILDLOCKSTATUS)) {
            // Locked only when the value is exactly "true"; any other string gives false.
            setLock(value.equals(VALUE_TRUE));
        }
    }

    private void analysisAirQuality(String name, String value) {
        if (name.equals(KEY_AIRQUALITYLEVEL)) {
            setAirQuality(value);
        }
    }

    private void analysisMode(String name, String value) {
        //5.运行模式
        if (name.equals(GROUP_CMD_MODE)) {
            if (value.equals(VALUE_MODE_SMART)) {
                setMode(ModeEnum.MODE_SMART);
            } else if (value.equals(VALUE_MODE_HARD)) {
                setMode(ModeEnum.MODE_HARD);
            } else if (value.equals(VALUE_MODE_SOFT)) {
                setMode(ModeEnum.MODE_SOFT);
            } else if(value.equals(VALUE_MODE_SLEEP)){
                setMode(ModeEnum.MODE_SLEEP);
            }
        }
    }

    private void analysisSpeed(String name, String value) {
        // Same scheme as mode: "0" to "3" map to SMART, NEW, CLEAN and SAVE, and other values
        // change nothing.
        if (name.equals(GROUP_CMD_SPEED_MODE)) {
            if (value.equals(VALUE_SPEED_SMART)) {
                setSpeedEnum(SpeedEnum.SPEED_SMART);
            } else if (value.equals(VALUE_SPEED_NEW)) {
                setSpeedEnum(SpeedEnum.SPEED_NEW);
            } else if (value.equals(VALUE_SPEED_CLEAN)) {
                setSpeedEnum(SpeedEnum.SPEED_CLEAN);
            } else if (value.equals(VALUE_SPEED_SAVE)) {
                setSpeedEnum(SpeedEnum.SPEED_SAVE);
            }
        }
    }

    private void analysisPower(String name, String value) {
        if (name.equals(KEY_CMD_POWER)) {
            // Power is on only when the value is exactly "true".
            setPower(value.equals(VALUE_TRUE));
        }
    }

    private void analysisIndoorTemperature(String name, String value) {
        if (TextUtils.equals(name, KEY_INDOOR_TEMPERATURE)) {
            // The four numeric reports are converted with NumberConert.parseInt and stored as
            // returned, with no scaling.
            setIndoorTemperature(NumberConert.parseInt(value));
        }
    }

    private void analysisIndoorHumidity(String name, String value) {
        if (TextUtils.equals(name, KEY_INDOOR_HUMIDITY)) {
            setIndoorHumidity(NumberConert.parseInt(value));
        }
    }

    private void analysisPM25Value(String name, String value) {
        if (TextUtils.equals(name, KEY_INDOOR_PM25_VALUE)) {
            setIndoorPm25Value(NumberConert.parseInt(value));
        }
    }

    private void analysisCo2(String name, String value) {
        if (TextUtils.equals(name, KEY_CO2_VALUE)) {
            setIndoorCo2(NumberConert.parseInt(value));
        }
    }

    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }


    //设备状态的改变
    @Override
    protected void analysisDeviceStatus() {
        // Checks run in priority order: not READY gives OFFLINE even with an alarm, then an alarm
        // beats power. Example: READY, alarm true, power on gives ALARM; READY, no alarm, power
        // off gives STANDBY.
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

    /**
     * 开关：true 开；false 关
     */
    public void execPower(boolean power, UpOperationCallback<UpStringResult> uiResultCallback) {
        Map<String, String> cmdMap;
        // XL300AA sends its own list, which adds auxHeatingStatus and carries windMode in place of
        // windSpeed.
        if(isXL300AA()){
            cmdMap = xl300ObtainControlAttributeMap();
        } else {
            cmdMap = obtainControlAttributeMap();
        }
        if (power) {
            cmdMap.put(KEY_CMD_POWER, VALUE_TRUE);
        } else {
            cmdMap.put(KEY_CMD_POWER, VALUE_FALSE);
        }
        // The full map is sent; the other entries echo current attribute values, so only the power
        // entry changes.
        execDeviceOperation(GroupName.GROUP_SETTING_ATTRIBUTE, cmdMap, null, uiResultCallback);
    }

    /**
     * "0":智能 "1":速热 "2":强劲 "3":睡眠
     */
    public void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> uiResultCallBack) {
        Map<String, String> cmdMap;
        if(isXL300AA()){
            cmdMap = xl300ObtainControlAttributeMap();
        } else {
            cmdMap = obtainControlAttributeMap();
        }
        // For UNKNOWN the default branch adds nothing, so the command resends the current
        // operationMode unchanged.
        switch (mode) {
            case MODE_SMART:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_SMART);
                break;
            case MODE_HARD:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_HARD);
                break;
            case MODE_SOFT:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_SOFT);
                break;
            case MODE_SLEEP:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_SLEEP);
                break;
            default:
                break;
        }
        Log.logger().info(TAG, "switchMode mode=" + mode + ", arrList=" + cmdMap);
        execDeviceOperation(GroupName.GROUP_SETTING_ATTRIBUTE, cmdMap, null, uiResultCallBack);
    }

    /**
     * "0":智能模式 "1":新风模式 "2":洁净模式  "3":节能模式
     */
    public void execSpeed(int level, UpOperationCallback<UpStringResult> uiResultCallBack) {
        // Always builds the XL300 list, whatever the model flags say.
        Map<String, String> cmdMap = xl300ObtainControlAttributeMap();
        // Example: level 2 puts windMode "2" (VALUE_SPEED_CLEAN); a level outside 0 to 3 leaves
        // windMode at its current value.
        switch (level) {
            case 0:
                cmdMap.put(GROUP_CMD_SPEED_MODE, VALUE_SPEED_SMART);
                break;
            case 1:
                cmdMap.put(GROUP_CMD_SPEED_MODE, VALUE_SPEED_NEW);
                break;
            case 2:
                cmdMap.put(GROUP_CMD_SPEED_MODE, VALUE_SPEED_CLEAN);
                break;
            case 3:
                cmdMap.put(GROUP_CMD_SPEED_MODE, VALUE_SPEED_SAVE);
                break;
            default:break;
        }
        execDeviceOperation(GroupName.GROUP_SETTING_ATTRIBUTE, cmdMap, null, uiResultCallBack);
    }

    private Map<String, String> obtainControlAttributeMap() {
        Map<String, String> attrMap = new LinkedHashMap<>();
        // The map follows the array order because LinkedHashMap keeps insertion order.
        for (String name : GROUP_SETTING_ATTRIBUTE) {
            // outdoorPM2p5Value is always sent as VALUE_1, the string "0", never the device's
            // reported value.
            if (name.equals(KEY_OUTDOORPM2P5VALUE)) {
                attrMap.put(name, VALUE_1);
            } else {
                UpAttribute attr = getAttributeByName(name);
                // Every listed attribute must already be known to the device, because the lookup
                // result is dereferenced without a check.
                String value = attr.value();
                attrMap.put(name, value);
            }
        }
        return attrMap;
    }

    private Map<String, String> xl300ObtainControlAttributeMap() {
        Map<String, String> attrMap = new LinkedHashMap<>();
        // Same as obtainControlAttributeMap, but over the XL300 list.
        for (String name : GROUP_SETTING_ATTRIBUTE_XL300) {
            if (name.equals(KEY_OUTDOORPM2P5VALUE)) {
                attrMap.put(name, VALUE_1);
            } else {
                UpAttribute attr = getAttributeByName(name);
                String value = attr.value();
                attrMap.put(name, value);
            }
        }
        return attrMap;
    }
}
