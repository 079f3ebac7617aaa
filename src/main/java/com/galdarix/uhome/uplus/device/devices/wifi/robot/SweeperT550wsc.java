/*
 * Models a Wi-Fi robot sweeper whose attribute keys and mode codes come from the implemented
 * SweeperT550wscCommand constants. Query and exec methods put a key/value pair into a map and pass
 * it to execDeviceOperation. Reported alarms and attributes arrive through the analysis methods,
 * which update the cached fields. analysisDeviceStatus then ranks those fields: offline first,
 * then alarm, then running or standby by power. The exec toggles read the cached power and start
 * flags, so they act on the last reported state.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.robot;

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

public class SweeperT550wsc extends UpLegacyDevice implements SweeperT550wscCommand {

    private static final String TAG = SweeperT550wsc.class.getSimpleName();
    private boolean isPowerOn;  //电源
    private boolean isStart;    //开始
    private int workState;      //工作状态
    private int battery;        //电量
    private CleanMode cleanMode;//清洁模式
    private int sweepDirection; //扫地方向
    private int fanState;       //风机状态

    /**
     * Set only from the first reported alarm; false until an alarm report arrives.
     */
    private boolean alarmState = false; //报警状态
    /**
     * Work state codes that isChargingState treats as charging.
     */
    private static final int WORK_STATE_CHARGING = 6;//充电中
    private static final int WORK_STATE_CHARGING_FINISH = 7;//充电完成

    public SweeperT550wsc(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
        invokeDeviceChangeCallback();
    }

    /**
     * Requests all alarms, with the query name as both key and value and no callback.
     */
    @Override
    public void queryDeviceAlarms() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(GET_ALL_ALARM, GET_ALL_ALARM);
        execDeviceOperation(null, map, null);
    }

    /**
     * Same pattern as queryDeviceAlarms, for the full attribute set.
     */
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(GET_All_PROPERTY, GET_All_PROPERTY);
        execDeviceOperation(null, map, null);
    }

    //解除当前的报警.
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        cmdMap.put(ALARM_CANCEL, ALARM_CANCEL);
        // The callback only logs the error and data; alarmState is not cleared here.
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "disarmTheAlarm result = " + result.getError() + 
                        ":" + result.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Only the first entry is examined, because the loop breaks after it. A first entry named
        // alarmCancel clears the alarm, and any other name sets it. An empty list leaves
        // alarmState unchanged.
        if (alarmData != null) {
            Log.logger().debug("[analysisAlarmsData] alarmData=" + alarmData.toString());
            // 只看第一条报警
            for (UpAlarm alm : alarmData) {
                if (alm.name().equals(ALARM_CANCEL)) {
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
        if (attributeData != null) {
            // When the connection is not READY, the reported values are ignored, and cached power,
            // start, battery, direction and fan are reset to off or zero.
            if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
                setDeviceStatus(UpDeviceStatus.OFFLINE);
                setPowerOn(false);
                setStart(false);
                setBattery(0);
                setSweepDirection(0);
                setFanState(0);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
                for (UpAttribute attr : attributeData) {
                    String name = attr.name();
                    String value = attr.value();

                    if (TextUtils.equals(name, KEY_ON_OFF_STATUS)) {
                        // Power is on only for "2"; any other value, including "1", means off.
                        setPowerOn(TextUtils.equals(value, "2"));
                    } else if (TextUtils.equals(name, KEY_WORK_COMMAD)) {
                        // Started only for "1".
                        setStart(TextUtils.equals(value, "1"));
                    } else if(TextUtils.equals(name, KEY_WORK_STATE)) {
                        setWorkState(NumberConert.parseInt(value));
                    } else if (TextUtils.equals(name, KEY_WORK_MODE)) {
                        analysisWorkMode(value);
                    }
                }
            }

        }
    }

    /**
     * Parses the mode code and maps it to CleanMode, e.g. "3" gives ALONG_EDGE. Null or empty text
     * becomes 0, which falls to the default branch and keeps the previous mode. Non-numeric text
     * makes Integer.parseInt throw NumberFormatException.
     */
    private void analysisWorkMode(String value) {
        int mode = 0;
        if (!TextUtils.isEmpty(value)) {
            mode = Integer.parseInt(value);
        }
        switch (mode) {
        case MODE_LEISURE:
            setWorkMode(CleanMode.LEISURE);
            break;
        case MODE_PLANNING:
            setWorkMode(CleanMode.PLANNING);
            break;
        case MODE_ALONG_EDGE:
            setWorkMode(CleanMode.ALONG_EDGE);
            break;
        case MODE_FIXED_POINT:
           setWorkMode(CleanMode.FIXED_POINT);
            break;
        case MODE_MOP_FLOOR:
            setWorkMode(CleanMode.MOP_FLOOR);
            break;
        case MODE_CHANGE:
            setWorkMode(CleanMode.CHANGE);
            break;
        case MODE_MANUAL:
            setWorkMode(CleanMode.MANUAL);
            break;
        case MODE_SINGLE:
            setWorkMode(CleanMode.SINGLE);
            break;
        default : break;

        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // Order matters: a disconnected device shows OFFLINE even with an active alarm, and an
        // alarm hides the running or standby state.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPower()){
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }



    //////////////////////////////////属性接口/////////////////////////////////////////

    public boolean isPower() {
        return isPowerOn;
    }

    public void setPowerOn(boolean isPowerOn) {
        this.isPowerOn = isPowerOn;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    public int getWorkState() {
        return workState;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public CleanMode getWorkMode() {
        return cleanMode;
    }

    public void setWorkMode(CleanMode workMode) {
        this.cleanMode = workMode;
    }

    public int getSweepDirection() {
        return sweepDirection;
    }

    public void setSweepDirection(int sweepDirection) {
        this.sweepDirection = sweepDirection;
    }

    public int getFanState() {
        return fanState;
    }

    public void setFanState(int fanState) {
        this.fanState = fanState;
    }

    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarmState) {
        this.alarmState = alarmState;
    }

    /**
     * True for work state 6 or 7; any other code, such as 0 before the first report, gives false.
     */
    public boolean isChargingState() {
        return workState == WORK_STATE_CHARGING || workState == WORK_STATE_CHARGING_FINISH;
    }
    /**
     * 清洁模式类型
     */
    public enum CleanMode {
        /**
         * 闲暇清扫(随意走)
         */
        LEISURE,
        /**
         * 计划清扫
         */
        PLANNING,
        /**
         * 沿边清扫
         */
        ALONG_EDGE,
        /**
         * 定点清扫
         */
        FIXED_POINT,
        /**
         * 拖地做
         */
        MOP_FLOOR,
        /**
         * 换洗
         */
        CHANGE,
        /**
         * 手动
         */
        MANUAL,
        /**
         * 单次
         */
        SINGLE;
    }

    //////////////////////////////////////////////数据下发///////////////////////////////////////////////////

    /**
     * 开关机
     */
    public void execPower(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        // Toggle: if cached power is on it sends "1", which the parser reads as off; if off it
        // sends "2", the on code.
        cmdMap.put(KEY_ON_OFF_STATUS, isPowerOn ? "1" : "2");
        execDeviceOperation(null, cmdMap, callback);
    }


    /**
     * 开始工作或停止工作
     */
    public void execStart(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        // Toggle: when started it sends "2" to stop, and when stopped it sends "1" to start,
        // matching the "1" check in analysisAttributeData.
        cmdMap.put(KEY_WORK_COMMAD, isStart ? "2" : "1");
        execDeviceOperation(null, cmdMap, callback);
    }

}
