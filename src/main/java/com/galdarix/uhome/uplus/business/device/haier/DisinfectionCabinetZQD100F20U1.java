/*
 * Drives one disinfection cabinet model through attribute codes. Each exec method turns a request
 * into a one-entry command map and hands it to the inherited execDeviceOperation, optionally with
 * a map of values the device should report afterwards. For every on/off toggle, 30B002 means on
 * and 30B001 means off. Reports flow back the other way: analysisAttributeData maps incoming codes
 * onto the boolean fields and room mode, and analysisAlarmData sets a private alarm flag.
 * analysisDeviceStatus combines the connection state, that alarm flag and the power flag, so it
 * reflects whatever the two analysis methods last stored.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.DisinfectionCabinetZQD100F20U1Command;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消毒柜
 */

public class DisinfectionCabinetZQD100F20U1 extends UpLegacyDevice implements DisinfectionCabinetZQD100F20U1Command {

    private static final String TAG = DisinfectionCabinetZQD100F20U1.class.getSimpleName();

    // 智能识别 30B001：关闭，30B002：打开
    private boolean isInteligent;
    // 电源状态 30B001：关机状态，30B002：开机状态
    private boolean isPowerOn;
    // 单独上室/单独下室/全柜消毒模式
    private ModeUpDownRoomEnum modeUpDownRoomEnum;
    // 童锁 30B001：解锁，30B002：锁定
    private boolean isLock;
    // 消毒
    private boolean isDisinfection;
    // 烘干
    private boolean isDry;
    // 保温
    private boolean isWarm;
    // 杀菌
    private boolean isSterilization;
    // 强制删除
    private boolean isForceDelete;

    /**
     * Only analysisAlarmData changes this, through setAlarm. Because it starts false, a device
     * that has never reported an alarm counts as not alarming in analysisDeviceStatus.
     */
    private boolean alarmState = false;

    /**
     * Mirrors DisinfectionCabinet1.ModeUpDownRoomEnum but is a distinct type; execUpDownRoomMode
     * and analysisAttributeData translate each constant to and from a value of attribute 20B004.
     */
    public enum ModeUpDownRoomEnum {
        MODE_UP_ON, MODE_DOWN_ON, MODE_UP_DOWN_ON, MODE_UP_DOWN_OFF
    }

    /**
     * Extends UpLegacyDevice directly rather than DisinfectionCabinet1. All flags start false and
     * the mode starts null until the first attribute report arrives.
     */
    public DisinfectionCabinetZQD100F20U1(UpCloudDevice upCloudDevice) {
        super(upCloudDevice);
    }

    public boolean isInteligent() {
        return isInteligent;
    }

