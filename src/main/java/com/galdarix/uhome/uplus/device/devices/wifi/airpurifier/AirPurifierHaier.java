/*
 * Models a Wi-Fi air purifier on top of UpLegacyDevice. Incoming attribute and alarm lists are
 * parsed into typed fields such as mode, wind speed, air quality, sensor readings, power, lock and
 * timer, and analysisDeviceStatus folds those fields into one device status. User actions go out
 * through execDeviceOperation as a key/value command map paired with a map of expected attribute
 * values. Mode, timer and wind-speed changes are sent as a group command under GROUP_CMD_NAME:
 * initGroupCmd first copies the device's current values for the keys in GROUP_CMD_LIST, and the
 * caller then overwrites only the keys it changes. The shared maps mCmdMap and mExpectAttributeMap
 * are cleared and refilled by each of those methods and by the health and child-lock commands.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.airpurifier;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.uplus.base.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 空气净化器设备
 */

public class AirPurifierHaier extends UpLegacyDevice implements AirPurifierHaierCommand {
    private static final String TAG = AirPurifierHaier.class.getSimpleName();

    /**
     * Set only by analysisAlarmData through setAlarm; true while the last alarm list held at least
     * one recognised alarm, and read by analysisDeviceStatus to choose ALARM.
     */
    private boolean alarmState = false;
    /**
     * Expected attribute values passed alongside mCmdMap; it holds the same keys and values as the
     * command being sent.
     */
    private Map<String, String> mExpectAttributeMap = new HashMap<>();
    /**
     * A LinkedHashMap so keys keep insertion order. Group commands therefore follow GROUP_CMD_LIST
     * order, and keys that initGroupCmd skipped are appended after it. Shared by the exec methods,
     * which clear it before each use.
     */
    private Map<String, String> mCmdMap = new LinkedHashMap<>();
    /**
     * Stays null until analysisAlarmData first receives a non-null list, so getAlarmList can
     * return null before any alarm report arrives.
     */
    private List<UpAlarm> alarmList;

    /**
     * mode,shows the mode of current air purifier
     */
    private ModeEnum mode = ModeEnum.MODE_OTHER;

    /**
     * aql ,air quality level
     */
    private AirStateEnum aql;


    /**
     * power on or not,if true it indicates that AirPurifier is power on,otherwise AirPurifier is power off
     */
    private boolean isPowerOn;


    /**
     * Starts as OTHER until a wind-speed attribute is parsed; execSwitchWindSpeed compares against
     * it to skip a no-op change.
     */
    private WindSpeedType windSpeedType = WindSpeedType.OTHER;

    /**
     * Derived from the timer hour in setTimerType; execSwitchShutdownTimer compares against it to
     * skip a no-op change.
     */
    private TimeType shutdownTimeType = TimeType.OTHER;


    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public AirStateEnum getAql() {
        return aql;
    }

    public void setAql(AirStateEnum aql) {
        this.aql = aql;
    }

    public WindSpeedType getWindSpeedType() {
        return windSpeedType;
    }

    public void setWindSpeedType(WindSpeedType windSpeedType) {
        this.windSpeedType = windSpeedType;
    }

    public TimeType getShutdownTimeType() {
        return shutdownTimeType;
    }

