/*
 * Models an air purifier on top of UpLegacyDevice. Incoming attribute and alarm lists are parsed
 * into cached fields and enums, and the exec methods turn user requests into attribute-code
 * commands. analysisAttributeData routes each attribute name to a setter, analysisAlarmData keeps
 * a fixed set of alarm codes, and analysisDeviceStatus derives OFFLINE, ALARM, RUNNING or STANDBY
 * from the connection, the alarm flag and the power flag. Grouped commands for mode, shutdown
 * timer and wind speed first copy the current values of GROUP_CMD_LIST attributes into the shared
 * mCmdMap and mExpectAttributeMap, overwrite the keys they change, then send both maps with
 * "000001". Child lock and health clear those maps and send one key.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.AirPurifierHaierCommand;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 空气净化器
 */

public class AirPurifierHaier extends UpLegacyDevice implements AirPurifierHaierCommand {

    private static final String TAG = AirPurifierHaier.class.getSimpleName();

    /**
     * Recomputed on every non-null alarm list as "at least one recognised alarm code present";
     * analysisDeviceStatus reads it through isAlarm to choose ALARM ahead of RUNNING or STANDBY.
     */
    private boolean alarmState = false; //告警
    /**
     * Set true by analysisAlarmData when a recognised alarm code arrives; it is separate from
     * alarmState, which is what drives the device status.
     */
    private boolean isCheckAlarm; // 是否有告警
    private boolean isPowerOn; // 电源
    private boolean isHealth; // 健康
    private boolean isChildLock; // 儿童锁
    private boolean isShutdownTimer; // 定时器

    /**
     * Stays MODE_OTHER until a 221003 attribute maps to a known mode; execSwitchMode compares
     * against this cached value to skip redundant commands.
     */
    private ModeEnum mode = ModeEnum.MODE_OTHER; // 模式
    private WindSpeedType windSpeedType = WindSpeedType.OTHER; // 风速模式
    private TimeType shutdownTimeType = TimeType.OTHER; // 定时关机类型
    /**
     * Null until the first 62100a attribute is parsed, so callers reading it before any attribute
     * report get null rather than AQL_STATE_OTHER.
     */
    private AirStateEnum aql; // 空气质量
    /**
     * Null until analysisAlarmData first receives a non-null list; afterwards it is replaced, not
     * appended to, on each call.
     */
    private List<UpAlarm> alarmList; // 告警

    /**
     * Scratch map shared by the grouped and single-setting commands; it is cleared at the start of
     * each command and holds the attribute values the command expects the device to report
     * afterwards.
     */
    private Map<String, String> mExpectAttributeMap = new HashMap<>();
    /**
     * Insertion order is kept, so keys copied by initGroupCmd stay in GROUP_CMD_LIST order, and
     * overwriting one of them keeps its slot; excluded keys that are added afterwards go to the
     * end.
     */
    private Map<String, String> mCmdMap = new LinkedHashMap<>();

    private String temperature = null; // 温度
    private String humidity = null; // 湿度
    /**
     * Minus one means no 62100d value has been received yet; an empty reported value becomes 0
     * through getIntValue.
     */
    private int voc = -1; // voc -- VOC指空气中的挥发性有机物
    /**
     * Minus one until a 62100b attribute is parsed, which lets callers tell "never reported" apart
     * from a reported zero.
     */
    private int pm25 = -1; // pm25 -- 空气中浮游着的直径小于2.5微米的极细微粒、所以又叫PM2.5
    private int formaldehyde; // 甲醛
    private int filterUseTime; // 滤网使用时长
    private int filterStage; // 滤网状态
    /**
     * Only read and written through its accessors in this class; no command path here consults it.
     */
    private boolean isNeedExpectAttribute = false;
    /**
     * Raw 221007 value as reported, also used by setTimerType to pick the shutdown time type.
     */
    private String restHour; //剩余小时
    /**
     * Raw 221008 value as reported; execSwitchShutdownTimer always sends "0" for this key.
     */
    private String restMinute; //剩余分钟

