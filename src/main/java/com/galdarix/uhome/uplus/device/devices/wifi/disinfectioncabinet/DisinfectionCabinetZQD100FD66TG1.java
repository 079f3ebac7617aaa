/*
 * Models one disinfection cabinet on top of UpLegacyDevice. The exec methods build an ordered map
 * from attribute code to value and pass it to execDeviceOperation, and the analysis callbacks turn
 * reported attributes and alarms back into cached fields. Those fields (power, mode, intelligent
 * mode, child lock and alarm) are the shared state: analysisDeviceStatus reads them to pick the
 * overall device status, and execSwitchMode reads the cached mode to skip repeat requests. All
 * codes come from the implemented command interface, and one value code can mean different things
 * under different keys, so every parse checks the key first.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet;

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
import com.galdarix.uhome.uplus.base.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DisinfectionCabinetZQD100FD66TG1 extends UpLegacyDevice implements DisinfectionCabinetZQD100FD66TG1Command{
    private static final String TAG = DisinfectionCabinetZQD100FD66TG1.class.getSimpleName();

    /**
     * Mode decoded from the mode attribute; MODE_OTHER stands for any reported mode value other
     * than the disinfect and drying codes.
     */
    public enum ModeEnum {
        /** 消毒 */
        MODE_DISINFECT,
        /** 烘干 */
        MODE_DRYING,
        /** 预留 */
        MODE_OTHER
    }

    private boolean isInteligent;
    private boolean isPowerOn;
    /**
     * Null until the first mode attribute is parsed, so getMode can return null to callers.
     */
    private ModeEnum mode;
    private boolean isLock;
    // 报警状态
    private boolean alarmState = false;

    public DisinfectionCabinetZQD100FD66TG1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /** 智能模式 */
    public boolean isInteligent() {
        return isInteligent;
    }

    public void setInteligent(boolean inteligent) {
        isInteligent = inteligent;
    }

    /** 电源 */
    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public ModeEnum getMode() {
        return mode;
    }

    /** 模式 */
    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public boolean isLock() {
        return isLock;
    }

    /** 童锁 */
    public void setLock(boolean lock) {
        isLock = lock;
    }

    // 电源按钮控制
    public void execPower(boolean status, boolean syncEnable ,UpOperationCallback<UpStringResult> result){
        // arrList is the command to send, and expList is a copy of the same pair passed to
        // execDeviceOperation as its third argument; when syncEnable is false, that argument
        // becomes null instead.
        LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
        Map<String, String> expList = new HashMap<>();
        if(status) {
            arrList.put(KEY_POWER, VALUE_POWER_ON);
            expList.put(KEY_POWER, VALUE_POWER_ON);
        }else{
            arrList.put(KEY_POWER, VALUE_POWER_OFF);
            expList.put(KEY_POWER, VALUE_POWER_OFF);
        }
        if (!syncEnable){
            expList = null;
        }
        // The cached isPowerOn is not touched here; it changes only when analysisAttributeData
        // parses a reported power attribute.
        execDeviceOperation(null, arrList, expList, result);
    }

    // 模式切换
    public void execSwitchMode(DisinfectionCabinetZQD100FD66TG1.ModeEnum mode, boolean syncEnable, UpOperationCallback<UpStringResult> result){
        // Nothing is sent when the cached mode already matches; the callback is then told
        // success. Before any mode report the cached mode is null, so every request goes through.
        if (getMode() == mode){
            if (result != null) {
                result.invoke(new UpStringResult(UpDeviceError.SUCCESS, ""));
            }
            return;
        }
        LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
        Map<String, String> expList = new HashMap<>();
        // Only drying and disinfect map to command codes, and the chosen code goes into both maps,
        // as in execPower.
        switch (mode){
            case MODE_DRYING:
                arrList.put(KEY_MODE, VALUE_MODE_DRYING);
                expList.put(KEY_MODE, VALUE_MODE_DRYING);
                break;
            case MODE_DISINFECT:
                arrList.put(KEY_MODE, VALUE_MODE_DISINFECT);
                expList.put(KEY_MODE, VALUE_MODE_DISINFECT);
                break;
            default:
                break;
        }
        Log.logger().info(TAG,"switchMode mode=" + mode + ", arrList=" + arrList);
        if (!syncEnable){
            expList = null;
        }
        execDeviceOperation(null, arrList, expList, result);
    }

    // 智能模式
    public void execInteligent(boolean status, boolean syncEnable, UpOperationCallback<UpStringResult> result){
        // Same pattern as execPower but on the intelligent key; its on and off codes equal the
        // power codes, so only the key tells the device which feature changes.
        LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
        Map<String, String> expList = new HashMap<>();
        if(status) {
            arrList.put(KEY_INTELLIGENT, VALUE_INTELLIGENT_ON);
            expList.put(KEY_INTELLIGENT, VALUE_INTELLIGENT_ON);
        }else{
            arrList.put(KEY_INTELLIGENT, VALUE_INTELLIGENT_OFF);
            expList.put(KEY_INTELLIGENT, VALUE_INTELLIGENT_OFF);
        }
        if (!syncEnable){
            expList = null;
        }
        execDeviceOperation(null, arrList, expList, result);
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        // The query-all code is sent as both key and value with no expected map, and the callback
        // only logs the error and data.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, map, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        // Same single-entry form with the dismiss code; the outcome is only logged, at error
        // level, and alarmState is not cleared here.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(DISMISS_ALARM, DISMISS_ALARM);
        execDeviceOperation(null, map, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().error(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> listAlarm) {
        // Only the first alarm in the list decides the state: if its name is NO_ALARM the flag
        // clears, otherwise it is set, and both branches break after it. A null or empty list
        // leaves alarmState unchanged. Example: [NO_ALARM, X] clears the flag, while [X, NO_ALARM]
        // sets it.
        if(listAlarm != null){
            for (UpAlarm alarm : listAlarm){
                if(alarm.name().equals(NO_ALARM)){
                    setAlarm(false);
                    break;
                }
                setAlarm(true);
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> listAttribute) {
        if(listAttribute != null) {
            UpAttribute attr = null;
            Iterator<UpAttribute> ite = listAttribute.iterator();
            String key,value;
            // Power, intelligent and lock ignore unrecognized values and keep their cached flag,
            // whereas any mode value that is neither disinfect nor drying becomes MODE_OTHER. Keys
            // not listed are skipped, and a later entry for the same key overwrites an earlier
            // one.
            while (ite.hasNext()) {
                attr = ite.next();
                key = attr.name();
                value = attr.value();
                if(key.equals(KEY_POWER)){
                    if (value.equals(VALUE_POWER_OFF)) {
                        setPowerOn(false);
                    }else if(value.equals(VALUE_POWER_ON)){
                        setPowerOn(true);
                    }
                }else if(key.equals(KEY_MODE)){
                    if (value.equals(VALUE_MODE_DISINFECT)) {
                        setMode(ModeEnum.MODE_DISINFECT);
                    }else if(value.equals(VALUE_MODE_DRYING)){
                        setMode(ModeEnum.MODE_DRYING);
                    }else {
                        setMode(ModeEnum.MODE_OTHER);
                    }
                }else if(key.equals(KEY_INTELLIGENT)){
                    if (value.equals(VALUE_INTELLIGENT_ON)) {
                        setInteligent(true);
                    }else if(value.equals(VALUE_INTELLIGENT_OFF)){
                        setInteligent(false);
                    }
                }else if(key.equals(KEY_LOCK)){
                    if (value.equals(VALUE_LOCK_ON)) {
                        setLock(true);
                    }else if(value.equals(VALUE_LOCK_OFF)){
                        setLock(false);
                    }
                }
            }
        }
    }

    private void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    public boolean isAlarm() {
        return alarmState;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Precedence is offline, then alarm, then power. For example, a READY connection with an
        // active alarm and power on gives ALARM, while READY with no alarm and power off gives
        // STANDBY.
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

}
