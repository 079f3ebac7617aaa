/*
 * Controls one networked device with power, mode, fan speed, sleep, child lock, light and anion
 * settings, and mirrors the readings it reports. Every exec method except execPower first copies
 * the cached values of the GROUP_CMD_LIST keys, overrides the keys it changes, and sends the
 * result as the GRP_CMD_NAME group command. It sends alongside it a map of the attributes expected
 * afterwards. Reported data flows through analysisAttributeData and analysisAlarmData into the
 * fields, and analysisDeviceStatus derives the overall status from connection, alarm and power
 * state. Mode changes read the cached mode code, so combining clean with wet or dry depends on the
 * last reported attributes.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.aircube;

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

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 空气魔灵设备
 */
public class AirCubeHaier extends UpLegacyDevice implements AirCubeHaierCommand {
    private static final String TAG = AirCubeHaier.class.getSimpleName();
    /**
     * Raw mode code last reported, stored before it is mapped to mode; an unrecognised code is
     * kept here while mode becomes MODE_OTHER.
     */
    private String modeStr;

    /**
     * Starts at SPEED_AUTO; a reported speed code that matches none of the six speed values leaves
     * it unchanged.
     */
    private SpeedEnum speedEnum = SpeedEnum.SPEED_AUTO;

    public String getModeStr() {
        return modeStr;
    }

    public void setModeStr(String modeStr) {
        this.modeStr = modeStr;
    }

    /**
     * Fan speeds; analysisAttributeData maps each VALUE_SPEED_* code to one constant and execSpeed
     * maps each constant back to its code.
     */
    public enum SpeedEnum {
        SPEED_AUTO,
        SPEED_STRONG,
        SPEED_HIGH,
        SPEED_MID,
        SPEED_SLOW,
        SPEED_SILENT
    }

    /**
     * MODE_OTHER stands for any mode code setAirCubeMode does not recognise; execMod with it sends
     * the current settings with no mode change.
     */
    public enum ModeEnum {
        MODE_SMART,
        MODE_CLEAN,
        MODE_WET, // 加湿
        MODE_CLEAN_WET, // 清新加湿
        MODE_DRY,   // 除湿
        MODE_CLEAN_DRY,  //  清新除湿
        MODE_WIND, // 换气
        MODE_OTHER

    }

    /**
     * One grade per VALUE_KEY_PM25_* code; proPMLevel does the mapping.
     */
    public enum PMLevel {
        PM_EXCELLENT,
        PM_GOOD,
        PM_LOW_POLLUTE,
        PM_MIDDLE_POLLUTE,
        PM_HIGH_POLLUTE
    }

    private boolean isPowerOn;
    /**
     * Stays MODE_OTHER until a mode attribute arrives.
     */
    private ModeEnum mode = ModeEnum.MODE_OTHER;
    private boolean isSleep;
    private boolean isLock;
    private boolean isLight;
    /**
     * Readings are kept as the raw strings from the attribute list, without parsing.
     */
    private String pm2dot5;
    private String temperature, humidity;
    /**
     * Null until a PM2.5 level attribute with a known code arrives.
     */
    private PMLevel pmLevel;
    private boolean isAnion;
    /**
     * Parsed from decimal strings; each stays 0 until first reported.
     */
    private int filterTime1, filterTime2, filterTime3;

    public SpeedEnum getSpeedEnum() {
        return speedEnum;
    }