    public AirPurifierHaier(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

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

    public boolean isHealth() {
        return isHealth;
    }

    public void setHealth(boolean health) {
        isHealth = health;
    }

    public boolean isChildLock() {
        return isChildLock;
    }

    public void setChildLock(boolean childLock) {
        isChildLock = childLock;
    }

    public boolean isShutdownTimer() {
        return isShutdownTimer;
    }

    public void setShutdownTimer(boolean shutdownTimer) {
        isShutdownTimer = shutdownTimer;
    }

    public String getTemperature() {
        DecimalFormat df = new DecimalFormat("#.0");
        // Empty or null gives ""; otherwise one decimal place is forced, so "25" becomes "25.0"
        // and "23.46" becomes "23.5". A non-numeric value makes Double.parseDouble throw
        // NumberFormatException.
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

    public int getFilterStage() {
        // Derived from filterUseTime and never from the filterStage field. For example 2500 gives
        // 3, 1900 gives 2, and 1800 or less gives 1, because both comparisons are strict.
        return filterUseTime > 2000 ? 3
                : filterUseTime > 1800 ? 2 : 1;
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

    /**
     * 键入命令，控制电源
     */
    public void execPower(boolean on, UpOperationCallback<UpStringResult> callback) {
        // Local maps are used here, so a power command leaves the shared mCmdMap and
        // mExpectAttributeMap untouched. The attribute code is sent as both key and value: 221001
        // when on is true, 221002 otherwise.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (on) {
            expectAttributeMap.put("221001", "221001");
            cmdMap.put("221001", "221001");
        } else {
            expectAttributeMap.put("221002", "221002");
            cmdMap.put("221002", "221002");
        }
        // A null first argument sends the command alone, unlike the grouped commands that pass
        // "000001" with a full attribute snapshot.
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * 切换模式，同时关闭定时关机
     */
    public void execSwitchMode(final ModeEnum mode, UpOperationCallback<UpStringResult> callback) {
        // Compares against the cached mode; a match reports SUCCESS with empty data and sends
        // nothing.
        if (getMode() == mode) {
            callback.invoke(new UpStringResult(UpDeviceError.SUCCESS, ""));
            return;
        }
        // Copies every current group attribute except 221003 so the grouped command resends the
        // device's other settings unchanged. This clears the shared maps before the switch below
        // runs.
        initGroupCmd(new String[]{"221003"});

        switch (mode) {
            case MODE_AUTO:
                mCmdMap.put("221003", "321001");
                mExpectAttributeMap.put("221003", "321001");
                break;
            case MODE_MANUAL:
                mCmdMap.put("221003", "321000");
                mExpectAttributeMap.put("221003", "321000");
                break;
            case MODE_FASTPURIFY:
                mCmdMap.put("221003", "321009");
                mExpectAttributeMap.put("221003", "321009");
                break;
            case MODE_SLEEP:
                mCmdMap.put("221003", "321002");
                mExpectAttributeMap.put("221003", "321002");
                break;
            // MODE_OTHER ends up here and returns after the shared maps were already refilled,
            // without sending anything or invoking the callback.
            default:
                return;
        }
        // 定时关机未知或开启时将其关闭
        if (mCmdMap.get("22100e") == null
                || mCmdMap.get("22100e").isEmpty()
                || mCmdMap.get("22100e").equals("321000")) {
            mCmdMap.put("22100e", "321001");
            mExpectAttributeMap.put("22100e", "321001");
        }

        // Sends the full snapshot, with the new 221003 mode and possibly a closed timer, as one
        // grouped operation.
        execDeviceOperation("000001", mCmdMap, mExpectAttributeMap, callback);
    }

    /**
     * Left empty; alarm data reaches this class through analysisAlarmData instead.
     */
    @Override
    public void queryDeviceAlarms() {

    }

    /**
     * 获取所有属性值
     */
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The query code is sent as both key and value with no expectation map; the result is only
        // logged, and returned attributes arrive through analysisAttributeData.
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, cmdMap, null, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    /**
     * 解除当前告警
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Same shape as the attribute query: one self-keyed code, no expectation map, and the
        // outcome is only logged.
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, cmdMap, null, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.e(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null list leaves the previous alarmList and alarmState in place; a non-null list
        // always rebuilds both.
        if (alarmData != null) {
            alarmList = new ArrayList<>();
            // Locks on the caller's list while iterating, so code that mutates that list under the
            // same lock cannot change it mid-loop.
            synchronized (alarmData) {
                for (UpAlarm alarm : alarmData) {
                    // Only the eight listed codes count as alarms; any other name is ignored and
                    // does not affect alarmState. Each kept alarm is copied into a new
                    // UpDeviceAlarm.
                    switch (alarm.name()) {
                        case "521003":
                        case "521004":
                        case "521007":
                        case "521008":
                        case "521009":
                        case "52100c":
                        case "52100d":
                        case "52100e":
                            setCheckAlarm(true);
                            alarmList.add(new UpDeviceAlarm(alarm.name(), alarm.value(), alarm.time()));
                            break;
                        default:
                            break;
                    }
                }
            }
            // An empty or fully unrecognised list clears the alarm flag, which lets
            // analysisDeviceStatus fall back to RUNNING or STANDBY.
            setAlarm(!alarmList.isEmpty());
        }
    }

    @Override
    public List<UpAlarm> getAlarmList() {
        return alarmList;
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
        // Attributes are applied in list order, and each name reaches at most one branch. Power
        // uses two separate names whose value must equal the name itself; any other value for
        // those names is ignored.
        if (attributes != null) {
            for (UpAttribute attr : attributes) {
                String name = attr.name();
                String value = attr.value();
                Log.i(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value + ",purifier=" + this);
                if (name.equals("62100a")) {
                    setAirQuality(value);
                } else if (name.equals("221003")) {
                    setMode(value);
                } else if (name.equals("221004")) {
                    setWindSpeed(value);
                } else if (name.equals("621008")) {
                    setTemperature(value);
                } else if (name.equals("621009")) {
                    setHumidity(value);
                } else if (name.equals("62100d")) {
                    // getIntValue maps an empty value to 0 and throws NumberFormatException on
                    // non-integer text, which would stop processing of the remaining attributes.
                    setVoc(getIntValue(value));
                } else if (name.equals("62100b")) {
                    setPm25(getIntValue(value));
                } else if (name.equals("221002")
                        && value.equals("221002")) {
                    setPowerOn(false);
                } else if (name.equals("221001")
                        && value.equals("221001")) {
                    setPowerOn(true);
                } else if (name.equals("22100c")) {
                    // Child lock and health are on only when the value is exactly "321001". Any
                    // other value, including empty, reads as off.
                    setChildLock(getBooleanValue("321001", value));
                } else if (name.equals("22100g")) {
                    setHealth(getBooleanValue("321001", value));
                } else if (name.equals("62100c")) {
                    setFormaldehyde(getIntValue(value));
                } else if (name.equals("22100e")) {
                    // The shutdown timer reads as on only for "321000", the opposite code from
                    // child lock and health.
                    setShutdownTimer(getBooleanValue("321000", value));
                } else if (name.equals("62100f")) {
                    setFilterUseTime(getIntValue(value));
                } else if (name.equals("221007")) {
                    // Rereads 22100e before setTimerType runs, because setTimerType branches on
                    // isShutdownTimer; without this, an hour value processed ahead of its 22100e
                    // entry would use a stale timer flag.
                    UpAttribute attribute = getAttributeByName("22100e");
                    if (attribute != null) {
                        String timerStatus = attribute.value();
                        setShutdownTimer(getBooleanValue("321000", timerStatus));
                    }
                    setTimerType(value);
                    setRestHour(value);
                } else if (name.equals("221008")) {
                    setRestMinute(value);
                } else {
                    Log.d(TAG, "no attr name=" + name + ", and its value is " + value);
                }
            }
        }
    }

    /**
     * Maps the 62100a code to a quality level: 321000 perfect, 321001 good, 321002 mid, 321003
     * bad, 321004 worse, 321005 serious. Anything else is logged and stored as AQL_STATE_OTHER.
     */
    private void setAirQuality(String value) {
        if (value.equals("321003")) {
            setAql(AirStateEnum.AQL_STATE_BAD);
        } else if (value.equals("321001")) {
            setAql(AirStateEnum.AQL_STATE_GOOD);
        } else if (value.equals("321002")) {
            setAql(AirStateEnum.AQL_STATE_MID);
        } else if (value.equals("321000")) {
            setAql(AirStateEnum.AQL_STATE_PERFECT);
        } else if (value.equals("321005")) {
            setAql(AirStateEnum.AQL_STATE_SERIOUS);
        } else if (value.equals("321004")) {
            setAql(AirStateEnum.AQL_STATE_WORSE);
        } else {
            Log.e(TAG, "set air quality, the value is " + value);
            setAql(AirStateEnum.AQL_STATE_OTHER);
        }
    }

    /**
     * The codes match those sent by execSwitchMode. An unknown code resets the cached mode to
     * MODE_OTHER.
     */
    private void setMode(String value) {
        if (value.equals("321001")) {
            setMode(ModeEnum.MODE_AUTO);
        } else if (value.equals("321009")) {
            setMode(ModeEnum.MODE_FASTPURIFY);
        } else if (value.equals("321002")) {
            setMode(ModeEnum.MODE_SLEEP);
        } else if (value.equals("321000")) {
            setMode(ModeEnum.MODE_MANUAL);
        } else {
            setMode(ModeEnum.MODE_OTHER);
        }
    }

    /**
     * Uses the same codes that execSwitchWindSpeed sends. An unknown code is only logged, so the
     * previous windSpeedType is kept rather than set to OTHER.
     */
    private void setWindSpeed(String value) {
        if (value.equals("321000")) {
            setWindSpeedType(WindSpeedType.HIGH);
        } else if (value.equals("321001")) {
            setWindSpeedType(WindSpeedType.MEDIUM);
        } else if (value.equals("321002")) {
            setWindSpeedType(WindSpeedType.LOW);
        } else if (value.equals("321003")) {
            setWindSpeedType(WindSpeedType.MUTE);
        } else if (value.equals("321004")) {
            setWindSpeedType(WindSpeedType.AUTO);
        } else {
            Log.e(TAG, "wind speed is invalid, its is " + value);
        }
    }

    /**
     * When the timer is off, the result is always SHUTDOWN whatever hour arrives. When it is on,
     * only "1", "2", "4" and "8" map to a type, so "3" gives OTHER.
     */
    private void setTimerType(String hour) {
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
            Log.d(TAG, "shutdown timer is closed so don't set the shutdown time");
        }
    }

    private void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    private boolean isAlarm() {
        return alarmState;
    }

    /**
     * 根据连接、告警和电源状态分析设备状态
     */
    @Override
    protected void analysisDeviceStatus() {
        // The checks are in priority order: a non-READY connection wins over an alarm, and an
        // alarm wins over the power flag.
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
     * Empties both shared maps, then for each GROUP_CMD_LIST key not in excludeKeys copies the
     * cached attribute's name and value into both maps. Keys with no cached attribute are skipped,
     * so the snapshot can be partial.
     */
    private void initGroupCmd(String[] excludeKeys) {
        clearMap();
        for (int i = 0; i < GROUP_CMD_LIST.length; i++) {
            if (!hasKey(excludeKeys, GROUP_CMD_LIST[i])) {
                UpAttribute attribute = getAttributeByName(GROUP_CMD_LIST[i]);
                if (attribute != null) {
                    String name = attribute.name();
                    String value = attribute.value();
                    mCmdMap.put(name, value);
                    mExpectAttributeMap.put(name, value);
                }
            }
        }
    }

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
        // Null or empty keys, or an empty key, return false, meaning nothing is excluded.
        if (keys == null || keys.length == 0 || TextUtils.isEmpty(key)) return result;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return true;
            }
        }
        return result;
    }

