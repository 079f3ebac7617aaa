/*
 * Models another dishwasher model as a legacy device that decodes string attribute and alarm
 * reports into typed fields and encodes typed requests as commands. analysisAttributeData passes
 * each attribute through six parsers, which cover power, temperature and time, run and start
 * state, child lock and wash program. Program decoding is split across setDeviceMode and
 * setDeviceModeOther. analysisDeviceStatus derives one UpDeviceStatus from the connection, alarm
 * and power state. The exec methods build a one-entry command map, using codes from
 * DishWashHW9B176U1Command, and call execDeviceOperation with a logging callback. Power and
 * work-state commands include expected attributes, while program commands do not.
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

public class DishWashHW9B176U1 extends UpLegacyDevice implements DishWashHW9B176U1Command {

    /**
     * True only when the last onOffStatus report was exactly "true"; analysisDeviceStatus uses it
     * to choose between RUNNING and STANDBY.
     */
    private boolean isPower;
    /**
     * Follows runningMode: "1" sets it, "2" clears it, and other values leave it unchanged.
     */
    private boolean isStart;
    /**
     * Follows laundryCycleStatus "true"/"false"; any other value leaves it unchanged.
     */
    private boolean isRunning;//是否正在运行
    /**
     * Follows childLockStatus "true"/"false", leaves it unchanged on any other value, and can also
     * be written through the public setLock.
     */
    private boolean isLock;
    /**
     * Parsed from washTemp; 0 when the value is null or empty.
     */
    private int temp;
    private int remainTimeHH;
    private int remainTimeMM;

    /**
     * Null until a washProg report arrives. An unknown code later leaves the previous selection in
     * place, because setDeviceModeOther has no default branch.
     */
    private ProgSelection progSelection;
    /**
     * Written only by analysisAlarmData; an active alarm outranks the power state in
     * analysisDeviceStatus.
     */
    private boolean alarmState = false; //默认设备报警状态为false

    private static final String TAG = "DishWashHW9B176U1";

    public DishWashHW9B176U1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);


    }

    /**
     * Every constant has a washProg code, so execProg sends a command for each of them.
     */
    public enum ProgSelection {

        DUOCAN, STRONG, CHINA, FLUSH, DISIN, AUTO, GLASS, SAVE, HUNHE, FRUITS, BABY, FAST;
    }

    /**
     * Only the first element matters, and an empty or null list leaves alarmState untouched. A
     * first entry named alarmCancel clears the flag, and any other name sets it.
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
     * The parsers own distinct keys, so each attribute changes at most one field. Every parser
     * except setDevicePropties calls equals or switches on the value, so a null value for an owned
     * key throws NullPointerException.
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
                //设置电源
                setDevicePower(attrName, attrValue);
                //设置是否在运行
                setProgRunning(attrName, attrValue);
                //设置工作状态(开始/暂停)
                setModeStatus(attrName, attrValue);
                //设置设备模式(强力/快洗/正常...)
                setDeviceMode(attrName, attrValue);
                //儿童锁
                setChildLockStatus(attrName, attrValue);
            }
        }
    }

    private void setChildLockStatus(String attrName, String attrValue) {

        //设置儿童锁
        if (attrName.equals(FUNC_CHILD_LOCK)) {
            if (attrValue.equals(VALUE_ON)) {
                setLock(true);
            } else if (attrValue.equals(VALUE_OFF)) {
                setLock(false);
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
     * A non-numeric value makes Integer.valueOf throw NumberFormatException, which also aborts the
     * rest of that attribute batch. Null or empty gives 0. Example: remainingTimeHH "2" gives
     * getRemainTimeHH() == 2, with minutes held separately and never carried.
     */
    private void setDevicePropties(String attrName, String attrValue) {
        if (attrName.equals(TEMP)) {//温度
            setTemp(attrValue != null && !attrValue.isEmpty() ? Integer.valueOf(attrValue) : 0);
        } else if (attrName.equals(REMAINING_TIMEHH)) {//剩余时间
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

    private void setDevicePower(String attrName, String attrValue) {
        if (attrName.equals(FUNC_MACHINE_STATE)) {
            if (attrValue.equals(VALUE_ON)) {//开机
                setPower(true);
            } else {   //其他值都视为关机
                setPower(false);
            }
        }
    }

    /**
     * Decoding runs in two stages: the five codes here are matched first, and every other code,
     * known or not, falls through to setDeviceModeOther. Example: "14" misses every case here and
     * becomes FRUITS there.
     */
    private void setDeviceMode(String attrName, String attrValue) {
        if (attrName.equals(FUNC_PROG)) {
            switch (attrValue) {
                case PROG_DUOCAN:
                    setProgSelection(ProgSelection.DUOCAN);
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
                default:
                    setDeviceModeOther(attrValue);
                    break;
            }
        }
    }

    /**
     * With no default branch, a code outside both switches, such as "1", leaves progSelection
     * unchanged, so it stays null if nothing was set yet.
     */
    private void setDeviceModeOther(String attrValue){
        switch (attrValue) {
            case PROG_AUTO:
                setProgSelection(ProgSelection.AUTO);
                break;
                case PROG_GLASS:
                    setProgSelection(ProgSelection.GLASS);
                    break;
            case PROG_SAVE:
                setProgSelection(ProgSelection.SAVE);
                break;
            case PROG_HUNHE:
                setProgSelection(ProgSelection.HUNHE);
                break;
            case PROG_FRUITS:
                setProgSelection(ProgSelection.FRUITS);
                break;
            case PROG_BABY:
                setProgSelection(ProgSelection.BABY);
                break;
            case PROG_FAST:
                setProgSelection(ProgSelection.FAST);
                break;
        }
    }

    /**
     * The priority is offline, then alarm, then power. Any connection status other than READY
     * gives OFFLINE. A READY device with no alarm and power on gives RUNNING, even while paused.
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
     * Used by every exec method. It only logs the result at debug level and changes no field.
     */
    private UpOperationCallback<UpStringResult> callBack = new UpOperationCallback<UpStringResult>() {
        @Override
        public void invoke(UpStringResult upStringResult) {
            Log.logger().debug(TAG, "" + upStringResult);
        }
    };

    /**
     * The parameter shadows the isPower field. The field is not touched here and changes only when
     * an onOffStatus report is parsed.
     */
    public void execPower(boolean isPower) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (isPower) {
            cmdMap.put(FUNC_MACHINE_STATE, VALUE_ON);
            expectAttributeMap.put(FUNC_MACHINE_STATE, VALUE_ON);
        } else {
            cmdMap.put(FUNC_MACHINE_STATE, VALUE_OFF);
            expectAttributeMap.put(FUNC_MACHINE_STATE, VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * Start maps to runningMode "1" and pause to "2", and the expected-attribute map holds the
     * same pair.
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
     * Only the command map is filled. The first eight programs are placed directly, and the other
     * four are copied in from addModeCommand. A null argument throws NullPointerException at the
     * switch.
     */
    public void execProg(ProgSelection progSelection) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (progSelection) {
            case DUOCAN:
                cmdMap.put(FUNC_PROG, PROG_DUOCAN);
                break;
            case STRONG:
                cmdMap.put(FUNC_PROG, PROG_STRONG);
                break;
            case CHINA:
                cmdMap.put(FUNC_PROG, PROG_CHINA);
                break;
            case FLUSH:
                cmdMap.put(FUNC_PROG, PROG_FLUSH);
                break;
            case DISIN:
                cmdMap.put(FUNC_PROG, PROG_DISIN);
                break;
            case AUTO:
                cmdMap.put(FUNC_PROG, PROG_AUTO);
                break;
            case GLASS:
                cmdMap.put(FUNC_PROG, PROG_GLASS);
                break;
            case SAVE:
                cmdMap.put(FUNC_PROG, PROG_SAVE);
                break;
            default:
                // Reached only for HUNHE, FRUITS, BABY and FAST, each of which addModeCommand
                // maps, so exactly one washProg entry is copied.
                cmdMap.putAll(addModeCommand(progSelection));
                break;
        }
        // 不带期望属性下发
        execDeviceOperation(null, cmdMap, null, callBack);

    }

    /**
     * Builds a fresh one-entry map for the four programs left over from execProg; any other
     * constant would give an empty map.
     */
    private LinkedHashMap<String, String> addModeCommand(ProgSelection progSelection) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        switch (progSelection) {
            case HUNHE:
                cmdMap.put(FUNC_PROG, PROG_HUNHE);
                break;

            case FRUITS:
                cmdMap.put(FUNC_PROG, PROG_FRUITS);
                break;
            case BABY:
                cmdMap.put(FUNC_PROG, PROG_BABY);
                break;
            case FAST:
                cmdMap.put(FUNC_PROG, PROG_FAST);
                break;
        }
        return cmdMap;
    }
}