    public void setSpeedEnum(SpeedEnum speedEnum) {
        this.speedEnum = speedEnum;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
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

    public boolean isLight() {
        return isLight;
    }

    public void setLight(boolean light) {
        isLight = light;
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

    public PMLevel getPmLevel() {
        return pmLevel;
    }

    public void setPmLevel(PMLevel pmLevel) {
        this.pmLevel = pmLevel;
    }

    public boolean isAnion() {
        return isAnion;
    }

    public void setAnion(boolean anion) {
        isAnion = anion;
    }

    public int getFilterTime1() {
        return filterTime1;
    }

    public void setFilterTime1(int filterTime1) {
        this.filterTime1 = filterTime1;
    }

    public int getFilterTime2() {
        return filterTime2;
    }

    public void setFilterTime2(int filterTime2) {
        this.filterTime2 = filterTime2;
    }

    public int getFilterTime3() {
        return filterTime3;
    }

    public void setFilterTime3(int filterTime3) {
        this.filterTime3 = filterTime3;
    }

    /**
     * Only hands the cloud record and toolkit to the legacy base; the state fields fill in as
     * attributes are analysed.
     */
    public AirCubeHaier(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);

    }


    /**
     * Left empty, so no alarm query is sent from here; the alarm flag in this class is set in
     * analysisAlarmData.
     */
    @Override
    public void queryDeviceAlarms() {
    }

    public void execPower(boolean on, final UpOperationCallback<UpStringResult> callback) {
        // Sends a single ungrouped command (null group name) with either the power-on or the
        // power-off key, each paired with its own value code. Unlike the other exec methods it
        // does not resend the current settings; the expect map simply mirrors the command.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (on) {
            cmdMap.put(KEY_POWER_ON, VALUE_POWER_ON);
            expectAttributeMap.put(KEY_POWER_ON, VALUE_POWER_ON);
        } else {
            cmdMap.put(KEY_POWER_OFF, VALUE_POWER_OFF);
            expectAttributeMap.put(KEY_POWER_OFF, VALUE_POWER_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * (1)智能模式
     * (2)清洁模式
     * (3)加湿模式
     * (4)干燥模式
     * (5)清新加湿
     * (6)清新除湿
     * (7)回风模式
     */
    public void execMod(final ModeEnum modeEnum, final UpOperationCallback<UpStringResult> callBack) {
        // Builds the group command from the current settings plus the new mode. Clean combines
        // with a current wet or dry mode, and wet or dry with a current clean mode, by calling
        // execMod again with the combined mode and returning so only that call sends. The combined
        // cases never recurse, so depth is at most two. Example: cached mode 321001 (clean) and
        // MODE_WET requested leads to a MODE_CLEAN_WET call that sends mode 321003.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (modeEnum) {
            case MODE_SMART:
                assembleModPreCmdMap(cmdMap, expectAttributeMap, VALUE_MODE_SMART);
                break;
            case MODE_CLEAN:
                // getModeCode reads the cached attribute, so this decision uses the last reported
                // mode, not one just sent.
                if (VALUE_MODE_WET.equals(getModeCode())) {
                    execMod(ModeEnum.MODE_CLEAN_WET, callBack);
                    return;
                } else if (VALUE_MODE_DRY.equals(getModeCode())) {
                    execMod(ModeEnum.MODE_CLEAN_DRY, callBack);
                    return;
                } else {
                    assembleModPreCmdMap(cmdMap, expectAttributeMap, VALUE_MODE_CLEAN);
                    break;

                }
            case MODE_WET:
                // The maps filled here are discarded if the check below recurses.
                assembleModPreCmdMap(cmdMap, expectAttributeMap, VALUE_MODE_WET);
                //如果当前是清洁模式，则需要切换为清新加湿模式
                if (VALUE_MODE_CLEAN.equals(getModeCode())) {
                    execMod(ModeEnum.MODE_CLEAN_WET, callBack);
                    return;
                }
                break;
            case MODE_CLEAN_WET:
                assembleModPreCmdMap(cmdMap, expectAttributeMap, VALUE_MODE_CLEAN_WET);
                break;
            case MODE_DRY:
                assembleModPreCmdMap(cmdMap, expectAttributeMap, VALUE_MODE_DRY);
                if (VALUE_MODE_CLEAN.equals(getModeCode())) {
                    execMod(ModeEnum.MODE_CLEAN_DRY, callBack);
                    return;
                }
                break;
            case MODE_CLEAN_DRY:
                assembleModPreCmdMap(cmdMap, expectAttributeMap, VALUE_MODE_CLEAN_DRY);
                break;
            case MODE_WIND:
                assembleModPreCmdMap(cmdMap, expectAttributeMap, VALUE_MODE_WIND);
                break;
            // MODE_OTHER adds nothing, so the snapshot of current settings is sent as is.
            default:
                break;
        }
        execDeviceOperation(GRP_CMD_NAME, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 风速
     */
    public void execSpeed(SpeedEnum speedEnum, final UpOperationCallback<UpStringResult> callBack) {
        // Copies the current settings, then overwrites only the speed key with the code for
        // speedEnum. In a LinkedHashMap an overwritten key keeps its snapshot position, so the
        // order follows GROUP_CMD_LIST; if no speed attribute was cached, the speed key is
        // appended at the end.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        assembleSpeedCmdMap(cmdMap, expectAttributeMap, GROUP_CMD_SPEED);
        switch (speedEnum) {
            case SPEED_AUTO:
                cmdMap.put(GROUP_CMD_SPEED, VALUE_SPEED_AUTO);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_AUTO);
                break;
            case SPEED_STRONG:
                cmdMap.put(GROUP_CMD_SPEED, VALUE_SPEED_STRONG);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_STRONG);
                break;
            case SPEED_MID:
                cmdMap.put(GROUP_CMD_SPEED, VALUE_SPEED_MID);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_MID);
                break;
            case SPEED_HIGH:
                cmdMap.put(GROUP_CMD_SPEED, VALUE_SPEED_HIGH);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_HIGH);
                break;
            case SPEED_SLOW:
                cmdMap.put(GROUP_CMD_SPEED, VALUE_SPEED_SLOW);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_SLOW);
                break;
            case SPEED_SILENT:
                cmdMap.put(GROUP_CMD_SPEED, VALUE_SPEED_SILENT);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_SILENT);
                break;
            default:
                break;
        }
        execDeviceOperation(GRP_CMD_NAME, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * Returns the cached mode code, or null when the device has not reported a mode attribute.
     */
    private String getModeCode() {
        UpAttribute attribute = getAttributeByName(GROUP_CMD_MODE);
        return attribute == null ? null : attribute.value();
    }

    /**
     * 0 关闭睡眠，1 开启睡眠并切换为静音风速
     */
    public void execSleep(int status, final UpOperationCallback<UpStringResult> callBack) {
        // Status 0 writes VALUE_SPEED_AUTO to the sleep key, a code with the same string as
        // VALUE_OFF. Status 1 writes VALUE_ON and also forces the silent speed in both maps. Any
        // other status sends the snapshot with no change.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // KEY_SLEEP matches no case in assembleModPreCmdMap, so this call only copies the current
        // settings.
        assembleModPreCmdMap(cmdMap, expectAttributeMap, KEY_SLEEP);
        // Puts the cached mode in again only when one is known, so a null value never enters the
        // command.
        if (getModeCode() != null) {
            cmdMap.put(GROUP_CMD_MODE, getModeCode());
        }
        switch (status) {
            case 0: //关闭
                cmdMap.put(KEY_SLEEP, VALUE_SPEED_AUTO);
                expectAttributeMap.put(KEY_SLEEP, VALUE_SPEED_AUTO);
                break;
            case 1: //开启
                cmdMap.put(KEY_SLEEP, VALUE_ON);
                cmdMap.put(GROUP_CMD_SPEED, VALUE_SPEED_SILENT);
                expectAttributeMap.put(KEY_SLEEP, VALUE_ON);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_SILENT);
                break;
            default:
                break;
        }
        execDeviceOperation(GRP_CMD_NAME, cmdMap, expectAttributeMap, callBack);
    }

    public void execChildLock(int status, final UpOperationCallback<UpStringResult> callBack) {
        // Follows the same pattern without touching mode or speed: 0 sends VALUE_OFF, 1 sends
        // VALUE_ON, and any other status resends the snapshot only.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        assembleModPreCmdMap(cmdMap, expectAttributeMap, KEY_CMD_SWITCH_CHILD);
        switch (status) {
            case 0:
                cmdMap.put(KEY_CMD_SWITCH_CHILD, VALUE_OFF);
                expectAttributeMap.put(KEY_CMD_SWITCH_CHILD, VALUE_OFF);
                break;
            case 1:
                cmdMap.put(KEY_CMD_SWITCH_CHILD, VALUE_ON);
                expectAttributeMap.put(KEY_CMD_SWITCH_CHILD, VALUE_ON);
                break;
            default:
                break;
        }
        execDeviceOperation(GRP_CMD_NAME, cmdMap, expectAttributeMap, callBack);
    }

    public void execLight(int status, final UpOperationCallback<UpStringResult> callBack) {
        // Uses the LIGHT_VALUE_* codes, whose strings are swapped relative to VALUE_ON and
        // VALUE_OFF: status 1 sends 321000. analysisAttributeData reads them back with the same
        // swap.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        assembleModPreCmdMap(cmdMap, expectAttributeMap, KEY_CMD_SWITCH_LIGHT);
        switch (status) {
            case 0:
                cmdMap.put(KEY_CMD_SWITCH_LIGHT, LIGHT_VALUE_OFF);
                expectAttributeMap.put(KEY_CMD_SWITCH_LIGHT, LIGHT_VALUE_OFF);
                break;
            case 1:
                cmdMap.put(KEY_CMD_SWITCH_LIGHT, LIGHT_VALUE_ON);
                expectAttributeMap.put(KEY_CMD_SWITCH_LIGHT, LIGHT_VALUE_ON);
                break;
            default:
                break;
        }
        execDeviceOperation(GRP_CMD_NAME, cmdMap, expectAttributeMap, callBack);
    }

    public void execFulizi(int status, final UpOperationCallback<UpStringResult> callBack) {
        // The anion key is not in GROUP_CMD_LIST, so it is appended after the snapshot keys; 0
        // sends VALUE_OFF and 1 sends VALUE_ON.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        assembleModPreCmdMap(cmdMap, expectAttributeMap, KEY_CMD_SWITCH_FULIZI);
        switch (status) {
            case 0:
                cmdMap.put(KEY_CMD_SWITCH_FULIZI, VALUE_OFF);
                expectAttributeMap.put(KEY_CMD_SWITCH_FULIZI, VALUE_OFF);
                break;
            case 1:
                cmdMap.put(KEY_CMD_SWITCH_FULIZI, VALUE_ON);
                expectAttributeMap.put(KEY_CMD_SWITCH_FULIZI, VALUE_ON);
                break;
            default:
                break;
        }
        execDeviceOperation(GRP_CMD_NAME, cmdMap, expectAttributeMap, callBack);
    }


    private void assembleSpeedCmdMap(LinkedHashMap<String, String> cmdMap, Map<String, String> expectAttributeMap, String command) {
        // Copies into both maps the cached name and value of every GROUP_CMD_LIST key the device
        // has reported, skipping keys with no attribute.
        for (int i = 0; i < GROUP_CMD_LIST.length; i++) {
            UpAttribute attribute = getAttributeByName(GROUP_CMD_LIST[i]);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                cmdMap.put(name, value);
                expectAttributeMap.put(name, value);

            }
        }
        switch (command) {
            case VALUE_SPEED_AUTO:
                break;
            case VALUE_SPEED_STRONG:
                break;
            case VALUE_SPEED_HIGH:
                break;
            case VALUE_SPEED_MID:
                break;
            case VALUE_SPEED_SLOW:
                break;
            case VALUE_SPEED_SILENT:
                break;
            default:
                break;
        }
    }

    //模式
    private void assembleModPreCmdMap(LinkedHashMap<String, String> cmdMap, Map<String, String> expectAttributeMap, String command) {
        // Copies the cached value of every reported GROUP_CMD_LIST key into both maps, then sets
        // the mode key when command is a mode code. Keys such as KEY_SLEEP or the switch keys
        // match no case and leave just the snapshot. Because the expect map is filled too, every
        // unchanged setting is expected to stay as it was.
        for (int i = 0; i < GROUP_CMD_LIST.length; i++) {
            UpAttribute attribute = getAttributeByName(GROUP_CMD_LIST[i]);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                cmdMap.put(name, value);
                expectAttributeMap.put(name, value);

            }
        }
        switch (command) {
            case GROUP_CMD_SPEED:

                break;
            case VALUE_MODE_SMART:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_SMART);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_SMART);
                // Smart mode fills in auto speed only when the cache has no speed or an empty one;
                // an existing speed is kept.
                if (cmdMap.get(GROUP_CMD_SPEED) == null || cmdMap.get(GROUP_CMD_SPEED).isEmpty()) {
                    cmdMap.put(GROUP_CMD_SPEED, VALUE_SPEED_AUTO);
                    expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_AUTO);
                }
                break;
            case VALUE_MODE_CLEAN:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_CLEAN);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_CLEAN);
                // 清洁模式下风速为空或自动时改为中速
                if (cmdMap.get(GROUP_CMD_SPEED) == null || cmdMap.get(GROUP_CMD_SPEED).equals(VALUE_SPEED_AUTO) || cmdMap.get(GROUP_CMD_SPEED).isEmpty()) {
                    cmdMap.put(GROUP_CMD_SPEED, VALUE_SPEED_MID);
                    expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_MID);
                }
                break;
            case VALUE_MODE_CLEAN_WET:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_CLEAN_WET);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_CLEAN_WET);
                break;
            case VALUE_MODE_WET:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_WET);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_WET);
                break;
            case VALUE_MODE_DRY:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_DRY);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_DRY);
                break;
            case VALUE_MODE_CLEAN_DRY:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_CLEAN_DRY);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_CLEAN_DRY);
                break;
            case VALUE_MODE_WIND:
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_WIND);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_WIND);
                break;
        }

    }

    @Override
    public void queryDeviceAttributes() {
        // Asks for all attributes, with QUERY_ALL_ATTRIBUTE as both key and value and no group.
        // The callback only logs the outcome and updates no field.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG,"queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    /**
     * 消除故障
     */
    @Override
    public void disarmCurrentAlarm() {
        // Sends ALARM_DISMISS as its own key and value. The outcome is logged at error level
        // whether or not it failed, and alarmState is not cleared here; within this class only
        // analysisAlarmData changes it.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ALARM_DISMISS, ALARM_DISMISS);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().error(TAG,"disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }


    /**
     * 故障信息，只看第一条
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Only the first alarm counts: ALARM_NO clears the flag, any other name sets it, and the
        // loop breaks after it. A null or empty list leaves alarmState unchanged.
        if (null != alarmData) {
            for (UpAlarm alarm : alarmData) {
                if(alarm.name().equals(ALARM_NO)) {
                    setAlarm(false);
                }else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    /**
     * 普通属性
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // Walks every reported attribute and updates the matching field; a value that matches none
        // of the expected codes leaves its field as it was. A null list is ignored.
        if (null != attributeData) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                if (name.equals(KEY_CMD_SWITCH_FULIZI)) {
                    if (value.equals(VALUE_ON)) {
                        setAnion(true);
                    } else if(value.equals(VALUE_OFF)){
                        setAnion(false);
                    }
                }else   if (name.equals(KEY_CMD_SWITCH_CHILD)) {
                    if (value.equals(VALUE_ON)) {
                        setLock(true);
                    } else if(value.equals(VALUE_OFF)){
                        setLock(false);
                    }
                }else    if (name.equals(GROUP_CMD_MODE)) {
                    setAirCubeMode(value);
                }
                else if (name.equals(KEY_PM25)) {
                    setPm2dot5(value);
                } else if (name.equals(KEY_POWER_OFF)) {
                    // Power has two keys: an off report only clears isPowerOn and an on report
                    // only sets it, so when both arrive in one list the later one wins.
                    if (value.equals(VALUE_POWER_OFF)) {
                        setPowerOn(false);
                    }
                } else if (name.equals(KEY_POWER_ON)) {
                    if (value.equals(VALUE_POWER_ON)) {
                        setPowerOn(true);
                    }
                } else if (name.equals(KEY_HUMIDITY)) {
                    setHumidity(value);
                } else if (name.equals(KEY_TEMPERATURE)) {
                    setTemperature(value);
                } else if (name.equals(KEY_SLEEP)) {
                    if (value.equals(VALUE_ON)) {
                        setSleep(true);
                    } else if(value.equals(VALUE_OFF)){
                        setSleep(false);
                    }
                } else if (name.equals(KEY_PM25_LEVEL)) {
                    proPMLevel(value);
                } else if (name.equals(KEY_FILTER_TIME1)) {
                    // Empty values are skipped; a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException, which propagates out of this method.
                    if (!TextUtils.isEmpty(value)) {
                        setFilterTime1(Integer.parseInt(value));
                    }
                } else if (name.equals(KEY_FILTER_TIME2)) {
                    if (!TextUtils.isEmpty(value)) {
                        setFilterTime2(Integer.parseInt(value));
                    }
                } else if (name.equals(KEY_FILTER_TIME3)) {
                    if (!TextUtils.isEmpty(value)) {
                        setFilterTime3(Integer.parseInt(value));
                    }
                }else if (name.equals(GROUP_CMD_SPEED)) {
                    if (value.equals(VALUE_SPEED_STRONG)) {
                        setSpeedEnum(SpeedEnum.SPEED_STRONG);
                    } else if(value.equals(VALUE_SPEED_HIGH)){
                        setSpeedEnum(SpeedEnum.SPEED_HIGH);
                    }
                    else if(value.equals(VALUE_SPEED_MID)){
                        setSpeedEnum(SpeedEnum.SPEED_MID);
                    }
                    else if(value.equals(VALUE_SPEED_SLOW)){
                        setSpeedEnum(SpeedEnum.SPEED_SLOW);
                    }
                    else if(value.equals(VALUE_SPEED_SILENT)){
                        setSpeedEnum(SpeedEnum.SPEED_SILENT);
                    }
                    else if(value.equals(VALUE_SPEED_AUTO)){
                        setSpeedEnum(SpeedEnum.SPEED_AUTO);
                    }
                }
                else if (name.equals(KEY_CMD_SWITCH_LIGHT)) {
                    // Light codes are swapped relative to the other switches: 321001 means off.
                    if (value.equals(LIGHT_VALUE_OFF)) {
                        setLight(false);
                    } else if(value.equals(LIGHT_VALUE_ON)){
                        setLight(true);
                    }
                }
            }
        }
    }

    private void setAirCubeMode(String value) {
        // The raw code is stored first, then mapped to ModeEnum; an unknown code gives MODE_OTHER
        // while modeStr keeps the code.
        setModeStr(value);
        if (value.equals(VALUE_MODE_CLEAN)) {
            setMode(ModeEnum.MODE_CLEAN);
        } else if (value.equals(VALUE_MODE_SMART)) {
            setMode(ModeEnum.MODE_SMART);
        } else if (value.equals(VALUE_MODE_WIND)) {
            setMode(ModeEnum.MODE_WIND);
        } else if (value.equals(VALUE_MODE_DRY)) {
            setMode(ModeEnum.MODE_DRY);
        }else if (value.equals(VALUE_MODE_WET)) {
            setMode(ModeEnum.MODE_WET);
        }
        else if(value.equals(VALUE_MODE_CLEAN_DRY)){
            setMode(ModeEnum.MODE_CLEAN_DRY);
        }else if(value.equals(VALUE_MODE_CLEAN_WET)){
            setMode(ModeEnum.MODE_CLEAN_WET);
        }
        else {
            setMode(ModeEnum.MODE_OTHER);
        }
    }

    private void proPMLevel(String value) {
        // An unknown level code leaves pmLevel unchanged, including null before the first known
        // value.
        if (value.equals(VALUE_KEY_PM25_EXCELENT)) {
            setPmLevel(PMLevel.PM_EXCELLENT);
        } else if (value.equals(VALUE_KEY_PM25_GOOD)) {
            setPmLevel(PMLevel.PM_GOOD);
        } else if (value.equals(VALUE_KEY_PM25_LOW_POLLUTE)) {
            setPmLevel(PMLevel.PM_LOW_POLLUTE);
        } else if (value.equals(VALUE_KEY_PM25_MIDDLE_POLLUTE)) {
            setPmLevel(PMLevel.PM_MIDDLE_POLLUTE);
        } else if (value.equals(VALUE_KEY_PM25_HIGH_POLLUTE)) {
            setPmLevel(PMLevel.PM_HIGH_POLLUTE);
        }
    }


    /**
     * Set only by analysisAlarmData and read by analysisDeviceStatus; false until the first alarm
     * report.
     */
    private boolean alarmState = false;
    public boolean isAlarm() {
        return alarmState;
    }
    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Status is chosen in priority order: not READY means OFFLINE, then an alarm, then power.
        // Example: a READY device with the alarm set and power on is ALARM, not RUNNING.
        if(this.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            this.setDeviceStatus(UpDeviceStatus.OFFLINE);
        }
        else if(isAlarm()) {
            this.setDeviceStatus(UpDeviceStatus.ALARM);
        }
        else if(this.isPowerOn()) {
            this.setDeviceStatus(UpDeviceStatus.RUNNING);
        }
        else {
            this.setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }
}