    /**
     * 键入命令，控制儿童锁
     * <p>
     * true 开启儿童锁
     * false 关闭儿童锁
     */
    public void execChildLock(boolean open, UpOperationCallback<UpStringResult> callback) {
        // A request matching the cached lock state sends nothing and returns without invoking the
        // callback. Otherwise the shared maps are cleared and only 22100c is sent, with no group
        // id.
        if (isChildLock != open) {
            clearMap();
            String s = open ? "321001" : "321000";
            mCmdMap.put("22100c", s);
            mExpectAttributeMap.put("22100c", s);
            execDeviceOperation(null, mCmdMap, mExpectAttributeMap, callback);
        }
    }

    /**
     * 键入命令，控制健康
     * <p>
     * true 开启健康
     * false 关闭健康
     */
    public void execHealth(boolean isOpened, UpOperationCallback<UpStringResult> callback) {
        // Same pattern as execChildLock for 22100g: "321001" on, "321000" off, and nothing is sent
        // when the cached state already matches.
        if (isHealth != isOpened) {
            clearMap();
            String s = isOpened ? "321001" : "321000";
            mCmdMap.put("22100g", s);
            mExpectAttributeMap.put("22100g", s);
            execDeviceOperation(null, mCmdMap, mExpectAttributeMap, callback);
        }
    }