    public void setInteligent(boolean inteligent) {
        isInteligent = inteligent;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    /**
     * Null until a 20B004 report with a recognised value arrives or the setter is called.
     */
    public ModeUpDownRoomEnum getModeUpDownRoomEnum() {
        return modeUpDownRoomEnum;
    }

    public void setModeUpDownRoomEnum(ModeUpDownRoomEnum modeUpDownRoomEnum) {
        this.modeUpDownRoomEnum = modeUpDownRoomEnum;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public boolean isDisinfection() {
        return isDisinfection;
    }

    public void setDisinfection(boolean disinfection) {
        isDisinfection = disinfection;
    }

    public boolean isDry() {
        return isDry;
    }

    public void setDry(boolean dry) {
        isDry = dry;
    }

    public boolean isWarm() {
        return isWarm;
    }

    public void setWarm(boolean warm) {
        isWarm = warm;
    }

    public boolean isSterilization() {
        return isSterilization;
    }

    public void setSterilization(boolean sterilization) {
        isSterilization = sterilization;
    }

    public boolean isForceDelete() {
        return isForceDelete;
    }

    public void setForceDelete(boolean forceDelete) {
        isForceDelete = forceDelete;
    }

    /**
     * Every exec method follows this shape: the command map holds the single attribute to write,
     * and the expectation map holds what the device should report once the command takes effect.
     * For on=true this sends 20B000=30B002 and expects 20B000=30B002; on=false uses 30B001 for
     * both.
     */
    public void execPower(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback) {
        final LinkedHashMap<String, String> attrValueMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (on) {// on
            attrValueMap.put("20B000", "30B002");
            expectAttributeMap.put("20B000", "30B002");
        } else {// off
            attrValueMap.put("20B000", "30B001");
            expectAttributeMap.put("20B000", "30B001");
        }
        Log.d(TAG, "[execPower] on=" + on + " cmdMap=" + attrValueMap.toString());

        // With realTimeFeed false the expectations are dropped and execDeviceOperation receives
        // null in their place; the command map itself is still sent.
        if (!realTimeFeed) {
            expectAttributeMap = null;
        }
        // The first argument is null in every exec method of this class, and the caller's callback
        // is handed on unchanged.
        execDeviceOperation(null, attrValueMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * Same pattern as execPower, on attribute 20B00h. Unlike the abstract declaration in
     * DisinfectionCabinet1, it takes no Context.
     */
    public void execInteligent(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback) {
        final LinkedHashMap<String, String> attrValueMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (on) {// on
            attrValueMap.put("20B00h", "30B002");
            expectAttributeMap.put("20B00h", "30B002");
        } else {// off
            attrValueMap.put("20B00h", "30B001");
            expectAttributeMap.put("20B00h", "30B001");
        }
        Log.d(TAG, "[execInteligent] on=" + on + " cmdMap=" + attrValueMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, attrValueMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * Maps each room mode to a value of 20B004. MODE_UP_ON maps to 30B002, MODE_DOWN_ON to 30B003,
     * MODE_UP_DOWN_ON to 30B004 and MODE_UP_DOWN_OFF to 30B001. This is the inverse of the 20B004
     * branch in analysisAttributeData.
     */
    public void execUpDownRoomMode(ModeUpDownRoomEnum modeUpDownRoomEnum, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback) {
        final LinkedHashMap<String, String> attrValueMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // A null mode throws NullPointerException here, because switching on a null enum does so,
        // and nothing is logged or sent.
        switch (modeUpDownRoomEnum) {
            case MODE_UP_ON:
                attrValueMap.put("20B004", "30B002");
                expectAttributeMap.put("20B004", "30B002");
                break;
            case MODE_DOWN_ON:
                attrValueMap.put("20B004", "30B003");
                expectAttributeMap.put("20B004", "30B003");
                break;
            case MODE_UP_DOWN_ON:
                attrValueMap.put("20B004", "30B004");
                expectAttributeMap.put("20B004", "30B004");
                break;
            case MODE_UP_DOWN_OFF:
                attrValueMap.put("20B004", "30B001");
                expectAttributeMap.put("20B004", "30B001");
                break;
            default:
                break;
        }
        Log.d(TAG, "[execUpDownRoomMode] mode=" + modeUpDownRoomEnum.toString() + " cmdMap=" + attrValueMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, attrValueMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * Child lock on 20B002, using the same on and off values as the other toggles.
     */
    public void execLock(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback) {
        final LinkedHashMap<String, String> attrValueMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (on) {// on
            attrValueMap.put("20B002", "30B002");
            expectAttributeMap.put("20B002", "30B002");
        } else {// off
            attrValueMap.put("20B002", "30B001");
            expectAttributeMap.put("20B002", "30B001");
        }
        Log.d(TAG, "[execLock] on=" + on + " cmdMap=" + attrValueMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, attrValueMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * Switching disinfection on writes only 20B00i, yet the expectation map also requires 20B00j
     * (dry), 20B005 (warm) and 20B00k (sterilization) to read 30B001. The other three functions
     * are therefore expected to stop as a side effect. execDry, execWarm and execSterilization
     * apply the same rule from their side. Switching off expects only 20B00i itself.
     */
    public void execDisinfection(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback) {
        final LinkedHashMap<String, String> attrValueMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (on) {// on
            attrValueMap.put("20B00i", "30B002");
            expectAttributeMap.put("20B00i", "30B002");
            // 其它功能关闭
            expectAttributeMap.put("20B00j", "30B001");
            expectAttributeMap.put("20B005", "30B001");
            expectAttributeMap.put("20B00k", "30B001");
        } else {// off
            attrValueMap.put("20B00i", "30B001");
            expectAttributeMap.put("20B00i", "30B001");
        }
        Log.d(TAG, "[execDisinfection] on=" + on + " cmdMap=" + attrValueMap.toString());

        // Nulling the map also discards the three expected off-values added above, so without
        // realTimeFeed nothing about the other functions is checked.
        if (!realTimeFeed) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, attrValueMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * Same mutual exclusion as execDisinfection, with 20B00j as the written attribute and the
     * other three expected off.
     */
    public void execDry(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback) {
        final LinkedHashMap<String, String> attrValueMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (on) {// on
            attrValueMap.put("20B00j", "30B002");
            expectAttributeMap.put("20B00j", "30B002");
            // 其它功能关闭
            expectAttributeMap.put("20B00i", "30B001");
            expectAttributeMap.put("20B005", "30B001");
            expectAttributeMap.put("20B00k", "30B001");
        } else {// off
            attrValueMap.put("20B00j", "30B001");
            expectAttributeMap.put("20B00j", "30B001");
        }
        Log.d(TAG, "[execDry] on=" + on + " cmdMap=" + attrValueMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, attrValueMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * Same mutual exclusion, writing 20B005 and expecting 20B00i, 20B00j and 20B00k off.
     */
    public void execWarm(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback) {
        final LinkedHashMap<String, String> attrValueMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (on) {// on
            attrValueMap.put("20B005", "30B002");
            expectAttributeMap.put("20B005", "30B002");
            // 其它功能关闭
            expectAttributeMap.put("20B00i", "30B001");
            expectAttributeMap.put("20B00j", "30B001");
            expectAttributeMap.put("20B00k", "30B001");
        } else {// off
            attrValueMap.put("20B005", "30B001");
            expectAttributeMap.put("20B005", "30B001");
        }
        Log.d(TAG, "[execWarm] on=" + on + " cmdMap=" + attrValueMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, attrValueMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * Same mutual exclusion, writing 20B00k and expecting 20B00i, 20B00j and 20B005 off.
     */
    public void execSterilization(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback) {
        final LinkedHashMap<String, String> attrValueMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (on) {// on
            attrValueMap.put("20B00k", "30B002");
            expectAttributeMap.put("20B00k", "30B002");
            // 其它功能关闭
            expectAttributeMap.put("20B00i", "30B001");
            expectAttributeMap.put("20B00j", "30B001");
            expectAttributeMap.put("20B005", "30B001");
        } else {// off
            attrValueMap.put("20B00k", "30B001");
            expectAttributeMap.put("20B00k", "30B001");
        }
        Log.d(TAG, "[execSterilization] on=" + on + " cmdMap=" + attrValueMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, attrValueMap, expectAttributeMap, upOperationCallback);
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        // Sends the code 2000ZZ as both key and value through the three-argument
        // execDeviceOperation, with no expectation map. The callback only logs the error and data
        // and stores nothing.
        LinkedHashMap<String, String> stringStringHashMap = new LinkedHashMap<>();
        stringStringHashMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, stringStringHashMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        // Works like queryDeviceAttributes, using the code 2000ZX. It does not touch alarmState,
        // which changes only when analysisAlarmData runs.
        LinkedHashMap<String, String> interceptCommandMap = new LinkedHashMap<>();
        interceptCommandMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, interceptCommandMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.e(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    /**
     * Reads only the first alarm: the name 50B000 clears the flag and any other name sets it, then
     * the loop breaks. A list starting with 50B000 therefore leaves the flag false even if later
     * entries name other alarms. A null or empty list leaves the flag unchanged.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (null != alarmData) {
            // 只看第一条报警
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals("50B000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    /**
     * Applies each reported attribute in list order, so a later entry for the same code overwrites
     * an earlier one. Codes not listed here are ignored. For a known code, a value other than
     * those tested leaves the field unchanged, although the log line still prints the current
     * value.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (null != attributeData) {
            for (UpAttribute attr : attributeData) {
                String attr_name = attr.name();
                String attr_value = attr.value();
                if (attr_name.equals("20B000")) {// 电源状态
                    if (attr_value.equals("30B001")) {// off
                        setPowerOn(false);
                    } else if (attr_value.equals("30B002")) {// on
                        setPowerOn(true);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] isPowerOn=" + isPowerOn());
                } else if (attr_name.equals("20B004")) {// 单独上室/单独下室/全柜消毒模式
                    if (attr_value.equals("30B002")) {// 单独上室
                        setModeUpDownRoomEnum(ModeUpDownRoomEnum.MODE_UP_ON);
                    } else if (attr_value.equals("30B003")) {// 单独下室
                        setModeUpDownRoomEnum(ModeUpDownRoomEnum.MODE_DOWN_ON);
                    } else if (attr_value.equals("30B004")) {// 全柜消毒
                        setModeUpDownRoomEnum(ModeUpDownRoomEnum.MODE_UP_DOWN_ON);
                    } else if (attr_value.equals("30B001")) {// 关闭
                        setModeUpDownRoomEnum(ModeUpDownRoomEnum.MODE_UP_DOWN_OFF);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] ModeUpDownRoomEnum=" + getModeUpDownRoomEnum());
                } else if (attr_name.equals("20B00i")) { // 消毒
                    if (attr_value.equals("30B002")) {// on
                        setDisinfection(true);
                    } else if (attr_value.equals("30B001")) {// off
                        setDisinfection(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] isDisinfection=" + isDisinfection());
                } else if (attr_name.equals("20B00j")) { // 烘干
                    if (attr_value.equals("30B002")) {// on
                        setDry(true);
                    } else if (attr_value.equals("30B001")) {// off
                        setDry(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] isDry=" + isDry());
                } else if (attr_name.equals("20B005")) { // 保温
                    if (attr_value.equals("30B002")) {// on
                        setWarm(true);
                    } else if (attr_value.equals("30B001")) {// off
                        setWarm(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] isWarm=" + isWarm());
                } else if (attr_name.equals("20B00k")) { // 杀菌
                    if (attr_value.equals("30B002")) {// on
                        setSterilization(true);
                    } else if (attr_value.equals("30B001")) {// off
                        setSterilization(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] isSterilization=" + isSterilization());
                } else if (attr_name.equals("20B002")) { // 童锁
                    if (attr_value.equals("30B002")) {// on
                        setLock(true);
                    } else if (attr_value.equals("30B001")) {// off
                        setLock(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] isLock=" + isLock());
                } else if (attr_name.equals("20B00h")) { // 智能识别
                    if (attr_value.equals("30B002")) {// on
                        setInteligent(true);
                    } else if (attr_value.equals("30B001")) {// off
                        setInteligent(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] isInteligent=" + isInteligent());
                }
            }
        }
    }

    /**
     * The alarm flag is reachable only through these private accessors and is not exposed outside
     * the class.
     */
    private void setAlarm(boolean isAlarm) {
        alarmState = isAlarm;
    }

    private boolean isAlarm() {
        return alarmState;
    }

    /**
     * Checks in priority order. A connection that is not READY gives OFFLINE regardless of the
     * flags. Otherwise an alarm gives ALARM, even when powered off, and then power decides between
     * RUNNING and STANDBY. For a READY device with alarmState false and isPowerOn false, the
     * result is STANDBY.
     */
    @Override
    protected void analysisDeviceStatus() {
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
