/*
 * Drives a bath heater through four boolean attributes (power, light, dehumidification and drying)
 * and mirrors their reported values into fields. Each exec method writes String.valueOf(status)
 * into both a command map and an expected map; that spelling matches the TRUE literal setPropties
 * compares against. queryDeviceAttributes and disarmCurrentAlarm each send one command whose key
 * and value are the same constant, and only log the reply. analysisAlarmData and
 * analysisAttributeData feed alarmState and the flags, which analysisDeviceStatus reads to choose
 * OFFLINE, ALARM, RUNNING or STANDBY.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.bathroomlighting;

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
 * 浴霸
 *
 */

public class BathHeater extends UpLegacyDevice implements BathHeaterCommand {

    private static final String TAG = BathHeater.class.getSimpleName();

    private boolean isPowerOn; //电源状态
    private boolean isLightOn; //灯光
    private boolean isDryOn; //干燥
    private boolean isDehumidification; //除湿
    /**
     * Stays false until an alarm list with at least one entry has been parsed; its accessors are
     * private, so no outside caller can read it.
     */
    private boolean alarmState = false; //没有报警

    /**
     * Reported values are compared with this literal, so only an exact lowercase "true" counts as
     * on.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";


    /**
     * 构造函数
     */
    public BathHeater(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * 开关
     *
     * @param status
     * @param callBack
     */
    public void execPower(boolean status, final UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // String.valueOf gives "true" or "false"; for example, status false sends
        // OnOffStatus=false and expects the same value back.
        String opStatus = String.valueOf(status);
        cmdMap.put(BathHeaterCommand.ATTR_POWER, opStatus);
        expectAttributeMap.put(BathHeaterCommand.ATTR_POWER, opStatus);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }
    /**
     * 灯光
     *
     * @param status
     * @param callBack
     */
    public void execLight(boolean status, final UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        String opStatus = String.valueOf(status);
        // Same as execPower, but on ATTR_LIGHTSTATUS.
        cmdMap.put(BathHeaterCommand.ATTR_LIGHTSTATUS, opStatus);
        expectAttributeMap.put(BathHeaterCommand.ATTR_LIGHTSTATUS, opStatus);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }
    /**
     * 除湿
     *
     * @param status
     * @param callBack
     */
    public void execDehumidification(boolean status, final UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        String opStatus = String.valueOf(status);
        // Same as execPower, but on ATTR_DEHUMIDIFICATION.
        cmdMap.put(BathHeaterCommand.ATTR_DEHUMIDIFICATION, opStatus);
        expectAttributeMap.put(BathHeaterCommand.ATTR_DEHUMIDIFICATION, opStatus);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 干燥
     *
     * @param status
     * @param callBack
     */
    public void execDrying(boolean status, final UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        String opStatus = String.valueOf(status);
        // Same as execPower, but on ATTR_DRYING.
        cmdMap.put(BathHeaterCommand.ATTR_DRYING,opStatus);
        expectAttributeMap.put(BathHeaterCommand.ATTR_DRYING,opStatus);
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
        // Key and value are both ATTR_GETALLPROPERTY, and no expected map is passed to this
        // overload.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(BathHeaterCommand.ATTR_GETALLPROPERTY, BathHeaterCommand.ATTR_GETALLPROPERTY);
        // The callback only logs the error and data; it stores nothing and notifies no caller.
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            public void invoke(UpStringResult obj) {
                Log.logger().info(TAG, "queryDeviceAttributes result = "  + obj.getError()  +  ":" + obj.getData());
            }
        });
    }

    /**
     * 关闭报警
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Sends ATTR_STOPCURRENTALARM as both key and value. alarmState is not cleared here; it
        // changes only when a new alarm list is parsed.
        cmdMap.put(BathHeaterCommand.ATTR_STOPCURRENTALARM, BathHeaterCommand.ATTR_STOPCURRENTALARM);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            public void invoke(UpStringResult obj) {
                Log.logger().info(TAG, "disarmTheAlarm result = "  + obj.getError()  + ":" + obj.getData());
            }
        });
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
        // Only the first entry decides, because both branches break. A first name equal to
        // KEY_ALARM_NONE clears the alarm, any other first name sets it, and an empty list changes
        // nothing.
        for (UpAlarm attr : alarmData) {
            if (attr.name().equals(KEY_ALARM_NONE)) { //没有报警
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
        if (attrData == null) {
            return;
        }
        for (UpAttribute attr : attrData) {
            String name = attr.name();
            String value = attr.value();
            // Every reported pair is logged before parsing, including names that match no branch.
            Log.logger().info(TAG, "name=" + name + ",value=" + value);
            setPropties(name, value);
        }
    }

    private void setPropties(String name, String value) {
        // Only an exact "true" sets a flag, and any other value, null included, clears it. For
        // example, OnOffStatus=1 reads as off. Names such as Aeration, Warmbraw or OffTimer are
        // ignored.
        if ( ATTR_POWER.equals(name)) {
            setPowerOn(TRUE.equals(value) ? true : false);
        }else if(ATTR_LIGHTSTATUS.equals(name)){
            setLightOn(TRUE.equals(value) ? true : false);
        }else if(ATTR_DEHUMIDIFICATION.equals(name)){
            setDehumidification(TRUE.equals(value) ? true : false);
        }else if(ATTR_DRYING.equals(name)){
            setDryOn(TRUE.equals(value) ? true : false);
        }

    }

    //是否有报警
    private boolean isAlarm() {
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
        // The order of the checks sets the priority: a connection that is not READY means OFFLINE
        // before the alarm is looked at, and an alarm outranks power.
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

    public boolean isLightOn() {
        return isLightOn;
    }

    public void setLightOn(boolean lightOn) {
        isLightOn = lightOn;
    }

    public boolean isDryOn() {
        return isDryOn;
    }

    public void setDryOn(boolean dryOn) {
        isDryOn = dryOn;
    }

    public boolean isDehumidification() {
        return isDehumidification;
    }

    public void setDehumidification(boolean dehumidification) {
        isDehumidification = dehumidification;
    }
}
