/*
 * Models a mother-and-baby air purifier on top of UpLegacyDevice. The exec methods turn a boolean
 * into a write of one attribute. The analysis callbacks fold reported attribute and alarm lists
 * into local fields. Each exec method puts the same key and value into a command map and an
 * expected-attribute map, then passes both maps and the caller's callback to execDeviceOperation.
 * analysisAttributeData and analysisAlarmData update the flags, readings and alarm state.
 * analysisDeviceStatus reads power and alarm state to pick OFFLINE, ALARM, RUNNING or STANDBY, so
 * the status reflects whatever lists were parsed last.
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

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 母婴空气净化器
 */

public class AirPurifierMotherBaby extends UpLegacyDevice implements AirPurifierMotherBabyCommand {

    private static final String TAG = AirPurifierMotherBaby.class.getSimpleName();

    /**
     * Starts false, so the device counts as not alarming until an alarm list with at least one
     * entry has been parsed.
     */
    private boolean alarmState = false;
    private boolean isPowerOn;// true:开
    private boolean isAuto;// true:自动 false:手动
    private boolean isSleep;// true:睡眠 false:不在睡眠
    /**
     * Set only from reported attributes; no method in this class sends a child-lock command.
     */
    private boolean isLock; //true 启用童锁 false 不启用童锁
    /**
     * Stored as the raw reported string and stays null until a KEY_PM25 attribute has been parsed.
     */
    private String pm2dot5;   //pm2.5的值
    /**
     * Raw string from the KEY_AIR_QUALITY attribute; nothing here checks that it is one of VALUE_1
     * to VALUE_4.
     */
    private String airQuality; //空气传感器灵敏度   1 低档 2 中档 3 高档 4 自动


    /**
     * 构造函数
     */
    public AirPurifierMotherBaby(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * 控制开关
     *
     * @param status
     * @param callBack
     */
    public void execPower(boolean status, final UpOperationCallback<UpStringResult> callBack) {
        // Both maps get the same pair; for example, status true puts Switch=true in each. They go
        // to execDeviceOperation with a null first argument and the caller's callback.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (status) {
            cmdMap.put(KEY_POWER,VALUE_ON);
            expectAttributeMap.put(KEY_POWER,VALUE_ON);
        } else {
            cmdMap.put(KEY_POWER,VALUE_OFF);
            expectAttributeMap.put(KEY_POWER,VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 控制自动
     *
     * @param isAuto
     * @param callBack
     */
    public void execAuto(boolean isAuto, final UpOperationCallback<UpStringResult> callBack) {
        // Same pattern as execPower, but on KEY_AUTO: false sends auto=false and expects
        // auto=false.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (isAuto) {
            cmdMap.put(KEY_AUTO,VALUE_ON);
            expectAttributeMap.put(KEY_AUTO,VALUE_ON);
        } else {
            cmdMap.put(KEY_AUTO,VALUE_OFF);
            expectAttributeMap.put(KEY_AUTO,VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 控制睡眠
     *
     * @param isSleep
     * @param callBack
     */
    public void execSleep(boolean isSleep, final UpOperationCallback<UpStringResult> callBack) {
        // Same pattern on KEY_SLEEP; the local isSleep field is not changed here, only by a later
        // attribute report.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (isSleep) {
            cmdMap.put(KEY_SLEEP,VALUE_ON);
            expectAttributeMap.put(KEY_SLEEP,VALUE_ON);
        } else {
            cmdMap.put(KEY_SLEEP,VALUE_OFF);
            expectAttributeMap.put(KEY_SLEEP,VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }


    /**
     * 查询报警
     */
    @Override
    public void queryDeviceAlarms() {
    }

    /**
     * 查询属性
     */
    @Override
    public void queryDeviceAttributes() {
    }

    /**
     * 关闭报警
     */
    @Override
    public void disarmCurrentAlarm() {
    }


    /**
     * 解析报警列表
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        //判断是否是有报警
        if (alarmData == null) {
            // A null list leaves the previous alarm state as it was.
            return;
        }
        // Only the first entry decides, because both branches break. [alarmCancel, X] clears the
        // alarm, while [X, alarmCancel] sets it. An empty list changes nothing.
        for (UpAlarm attr : alarmData) {
            if (attr.name().equals(ALARM_NO)) { //没有报警
                setAlarm(false);
                break;
            } else { //有报警
                setAlarm(true);
                break;
            }
        }

    }

    /**
     * 解析属性列表
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attrData) {
        // A null list leaves every field as it was.
        if (attrData == null) {
            return;
        }
        for (UpAttribute attr : attrData) {
            String name = attr.name();
            String value = attr.value();
            // Only the exact string "true" turns a flag on; "false", "TRUE", an empty string or
            // null all give false. Names that match no branch fall through.
            if (name.equals(KEY_POWER)) {
                setPowerOn(VALUE_ON.equals(value) ? true : false);
            } else if (name.equals(KEY_AUTO)) {
                setAuto(VALUE_ON.equals(value) ? true : false);
            } else if (name.equals(KEY_SLEEP)) {
                setSleep(VALUE_ON.equals(value) ? true : false);
            } else if (name.equals(KEY_CHILD_LOCK)) {
                setLock(VALUE_ON.equals(value) ? true : false);
            }
            // Runs for every attribute, including the four flags handled above, which simply match
            // nothing in setPropties.
            setPropties(name, value);
        }
    }

    /**
     * 解析属性
     *
     * @param name
     * @param value
     */
    private void setPropties(String name, String value) {
        // Readings are stored as given, without parsing or a range check; other names are ignored.
        if (name.equals(KEY_PM25)) {
            setPm2dot5(value);
        } else if (name.equals(KEY_AIR_QUALITY)) {
            setAirQuality(value);
        }
    }


    //是否有报警
    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }


    /**
     * 解析设备状态
     */
    @Override
    protected void analysisDeviceStatus() {
        // The order of the checks sets the priority. A connection that is not READY reports
        // OFFLINE even during an alarm, and an alarm outranks power, so a ready, powered device
        // with an alarm shows ALARM.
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

    public String getPm2dot5() {
        return pm2dot5;
    }

    public void setPm2dot5(String pm2dot5) {
        this.pm2dot5 = pm2dot5;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }
}
