/*
 * Models one dishwasher model as a legacy device, translating between its string attributes and
 * typed Java state. Attribute and alarm lists handed in by the base class are decoded by
 * analysisAttributeData and analysisAlarmData into the private fields behind the getters. The keys
 * and codes come from DishWashHW4B71U1Command. analysisDeviceStatus combines the connection status
 * with the alarm and power flags those parsers set to give one UpDeviceStatus. The exec methods
 * work the other way: each turns a boolean or a ProgSelection into a one-entry command map and a
 * matching expected-attribute map, then hands both to execDeviceOperation with a shared logging
 * callback.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.dishwashing;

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

public class DishWashHW4B71U1 extends UpLegacyDevice implements DishWashHW4B71U1Command {

    /**
     * True only when the last onOffStatus report was exactly "true"; it alone decides RUNNING
     * versus STANDBY in analysisDeviceStatus.
     */
    private boolean isPower;
    /**
     * Follows runningMode: "1" sets it, "2" clears it, and any other value leaves it as it was.
     */
    private boolean isStart;
    /**
     * Follows washProgStatus "true"/"false"; any other reported value leaves the flag unchanged.
     */
    private boolean isRunning;//是否正在运行
    private boolean isLock;
    /**
     * Parsed from washTemp; becomes 0 when the reported value is null or empty.
     */
    private int temp;
    private int remainTimeHH;
    private int remainTimeMM;

    /**
     * Null until the first washProg attribute arrives; after that it always holds a constant, with
     * NONE for code "1" or any unknown code.
     */
    private ProgSelection progSelection;
    /**
     * Set only by analysisAlarmData, and checked before power when the device status is derived.
     */
    private boolean alarmState = false; //默认设备报警状态为false

    private static final String TAG = "DishWashHW4B71U1";

    public DishWashHW4B71U1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);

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

    /**
     * Program choices this class can report; NONE has no washProg code, so execProg sends nothing
     * for it.
     */
    public enum ProgSelection {

        NONE, STRONG, CHINA, FLUSH, DISIN, FRUITS, FAST;
    }

    /**
     * Only the first element counts, so an empty or null list leaves alarmState as it was. A first
     * alarm named alarmCancel clears the flag and any other name sets it, even if alarmCancel
     * appears later in the list.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            // 只看第一条报警
            for (UpAlarm alarm : alarmData) {
                String alarmName = alarm.name();
                if (alarmName.equals(ALARM_CANCEL)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    /**
     * Each attribute is offered to every parser in turn. The parsers own distinct keys, so one
     * attribute updates at most one field. All parsers except setDevicePropties call equals or
     * switch on the value, so a null value for a key they own throws NullPointerException.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {

        if (attributeData != null) {

            for (UpAttribute attribute : attributeData) {

                String attrName = attribute.name();
                String attrValue = attribute.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + attrName + " value = " + attrValue);

                //设置属性
                setDevicePropties(attrName, attrValue);
                //设置电源(启停)
                setDevicePower(attrName, attrValue);
                //设置工作状态(开始/暂停)
                setModeStatus(attrName, attrValue);
                //设置设备模式(强力/快洗/正常...)
                setDeviceMode(attrName, attrValue);
                //设置是否在运行
                setProgRunning(attrName, attrValue);

            }
        }
    }

    private void setProgRunning(String attrName, String attrValue) {

        //设置运行状态
        if (attrName.equals(FUNC_IS_RUNNING)) {
            if (attrValue.equals(VALUE_ON)) {
                setRunning(true);
            } else if (attrValue.equals(VALUE_OFF)) {
                setRunning(false);
            }
        }

    }
    /**
     * Numbers go through Integer.valueOf, so a non-numeric value such as "45C" throws
     * NumberFormatException, which also skips the rest of that attribute batch. A null or empty
     * value gives 0. Example: washTemp "55" sets temp to 55.
     */
    private void setDevicePropties(String attrName, String attrValue) {
        if (attrName.equals(TEMP)) {//温度
            setTemp(attrValue != null && !attrValue.isEmpty() ? Integer.valueOf(attrValue) : 0);
        } else if (attrName.equals(REMAINING_TIMEHH)) {//剩余时间
            // Hours and minutes arrive as separate attributes and are stored as parsed, with no
            // carrying: remainingTimeMM "75" gives getRemainTimeMM() == 75.
            setRemainTimeHH(attrValue != null && !attrValue.isEmpty() ? Integer.valueOf(attrValue) : 0);
        } else if (attrName.equals(REMAINING_TIMEMM)) {
            setRemainTimeMM(attrValue != null && !attrValue.isEmpty() ? Integer.valueOf(attrValue) : 0);
        }
    }

    private void setModeStatus(String attrName, String attrValue) {
        if (attrName.equals(FUNC_RUNNING_MODE)) {
            if (attrValue.equals(VALUE_START)) {
                setStart(true);
            } else if (attrValue.equals(VALUE_PAUSE)) {
                setStart(false);
            }
        }
    }

    /**
     * Unlike the other boolean parsers, any value but "true" means off, so "1" or "" also sets
     * isPower to false.
     */
    private void setDevicePower(String attrName, String attrValue) {
        if (attrName.equals(FUNC_MACHINE_STATE)) {
            if (attrValue.equals(VALUE_ON)) {
                setPower(true);
            } else {
                setPower(false);
            }
        }

    }

    /**
     * Code "1" and any unrecognised code both give NONE, so an unknown program overwrites the
     * previous selection instead of keeping it.
     */
    private void setDeviceMode(String attrName, String attrValue) {
        if (attrName.equals(FUNC_PROG)) {
            switch (attrValue) {
                case "1":
                    setProgSelection(ProgSelection.NONE);
                    break;
                case PROG_STRONG:
                    setProgSelection(ProgSelection.STRONG);
                    break;
                case PROG_CHINA:
                    setProgSelection(ProgSelection.CHINA);
                    break;
                case PROG_FLUSH:
                    setProgSelection(ProgSelection.FLUSH);
                    break;
                case PROG_DISIN:
                    setProgSelection(ProgSelection.DISIN);
                    break;
                case PROG_FRUITS:
                    setProgSelection(ProgSelection.FRUITS);
                    break;
                case PROG_FAST:
                    setProgSelection(ProgSelection.FAST);
                    break;
                default:
                    setProgSelection(ProgSelection.NONE);
                    break;
            }
        }
    }


    /**
     * The priority is offline, then alarm, then power. Any status other than READY gives OFFLINE
     * whatever the flags say. A READY device with no alarm and isPower false becomes STANDBY.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            //离线
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                if (isPower()) {
                    setDeviceStatus(UpDeviceStatus.RUNNING);
                } else {
                    setDeviceStatus(UpDeviceStatus.STANDBY);
                }
            }
        }
    }

    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    public boolean isPower() {
        return this.isPower;
    }

    private void setPower(boolean power) {
        this.isPower = power;
    }


    public boolean isLock() {
        return this.isLock;
    }

    public void setLock(boolean lock) {
        this.isLock = lock;
    }

    public boolean isStart() {
        return this.isStart;
    }

    private void setStart(boolean start) {
        this.isStart = start;
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    public void setRunning(boolean running) {
        this.isRunning = running;
    }

    public int getTemp() {
        return this.temp;
    }

    private void setTemp(int temp) {
        this.temp = temp;
    }

    public int getRemainTimeHH() {
        return remainTimeHH;
    }

    private void setRemainTimeHH(int remainTimeHH) {
        this.remainTimeHH = remainTimeHH;
    }

    public int getRemainTimeMM() {
        return remainTimeMM;
    }

    private void setRemainTimeMM(int remainTimeMM) {
        this.remainTimeMM = remainTimeMM;
    }

    public ProgSelection getProgSelection() {
        return progSelection;
    }

    private void setProgSelection(ProgSelection progSelection) {
        this.progSelection = progSelection;
    }


    /**
     * Shared by all exec methods. It only logs the result at debug level and never touches this
     * object's fields.
     */
    private UpOperationCallback<UpStringResult> callBack = new UpOperationCallback<UpStringResult>() {

        @Override
        public void invoke(UpStringResult upStringResult) {
            Log.logger().debug(TAG, "" + upStringResult);
        }
    };


    /**
     * Sends onOffStatus "true" or "false" and expects the same value back; isPower itself is not
     * changed here.
     */
    public void execPower(boolean isOpen) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (isOpen) {
            cmdMap.put(FUNC_MACHINE_STATE, VALUE_ON);
            expectAttributeMap.put(FUNC_MACHINE_STATE, VALUE_ON);
        } else {
            cmdMap.put(FUNC_MACHINE_STATE, VALUE_OFF);
            expectAttributeMap.put(FUNC_MACHINE_STATE, VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * Start maps to runningMode "1" and pause to "2", each with an identical expected-attribute
     * entry.
     */
    public void execWorkState(boolean isStart) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (isStart) {
            cmdMap.put(FUNC_RUNNING_MODE, VALUE_START);
            expectAttributeMap.put(FUNC_RUNNING_MODE, VALUE_START);
        } else {
            cmdMap.put(FUNC_RUNNING_MODE, VALUE_PAUSE);
            expectAttributeMap.put(FUNC_RUNNING_MODE, VALUE_PAUSE);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }


    /**
     * The command map and expected map always carry the same single washProg code. NONE falls to
     * the default branch and returns without sending. A null argument throws NullPointerException
     * at the switch.
     */
    public void execProg(ProgSelection progSelection) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (progSelection) {
            case STRONG:
                cmdMap.put(FUNC_PROG, PROG_STRONG);
                expectAttributeMap.put(FUNC_PROG, PROG_STRONG);
                break;
            case CHINA:
                cmdMap.put(FUNC_PROG, PROG_CHINA);
                expectAttributeMap.put(FUNC_PROG, PROG_CHINA);
                break;
            case FLUSH:
                cmdMap.put(FUNC_PROG, PROG_FLUSH);
                expectAttributeMap.put(FUNC_PROG, PROG_FLUSH);
                break;
            case DISIN:
                cmdMap.put(FUNC_PROG, PROG_DISIN);
                expectAttributeMap.put(FUNC_PROG, PROG_DISIN);
                break;
            case FRUITS:
                cmdMap.put(FUNC_PROG, PROG_FRUITS);
                expectAttributeMap.put(FUNC_PROG, PROG_FRUITS);
                break;
            case FAST:
                cmdMap.put(FUNC_PROG, PROG_FAST);
                expectAttributeMap.put(FUNC_PROG, PROG_FAST);
                break;
            default:
                return;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);

    }


}