    public void setShutdownTimeType(TimeType shutdownTimeType) {
        this.shutdownTimeType = shutdownTimeType;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    /**
     * health,health mode state,if true it indicates that AirPurifier is health,otherwise AirPurifier is closed
     */
    private boolean isHealth;

    public boolean isHealth() {
        return isHealth;
    }

    public void setHealth(boolean health) {
        isHealth = health;
    }

    /**
     * child lock,child lock state,if true it indicates that the child lock is on,otherwise it is closed
     */
    private boolean isChildLock;

    public boolean isChildLock() {
        return isChildLock;
    }

    public void setChildLock(boolean childLock) {
        isChildLock = childLock;
    }

    /**
     * 定时关机Status
     */
    private boolean isShutdownTimer;


    public boolean isShutdownTimer() {
        return isShutdownTimer;
    }

    public void setShutdownTimer(boolean shutdownTimer) {
        isShutdownTimer = shutdownTimer;
    }

    /**
     * 温度
     */
    private String temperature;

    /**
     * 湿度
     */
    private String humidity;

    /**
     * 甲醛
     */
    private int formaldehyde;

    /**
     * voc
     */
    private int voc = -1;

    /**
     * pm25
     */
    private int pm25 = -1;
    /**
     * 滤网1使用时间
     */
    private int filterUseTime;

    /**
     * getFilterStage computes its result from filterUseTime, so the value stored here does not
     * affect what the getter returns.
     */
    private int filterStage;

    private boolean isNeedExpectAttribute = false;

    /**
     * Raw strings copied from the timer hour and minute attributes, kept as reported and not
     * parsed.
     */
    private String restHour;
    private String restMinute;

    /**
     * analysisAlarmData only ever sets this to true when it sees a recognised alarm; it is not
     * cleared within analysisAlarmData.
     */
    private boolean isCheckAlarm;

    public String getTemperature() {
        // With pattern "#.0" the integer digit is optional and one decimal is forced: "25" gives
        // "25.0", "23.46" gives "23.5", and "0.5" gives ".5". A non-numeric string makes
        // Double.parseDouble throw.
        DecimalFormat df = new DecimalFormat("#.0");
        return TextUtils.isEmpty(temperature) ? "" : df.format(Double.parseDouble(temperature));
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

    public int getVoc() {
        return voc;
    }

    public void setVoc(int voc) {
        this.voc = voc;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getFormaldehyde() {
        return formaldehyde;
    }

    public void setFormaldehyde(int formaldehyde) {
        this.formaldehyde = formaldehyde;
    }

    public int getFilterUseTime() {
        return filterUseTime;
    }

    public void setFilterUseTime(int filterUseTime) {
        this.filterUseTime = filterUseTime;
    }

    /**
     * 滤芯阶段：使用时间 >2000 为 3，>1800 为 2，其余为 1
     */
    public int getFilterStage() {
        // Boundary values: 1800 gives 1, 1801 gives 2, 2000 gives 2, and 2001 gives 3.
        return filterUseTime > 2000 ?3 :(filterUseTime > 1800 ?2:1);
    }

    public void setFilterStage(int filterStage) {
        this.filterStage = filterStage;
    }

    public boolean isNeedExpectAttribute() {
        return isNeedExpectAttribute;
    }

    public void setNeedExpectAttribute(boolean needExpectAttribute) {
        isNeedExpectAttribute = needExpectAttribute;
    }

    public String getRestHour() {
        return restHour;
    }

    public void setRestHour(String restHour) {
        this.restHour = restHour;
    }

    public String getRestMinute() {
        return restMinute;
    }

    public void setRestMinute(String restMinute) {
        this.restMinute = restMinute;
    }

    public boolean isCheckAlarm() {
        return isCheckAlarm;
    }

    public void setCheckAlarm(boolean checkAlarm) {
        isCheckAlarm = checkAlarm;
    }

    public enum ModeEnum {
        MODE_AUTO,//自动模式
        MODE_MANUAL,  //手动模式
        MODE_SLEEP,  //睡眠模式
        MODE_FASTPURIFY,  //快速净化
        MODE_OTHER;
    }

    /**
     * 空气质量等级
     */
    public enum AirStateEnum {
        AQL_STATE_PERFECT,//优
        AQL_STATE_GOOD,//良
        AQL_STATE_MID,//中
        AQL_STATE_BAD,//差
        AQL_STATE_WORSE,//恶劣
        AQL_STATE_SERIOUS,//严重
        AQL_STATE_OTHER;
    }

    //风量状态
    public enum WindSpeedType {
        HIGH,//高
        MEDIUM,//中
        LOW,//低
        MUTE,//静音
        AUTO,//自动
        OTHER;
    }

    public enum TimeType {
        ONE,//1小时
        TWO,//2小时
        FOUR,//4小时
        EIGHT,//8小时
        SHUTDOWN,//忽略定时器，关机
        OTHER;
    }


    public AirPurifierHaier(final UpCloudDevice cloudDevice,
                            final UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * 电源，点击电源键
     */
    public void execPower(boolean on, UpOperationCallback<UpStringResult> callback) {
        // Each call builds fresh local maps rather than the shared fields, so a power command does
        // not disturb a group command being assembled.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();  // 保证串行发送
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Power on and power off use two different keys. analysisAttributeData mirrors this by
        // checking the name and value pair for each key.
        if (on) { // 设为开机
            expectAttributeMap.put(KEY_POWER_ON, VALUE_POWER_ON);
            cmdMap.put(KEY_POWER_ON, VALUE_POWER_ON); // 开机操作
        } else {
            expectAttributeMap.put(KEY_POWER_OFF, VALUE_POWER_OFF);
            cmdMap.put(KEY_POWER_OFF, VALUE_POWER_OFF); // 关机操作
        }

        execDeviceOperation(null, cmdMap, expectAttributeMap,callback);
    }

    /**
     * 切换工作模式
     */
    public void execSwitchMode(ModeEnum mode, UpOperationCallback<UpStringResult> callback) {
        // Asking for the mode already cached reports success at once and sends nothing.
        if (getMode() == mode) {
            callback.invoke(new UpStringResult(UpDeviceError.SUCCESS, ""));
            return;
        }
        // Copies every other current group value, leaving out KEY_MODE, so the group command
        // resends the device's present state with only the mode changed.
        initGroupCmd(new String[]{KEY_MODE});

        switch (mode) {
            case MODE_AUTO:
                mCmdMap.put(KEY_MODE, VALUE_MODE_AUTO);
                mExpectAttributeMap.put(KEY_MODE, VALUE_MODE_AUTO);
                break;
            case MODE_MANUAL:
                mCmdMap.put(KEY_MODE, VALUE_MODE_MANUAL);
                mExpectAttributeMap.put(KEY_MODE, VALUE_MODE_MANUAL);
                break;
            case MODE_SLEEP:
                mCmdMap.put(KEY_MODE, VALUE_MODE_SLEEP);
                mExpectAttributeMap.put(KEY_MODE, VALUE_MODE_SLEEP);
                break;
            case MODE_FASTPURIFY:
                mCmdMap.put(KEY_MODE, VALUE_MODE_QUICKLY_PURIFY);
                mExpectAttributeMap.put(KEY_MODE, VALUE_MODE_QUICKLY_PURIFY);
                break;
            // MODE_OTHER has no device value, so nothing is sent.
            default:
                return;
        }

        // The copied timer value decides this step. If it is missing, empty or VALUE_TIMER_ON, a
        // mode change also switches the timer off. Because KEY_TIMER was copied by initGroupCmd,
        // this put replaces the value in place, and its position in the order does not change.
        if (mCmdMap.get(KEY_TIMER) == null || mCmdMap.get(KEY_TIMER).isEmpty() || mCmdMap.get(KEY_TIMER).equals(VALUE_TIMER_ON)) {
            mCmdMap.put(KEY_TIMER, VALUE_TIMER_OFF);
            mExpectAttributeMap.put(KEY_TIMER, VALUE_TIMER_OFF);
        }
        execDeviceOperation(GROUP_CMD_NAME, mCmdMap, mExpectAttributeMap,callback);
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
        // The query-all key is used as both key and value, and no expected-attribute map is
        // passed. The result is only logged.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>(); // 保证串行发送
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, cmdMap, null, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "queryDeviceAttributes result = "
                    + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        // Sends the alarm-dismiss instruction in the same way as the attribute query, with no
        // expectation map. The outcome is only written to the error log.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>(); // 保证串行发送
        cmdMap.put(ALARM_DISMISS, ALARM_DISMISS);
        execDeviceOperation(null, cmdMap, null, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().error(TAG, "disarmTheAlarm result = "
                    + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(final List<UpAlarm> alarmData) {
        // A null list leaves alarmList and alarmState as they were. An empty list resets alarmList
        // to empty and clears the alarm state.
        if (alarmData == null) {
            return;
        }
        // A new list is built on every report, so alarms that no longer appear drop out. Callers
        // that already hold the previous list keep their own reference to it.
        alarmList = new ArrayList<>();
        // Locks on the incoming list while iterating, so any other code that locks the same list
        // cannot change it mid-loop.
        synchronized (alarmData) {
            for (UpAlarm alarm : alarmData) {
                // Only these eight alarm names are kept. Other defined alarms, such as
                // VALUE_ALARM_AIR or VALUE_ALARM_FORMALIN, are ignored and do not raise the alarm
                // state.
                switch (alarm.name()) {
                    case VALUE_ALARM_VOC:
                    case VALUE_ALARM_PM:
                    case VALUE_ALARM_MOI:
                    case VALUE_ALARM_TEMP:
                    case VALUE_ALARM_IN:
                    case VALUE_ALARM_UV:
                    case VALUE_ALARM_ANION:
                    case VALUE_ALARM_FILTER:
                        setCheckAlarm(true);
                        // Each kept alarm is rebuilt as an UpDeviceAlarm from its name, value and
                        // time.
                        alarmList.add(new UpDeviceAlarm(alarm.name(), alarm.value(), alarm.time()));
                        break;
                }
            }
        }
        setAlarm(!alarmList.isEmpty());
    }

    @Override
    public List<UpAlarm> getAlarmList() {
        return alarmList;
    }

    @Override
    protected void analysisAttributeData(final List<UpAttribute> attributeData) {
        if (attributeData == null) {
            return;
        }
        // Attributes are applied one by one in list order. A later entry with the same name
        // overwrites an earlier one.
        for (UpAttribute attr : attributeData) {
            String name = attr.name();
            String value = attr.value();

            Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = "
                    + name + " value = " + value + ",purifier=" + this);
            if (name.equals(KEY_AQL)) {
                setAirQuality(value);
            } else if (name.equals(KEY_MODE)) {//模式
                setMode(value);
            } else if (name.equals(KEY_WIND_SPEED)) {//风速
                setWindSpeed(value);
            } else if (name.equals(KEY_TEMPERATURE)) {//室内温度
                setTemperature(value);
            } else if (name.equals(KEY_HUMIDITY)) {//室内湿度
                setHumidity(value);
            } else if (name.equals(KEY_VOC)) {//voc监测
                setVoc(getIntValue(value));
            } else if (name.equals(KEY_PM25)) {//pm2.5监测
                setPm25(getIntValue(value));
            } else if ((name.equals(KEY_POWER_OFF) && value.equals(VALUE_POWER_OFF))) {//关机状态
                setPowerOn(false);
            } else if ((name.equals(KEY_POWER_ON) && value.equals(VALUE_POWER_ON))) {//开机状态
                setPowerOn(true);
            } else if (name.equals(KEY_CHILD_LOCK)) {//童锁
                setChildLock(getBooleanValue(VALUE_CHILD_LOCK_ON, value));
            } else if (name.equals(KEY_HEALTH)) {//智能健康净化
                setHealth(getBooleanValue(VALUE_HEALTH_ON, value));
            } else if (name.equals(KEY_FORMALDEHYDE)) {//甲醛监测
                setFormaldehyde(getIntValue(value));
            } else if (name.equals(KEY_TIMER)) {//定时器状态
                setShutdownTimer(getBooleanValue(VALUE_TIMER_ON, value));
            } else if (name.equals(KEY_FILTER_1)) {//滤网1使用时间
                setFilterUseTime(getIntValue(value));
            } else if (name.equals(KEY_TIMER_HOUR)) { //设置定时器小时
                // Reads the timer switch attribute again before deriving the time type.
                // setTimerType depends on isShutdownTimer, and the hour may be reached in this
                // loop before KEY_TIMER updates that flag.
                UpAttribute attribute = getAttributeByName(KEY_TIMER);
                if (attribute != null) {
                    String timerStatus = attribute.value();
                    setShutdownTimer(getBooleanValue(VALUE_TIMER_ON, timerStatus));
                }
                setTimerType(value);
                setRestHour(value);
            } else if (name.equals(KEY_TIMER_MIN)) { //设置定时器分钟
                setRestMinute(value);
            } else {
                Log.logger().debug(TAG, "no attr name=" + name + ", and its value is " + value);
            }
        }
    }

    private void setAirQuality(String value) {
        // Six known values map to levels. Anything else is logged and stored as AQL_STATE_OTHER,
        // so aql reflects the latest report even when it is unrecognised.
        if (value.equals(VALUE_AQL_BAD)) {
            setAql(AirStateEnum.AQL_STATE_BAD);
        } else if (value.equals(VALUE_AQL_GOOD)) {
            setAql(AirStateEnum.AQL_STATE_GOOD);
        } else if (value.equals(VALUE_AQL_MID)) {
            setAql(AirStateEnum.AQL_STATE_MID);
        } else if (value.equals(VALUE_AQL_PERFECT)) {
            setAql(AirStateEnum.AQL_STATE_PERFECT);
        } else if (value.equals(VALUE_AQL_SERIOUS)) {
            setAql(AirStateEnum.AQL_STATE_SERIOUS);
        } else if (value.equals(VALUE_AQL_WORSE)) {
            setAql(AirStateEnum.AQL_STATE_WORSE);
        } else {
            Log.logger().error(TAG, "set air quality, the value is " + value);
            setAql(AirStateEnum.AQL_STATE_OTHER);
        }
    }

    /**
     * Unrecognised mode values, including the disinfect and fresh-air modes defined in the command
     * constants, become MODE_OTHER.
     */
    private void setMode(String value) {
        if (value.equals(VALUE_MODE_AUTO)) {
            setMode(ModeEnum.MODE_AUTO);
        } else if (value.equals(VALUE_MODE_QUICKLY_PURIFY)) {
            setMode(ModeEnum.MODE_FASTPURIFY);
        } else if (value.equals(VALUE_MODE_SLEEP)) {
            setMode(ModeEnum.MODE_SLEEP);
        } else if (value.equals(VALUE_MODE_MANUAL)) {
            setMode(ModeEnum.MODE_MANUAL);
        } else {
            setMode(ModeEnum.MODE_OTHER);
        }
    }

    private void setWindSpeed(String value) {
        if (value.equals(VALUE_WIND_SPEED_HIGH)) {
            setWindSpeedType(WindSpeedType.HIGH);
        } else if (value.equals(VALUE_WIND_SPEED_MID)) {
            setWindSpeedType(WindSpeedType.MEDIUM);
        } else if (value.equals(VALUE_WIND_SPEED_LOW)) { //低风
            setWindSpeedType(WindSpeedType.LOW);
        } else if (value.equals(VALUE_WIND_SPEED_MUTE)) {
            setWindSpeedType(WindSpeedType.MUTE);
        } else if (value.equals(VALUE_WIND_SPEED_AUTO)) {
            setWindSpeedType(WindSpeedType.AUTO);
        } else {
            // Unlike mode and air quality, an unrecognised speed leaves the previous windSpeedType
            // in place.
            Log.logger().error(TAG, "wind speed is invalid, its is " + value);
        }
    }

    /**
     * 根据定时小时设置定时关机类型
     */
    private void setTimerType(String hour) {
        // Example: with the timer on, "4" gives FOUR and "3" gives OTHER. With the timer off, any
        // hour gives SHUTDOWN.
        if (isShutdownTimer) {
            if ("1".equals(hour)) {
                setShutdownTimeType(TimeType.ONE);
            } else if ("2".equals(hour)) {
                setShutdownTimeType(TimeType.TWO);
            } else if ("4".equals(hour)) {
                setShutdownTimeType(TimeType.FOUR);
            } else if ("8".equals(hour)) {
                setShutdownTimeType(TimeType.EIGHT);
            } else {
                setShutdownTimeType(TimeType.OTHER);
            }
        } else {
            setShutdownTimeType(TimeType.SHUTDOWN);
            Log.logger().debug(TAG, "shutdown timer is closed so don't set the shutdown time");
        }
    }

    /**
     * 设置报警状态
     */
    private void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    /**
     * 设备是否有报警
     */
    public boolean isAlarm() {
        return alarmState;
    }

    /**
     * 设备状态
     * 关机：STANDBY
     * 报警：ALARM
     * 运行：RUNNING
     * 离线：OFFLINE
     */
    @Override
    protected void analysisDeviceStatus() {
        // The checks run in priority order: a non-READY connection means OFFLINE even when an
        // alarm is active, and an alarm outranks the power state.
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

    /**
     * 初始化组合指令集
     */
    private void initGroupCmd(String[] excludeKeys) {
        // Clears both shared maps first so values from an earlier command cannot leak into this
        // one.
        clearMap();
        for (int i = 0; i < GROUP_CMD_LIST.length; i++) {
            if (!hasKey(excludeKeys, GROUP_CMD_LIST[i])) {
                // Only keys the device currently reports are copied. A group key with no attribute
                // is left out of both maps.
                UpAttribute attribute = getAttributeByName(GROUP_CMD_LIST[i]);
                if (attribute != null) {
                    String key = attribute.name();
                    String value = attribute.value();
                    mCmdMap.put(key, value);
                    mExpectAttributeMap.put(key, value);
                }
            }
        }
    }

    /**
     * 当mCmdMap mExpectAttributeMap被使用过后，再使用时，应该清空原来的map
     */
    private void clearMap() {
        if (mCmdMap != null) {
            mCmdMap.clear();
        }

        if (mExpectAttributeMap != null) {
            mExpectAttributeMap.clear();
        }
    }

    private boolean hasKey(String[] keys, String key) {
        boolean result = false;
        // A null or empty exclusion list, or an empty key, counts as no match, so initGroupCmd
        // then copies every key it finds.
        if (keys == null || keys.length == 0 || TextUtils.isEmpty(key)) {
            return false;
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 健康净化
     */
    public void execHealth(boolean isOpened,UpOperationCallback<UpStringResult> callback) {
        // Sends only when the requested state differs from the cached isHealth value. It is a
        // single-key command with no group name.
        if (isHealth != isOpened) {
            clearMap();
            String value;
            if (isOpened) {
                value = VALUE_HEALTH_ON;
            } else {
                value = VALUE_HEALTH_OFF;
            }
            mCmdMap.put(KEY_HEALTH, value);
            mExpectAttributeMap.put(KEY_HEALTH, value);

            execDeviceOperation(null, mCmdMap, mExpectAttributeMap,callback);
        }

    }

    /**
     * 童锁
     */
    public void execChildLock(boolean open,UpOperationCallback<UpStringResult> callback) {
        // Same pattern as execHealth: nothing is sent when the lock already matches, otherwise a
        // single key is sent with its expected value.
        if (isChildLock != open) {
            clearMap();
            String value;
            if (open) {
                value = VALUE_CHILD_LOCK_ON;
            } else {
                value = VALUE_CHILD_LOCK_OFF;
            }
            mCmdMap.put(KEY_CHILD_LOCK, value);
            mExpectAttributeMap.put(KEY_CHILD_LOCK, value);
            execDeviceOperation(null, mCmdMap, mExpectAttributeMap,callback);
        }
    }

    /**
     * 切换定时器的模式
     */
    public void execSwitchShutdownTimer(TimeType timeType, UpOperationCallback<UpStringResult> callback) {
        // A request for the cached time type reports success immediately without sending.
        if (getShutdownTimeType() == timeType) {
            callback.invoke(new UpStringResult(UpDeviceError.SUCCESS, ""));
            return;
        }
        String hourValue = "";
        String timerOpenStatus = VALUE_TIMER_ON;
        switch (timeType) {
            case ONE:
                hourValue = "1";
                break;
            case TWO:
                hourValue = "2";
                break;
            case FOUR:
                hourValue = "4";
                break;
            case EIGHT:
                hourValue = "8";
                break;
            // SHUTDOWN sends an empty hour together with the timer-off value. ONE through EIGHT
            // send the hour as a string with the timer on.
            case SHUTDOWN:
                hourValue = "";
                timerOpenStatus = VALUE_TIMER_OFF;
                break;
            default:
                break;
        }
        // The three timer keys are excluded from copying and then set explicitly. Minutes are
        // always sent as "0", so TWO produces timer on, hour "2", minute "0".
        initGroupCmd(new String[]{KEY_TIMER, KEY_TIMER_HOUR, KEY_TIMER_MIN});
        mCmdMap.put(KEY_TIMER, timerOpenStatus);
        mExpectAttributeMap.put(KEY_TIMER, timerOpenStatus);
        mCmdMap.put(KEY_TIMER_HOUR, hourValue);
        mExpectAttributeMap.put(KEY_TIMER_HOUR, hourValue);
        mCmdMap.put(KEY_TIMER_MIN, "0");
        mExpectAttributeMap.put(KEY_TIMER_MIN, "0");
        execDeviceOperation(GROUP_CMD_NAME, mCmdMap, mExpectAttributeMap,callback);
    }

    /**
     * 切换风速模式
     */
    public void execSwitchWindSpeed(WindSpeedType windSpeedType, UpOperationCallback<UpStringResult> callback) {

        if (getWindSpeedType() == windSpeedType) {
            callback.invoke(new UpStringResult(UpDeviceError.SUCCESS, ""));
            return;
        }
        String speedValue = "";
        switch (windSpeedType) {
            case HIGH:
                speedValue = VALUE_WIND_SPEED_HIGH;
                break;
            case MEDIUM:
                speedValue = VALUE_WIND_SPEED_MID;
                break;
            case LOW:
                speedValue = VALUE_WIND_SPEED_LOW;
                break;
            case MUTE:
                speedValue = VALUE_WIND_SPEED_MUTE;
                break;
            case AUTO:
                speedValue = VALUE_WIND_SPEED_AUTO;
                break;
            default:
                break;
        }
        // A speed change always goes out together with manual mode and the timer switched off, so
        // these three keys are excluded from copying before being set.
        initGroupCmd(new String[]{KEY_TIMER, KEY_MODE, KEY_WIND_SPEED});
        mCmdMap.put(KEY_TIMER, VALUE_TIMER_OFF);
        mExpectAttributeMap.put(KEY_TIMER, VALUE_TIMER_OFF);
        mCmdMap.put(KEY_MODE, VALUE_MODE_MANUAL);
        mExpectAttributeMap.put(KEY_MODE, VALUE_MODE_MANUAL);
        mCmdMap.put(KEY_WIND_SPEED, speedValue);
        mExpectAttributeMap.put(KEY_WIND_SPEED, speedValue);
        execDeviceOperation(GROUP_CMD_NAME, mCmdMap, mExpectAttributeMap,callback);
    }

    protected int getIntValue(final String value) {
        // Null or empty gives 0, for example "35" gives 35. A non-numeric string makes
        // Integer.parseInt throw NumberFormatException, which ends the attribute loop.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }


    protected boolean getBooleanValue(final String originValue, final String value) {
        // True only when value equals the given "on" constant, so any other value, including null,
        // reads as off.
        return originValue.equals(value);
    }

}