    /**
     * 键入命令，切换定时关机
     * <p>
     * ONE、TWO、FOUR、EIGHT 设置剩余时间为1、2、4、8小时
     * SHUTDOWN 清空剩余小时
     *
     * @param timeType TimeType的值
     */
    public void execSwitchShutdownTimer(TimeType timeType, UpOperationCallback<UpStringResult> callback) {
        // A timeType equal to the cached type reports SUCCESS without sending anything.
        if (getShutdownTimeType() == timeType) {
            callback.invoke(new UpStringResult(UpDeviceError.SUCCESS, ""));
            return;
        }
        String hourValue = "";
        // Sent as "321000" (on) for the hour types; SHUTDOWN sends "321001" (off) with an empty
        // hour value.
        String timerOpenStatus = "321000";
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
            case SHUTDOWN:
                hourValue = "";
                timerOpenStatus = "321001";
                break;
            // OTHER keeps the defaults, which sends an on status with an empty hour.
            default:
                break;
        }
        // The three timer keys are excluded from the snapshot and set explicitly below. For
        // example, TWO sends 22100e=321000, 221007="2" and 221008="0" together with the other
        // group values.
        initGroupCmd(new String[]{"22100e", "221007", "221008"});
        mCmdMap.put("22100e", timerOpenStatus);
        mExpectAttributeMap.put("22100e", timerOpenStatus);
        //设置剩余时间
        mCmdMap.put("221007", hourValue);
        mExpectAttributeMap.put("221007", hourValue);
        mCmdMap.put("221008", "0");
        mExpectAttributeMap.put("221008", "0");
        execDeviceOperation("000001", mCmdMap, mExpectAttributeMap, callback);
    }

    /**
     * 键入命令，切换风速
     * 风速切换与定时关机流程相同
     */
    public void execSwitchWindSpeed(WindSpeedType windSpeedType, UpOperationCallback<UpStringResult> callback) {
        // The cached speed is compared first; a match returns SUCCESS and sends nothing.
        if (getWindSpeedType() == windSpeedType) {
            callback.invoke(new UpStringResult(UpDeviceError.SUCCESS, ""));
            return;
        }
        String speedValue = "";
        switch (windSpeedType) {
            case HIGH:
                speedValue = "321000";
                break;
            case MEDIUM:
                speedValue = "321001";
                break;
            case LOW:
                speedValue = "321002";
                break;
            case MUTE:
                speedValue = "321003";
                break;
            case AUTO:
                speedValue = "321004";
                break;
            // OTHER leaves speedValue empty, and that empty string is still sent for 221004 below.
            default:
                break;
        }
        // Timer, mode and speed are excluded from the snapshot because all three are overwritten:
        // a speed change always turns the timer off and forces manual mode.
        initGroupCmd(new String[]{"22100e", "221003", "221004"});
        //关闭定时关机
        mCmdMap.put("22100e", "321001");
        mExpectAttributeMap.put("22100e", "321001");
        // 设置模式为手动
        mCmdMap.put("221003", "321000");
        mExpectAttributeMap.put("221003", "321000");
        //设置风速
        mCmdMap.put("221004", speedValue);
        mExpectAttributeMap.put("221004", speedValue);
        execDeviceOperation("000001", mCmdMap, mExpectAttributeMap, callback);
    }

    protected int getIntValue(String value) {
        // Empty or null gives 0; any non-integer text throws NumberFormatException from
        // Integer.parseInt.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    protected boolean getBooleanValue(String originValue, String value) {
        // Calls equals on originValue, so a null value simply gives false.
        return originValue.equals(value);
    }

    public enum ModeEnum {
        MODE_AUTO,
        MODE_MANUAL,
        MODE_SLEEP,
        MODE_FASTPURIFY,
        MODE_OTHER,
    }

    public enum WindSpeedType {
        HIGH,
        MEDIUM,
        LOW,
        MUTE,
        AUTO,
        OTHER,
    }

    public enum TimeType {
        ONE,
        TWO,
        FOUR,
        EIGHT,
        SHUTDOWN,
        OTHER,
    }

    public enum AirStateEnum {
        AQL_STATE_PERFECT,
        AQL_STATE_GOOD,
        AQL_STATE_MID,
        AQL_STATE_BAD,
        AQL_STATE_WORSE,
        AQL_STATE_SERIOUS,
        AQL_STATE_OTHER,
    }

}
