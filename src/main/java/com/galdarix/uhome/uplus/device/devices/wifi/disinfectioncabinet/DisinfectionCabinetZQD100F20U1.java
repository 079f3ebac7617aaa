/*
 * Drives a two-tier cabinet appliance through a legacy device base class. Each exec method builds
 * a command map and, when realTimeFeed is true, a map of the attribute values expected afterwards,
 * then passes both to execDeviceOperation. Reports come back as alarm lists into analysisAlarmData
 * and attribute lists into analysisAttributeData. Those methods match the key and value strings
 * from the command interface and store them in the boolean and enum fields. analysisDeviceStatus
 * then reads the alarm flag and the power field to pick the overall status, so it reflects
 * whatever those fields hold when it runs.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet;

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
 * Implements the command interface only to use its constants without qualification; the state
 * fields below are written both by the private refresh helpers and by the public setters.
 */
public class DisinfectionCabinetZQD100F20U1 extends UpLegacyDevice implements DisinfectionCabinetZQD100F20U1Command {

    private static final String TAG = DisinfectionCabinetZQD100F20U1.class.getSimpleName();

    /**
     * The flags start false and the mode enum starts null until a report for their key is parsed;
     * a report whose value matches none of the expected strings leaves the field as it was.
     */
    private boolean isInteligent;//智能模式是否开启
    private boolean isPowerOn;//电源是否开启
    /**
     * Stays null until an attribute with KEY_MODE_UP_DOWN_ROOM carrying one of the four mode
     * values has been parsed.
     */
    private ModeUpDownRoomEnum modeUpDownRoomEnum;//上下两层开关
    private boolean isLock;//儿童锁
    private boolean isDisinfection;//消毒是否开启
    private boolean isDry;//烘干是否开启
    private boolean isWarm;//保暖是否开启
    private boolean isSterilization;//杀菌是否开启
    /**
     * Only setForceDelete writes this flag, because analysisAttributeData has no branch for
     * KEY_FORCE_DELETE.
     */
    private boolean isForceDelete;//是否强制删除


    /**
     * The getters and setters below read or overwrite the cached fields and send nothing to the
     * device; a later attribute report for the same key overwrites a value set here.
     */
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
     * Mirrors the four values of KEY_MODE_UP_DOWN_ROOM: execUpDownRoomMode maps each constant to
     * its value and refreshModeUpDown maps values back, so a new constant needs a case in both.
     */
    public enum ModeUpDownRoomEnum {
        MODE_UP_ON, MODE_DOWN_ON, MODE_UP_DOWN_ON, MODE_UP_DOWN_OFF
    }

    /**
     * Only forwards to the base class, so every field keeps its default until reports arrive.
     */
    public DisinfectionCabinetZQD100F20U1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * 电源
     *
     * @param on               开启/关闭
     * @param realTimeFeed
     * @param operationCallback
     */
    public void execPower(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> operationCallback) {
        // LinkedHashMap keeps the command keys in insertion order; each exec method puts exactly
        // one key here.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        //构建指令 ： KEY_POWER(值为:20B000) 属于 开关属性 下发指令 开 VALUE_ON(值为:30B002) 关 VALUE_OFF(值为:30B001)
        if (on) {
            cmdMap.put(KEY_POWER, VALUE_ON);
            expectAttributeMap.put(KEY_POWER, VALUE_ON);
        } else {
            cmdMap.put(KEY_POWER, VALUE_OFF);
            expectAttributeMap.put(KEY_POWER, VALUE_OFF);
        }

        Log.logger().debug(TAG, "[execPower] on=" + on + " cmdMap=" + cmdMap.toString());

        // With realTimeFeed false, the expected-attribute map is discarded and null is passed in
        // its place, so only the command map goes out.
        if (!realTimeFeed) {
            expectAttributeMap = null;
        }

        // The caller's callback is passed straight through; isPowerOn is not changed by the result
        // and changes only when a power attribute report is parsed.
        execDeviceOperation(null, cmdMap, expectAttributeMap, operationCallback);
    }

    /**
     * 智能模式
     *
     * @param on                开启/关闭
     * @param realTimeFeed
     * @param operationCallback
     */
    public void execInteligent(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> operationCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Same pattern as execPower, but under KEY_INTELLIGENCE; the expected map mirrors the
        // single command entry.
        if (on) {
            cmdMap.put(KEY_INTELLIGENCE, VALUE_ON);
            expectAttributeMap.put(KEY_INTELLIGENCE, VALUE_ON);
        } else {
            cmdMap.put(KEY_INTELLIGENCE, VALUE_OFF);
            expectAttributeMap.put(KEY_INTELLIGENCE, VALUE_OFF);
        }

        Log.logger().debug(TAG, "[execInteligent] on=" + on + " cmdMap=" + cmdMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }

        execDeviceOperation(null, cmdMap, expectAttributeMap, operationCallback);
    }

    /**
     * 开关 上下层
     *
     * @param modeUpDowEnum     模式
     * @param realTimeFeed
     * @param operationCallback
     */
    public void execUpDownRoomMode(ModeUpDownRoomEnum modeUpDowEnum, boolean realTimeFeed, UpOperationCallback<UpStringResult> operationCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // A null modeUpDowEnum throws NullPointerException at this switch before anything is sent;
        // the default branch adds nothing to either map.
        switch (modeUpDowEnum) {
            //上层模式
            case MODE_UP_ON:
                cmdMap.put(KEY_MODE_UP_DOWN_ROOM, VALUE_MODE_UP_ON);
                expectAttributeMap.put(KEY_MODE_UP_DOWN_ROOM, VALUE_MODE_UP_ON);
                break;
            //下层模式
            case MODE_DOWN_ON:
                cmdMap.put(KEY_MODE_UP_DOWN_ROOM, VALUE_MODE_DOWN_ON);
                expectAttributeMap.put(KEY_MODE_UP_DOWN_ROOM, VALUE_MODE_DOWN_ON);
                break;
            //同开
            case MODE_UP_DOWN_ON:
                cmdMap.put(KEY_MODE_UP_DOWN_ROOM, VALUE_MODE_UP_DOWN_ON);
                expectAttributeMap.put(KEY_MODE_UP_DOWN_ROOM, VALUE_MODE_UP_DOWN_ON);
                break;
            //同关
            case MODE_UP_DOWN_OFF:
                cmdMap.put(KEY_MODE_UP_DOWN_ROOM, VALUE_MODE_UP_DOWN_OFF);
                expectAttributeMap.put(KEY_MODE_UP_DOWN_ROOM, VALUE_MODE_UP_DOWN_OFF);
                break;
            default:
                break;
        }

        Log.logger().debug(TAG, "[execUpDownRoomMode] mode=" + modeUpDowEnum.toString() + " cmdMap=" + cmdMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }

        execDeviceOperation(null, cmdMap, expectAttributeMap, operationCallback);
    }

    /**
     * 儿童锁
     *
     * @param on                开启/关闭
     * @param callback     回调
     */
    public void execLock(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (on) {
            cmdMap.put(KEY_CHILD_LOCK, VALUE_ON);
            expectAttributeMap.put(KEY_CHILD_LOCK, VALUE_ON);
        } else {
            cmdMap.put(KEY_CHILD_LOCK, VALUE_OFF);
            expectAttributeMap.put(KEY_CHILD_LOCK, VALUE_OFF);
        }

        Log.logger().debug(TAG, "[execLock] on=" + on + " cmdMap=" + cmdMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }

        // Unlike the other exec methods, this one wraps the caller's callback: it is invoked first
        // and the result is logged afterwards, so callback must be non-null, and an exception from
        // it skips the log line.
        execDeviceOperation(null, cmdMap, expectAttributeMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                callback.invoke(upStringResult);
                Log.logger().info("execDeviceOperation result=" + upStringResult.toString());
            }
        });
    }

    /**
     * 消毒功能
     *
     * @param on                开启/关闭
     * @param realTimeFeed
     * @param operationCallback
     */
    public void execDisinfection(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> operationCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Turning disinfection on sends only its own key but expects dry, warm and sterilization
        // to read off; execDisinfection(true, true, cb) therefore expects four entries, while
        // turning it off expects just one.
        if (on) {
            cmdMap.put(KEY_DISINFECTION, VALUE_ON);
            expectAttributeMap.put(KEY_DISINFECTION, VALUE_ON);
            expectAttributeMap.put(KEY_DRY, VALUE_OFF);
            expectAttributeMap.put(KEY_WARM, VALUE_OFF);
            expectAttributeMap.put(KEY_STERILIZATION, VALUE_OFF);
        } else {
            cmdMap.put(KEY_DISINFECTION, VALUE_OFF);
            expectAttributeMap.put(KEY_DISINFECTION, VALUE_OFF);
        }

        Log.logger().debug(TAG, "[execDisinfection] on=" + on + " cmdMap=" + cmdMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }

        execDeviceOperation(null, cmdMap, expectAttributeMap, operationCallback);
    }

    /**
     * 烘干功能
     *
     * @param on                开启/关闭
     * @param callback     回调
     */
    public void execDry(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Follows the same exclusive rule as execDisinfection: switching dry on expects
        // disinfection, warm and sterilization off, while switching it off makes no claim about
        // the others.
        if (on) {
            cmdMap.put(KEY_DRY, VALUE_ON);
            expectAttributeMap.put(KEY_DRY, VALUE_ON);
            expectAttributeMap.put(KEY_DISINFECTION, VALUE_OFF);
            expectAttributeMap.put(KEY_WARM, VALUE_OFF);
            expectAttributeMap.put(KEY_STERILIZATION, VALUE_OFF);
        } else {
            cmdMap.put(KEY_DRY, VALUE_OFF);
            expectAttributeMap.put(KEY_DRY, VALUE_OFF);
        }

        Log.logger().debug(TAG, "[execDry] on=" + on + " cmdMap=" + cmdMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }

        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * 开关保暖
     *
     * @param on                开启/关闭
     * @param realTimeFeed
     * @param callback     回调
     */
    public void execWarm(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Switching warm on expects the other three exclusive functions off; switching it off
        // expects only the warm key.
        if (on) {
            cmdMap.put(KEY_WARM, VALUE_ON);
            expectAttributeMap.put(KEY_WARM, VALUE_ON);
            expectAttributeMap.put(KEY_DISINFECTION, VALUE_OFF);
            expectAttributeMap.put(KEY_DRY, VALUE_OFF);
            expectAttributeMap.put(KEY_STERILIZATION, VALUE_OFF);
        } else {
            cmdMap.put(KEY_WARM, VALUE_OFF);
            expectAttributeMap.put(KEY_WARM, VALUE_OFF);
        }

        Log.logger().debug(TAG, "[execWarm] on=" + on + " cmdMap=" + cmdMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * 开关杀菌
     *
     * @param on                开启/关闭
     * @param realTimeFeed
     * @param callback     回调
     */
    public void execSterilization(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Switching sterilization on expects disinfection, dry and warm off;
        // execSterilization(false, false, cb) sends one entry and passes null for the expected
        // map.
        if (on) {
            cmdMap.put(KEY_STERILIZATION, VALUE_ON);
            expectAttributeMap.put(KEY_STERILIZATION, VALUE_ON);
            expectAttributeMap.put(KEY_DISINFECTION, VALUE_OFF);
            expectAttributeMap.put(KEY_DRY, VALUE_OFF);
            expectAttributeMap.put(KEY_WARM, VALUE_OFF);
        } else {
            cmdMap.put(KEY_STERILIZATION, VALUE_OFF);
            expectAttributeMap.put(KEY_STERILIZATION, VALUE_OFF);
        }

        Log.logger().debug(TAG, "[execSterilization] on=" + on + " cmdMap=" + cmdMap.toString());

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Has an empty body, so calling it sends no command.
     */
    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The query code serves as both key and value of the single command entry; no expected map
        // is passed, and the result is only logged and updates no field.
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);//查询所有属性值

        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().debug(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Does not clear alarmState; that flag changes only when analysisAlarmData receives a
        // report.
        cmdMap.put(DISMISS_ALARM, DISMISS_ALARM);//消除报警

        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().error(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    //***************************告警*******************************/
    private boolean alarmState = false;

    /** 只看第一条告警 */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Only the first element decides, because both branches return: NO_ALARM clears the flag
        // and any other name sets it, so [X, NO_ALARM] sets the alarm. A null or empty list leaves
        // alarmState unchanged.
        if (alarmData != null) {
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals(NO_ALARM)) {
                    setAlarm(false);
                    return;
                } else {
                    setAlarm(true);
                    return;
                }
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // Each attribute goes through the first chain (power, mode, disinfection, dry) and then
        // always through refreshOthers (warm, sterilization, child lock, intelligence). The two
        // key sets don't overlap, so each key updates at most one field and unknown keys are
        // ignored. Names, and values of matched keys, must be non-null, or equals throws
        // NullPointerException.
        if (attributeData != null) {
            for (UpAttribute attribute : attributeData) {
                String attrKey = attribute.name();
                String attrValue = attribute.value();

                if (attrKey.equals(KEY_POWER)) {
                    refreshPower(attrValue);
                } else if (attrKey.equals(KEY_MODE_UP_DOWN_ROOM)) {
                    refreshModeUpDown(attrValue);
                } else if (attrKey.equals(KEY_DISINFECTION)) {
                    refreshDisinfection(attrValue);
                } else if (attrKey.equals(KEY_DRY)) {
                    refreshDry(attrValue);
                }
                refreshOthers(attrKey, attrValue);
            }
        }
    }

    /** 计算开关机状态 */
    private void refreshPower(String attrValue) {
        // Values other than VALUE_OFF and VALUE_ON leave isPowerOn unchanged, and the log line
        // runs either way.
        if (attrValue.equals(VALUE_OFF)) {
            setPowerOn(false);
        } else if (attrValue.equals(VALUE_ON)) {
            setPowerOn(true);
        }
        Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] isPowerOn=" + isPowerOn());
    }

    /** 上下两层开关 */
    private void refreshModeUpDown(String value) {
        // Called only for the mode key, so VALUE_MODE_UP_ON sharing its string with VALUE_ON, and
        // VALUE_MODE_UP_DOWN_OFF sharing with VALUE_OFF, causes no clash; VALUE_ON received under
        // KEY_MODE_UP_DOWN_ROOM becomes MODE_UP_ON.
        if (value.equals(VALUE_MODE_UP_ON)) {
            setModeUpDownRoomEnum(ModeUpDownRoomEnum.MODE_UP_ON);
        } else if (value.equals(VALUE_MODE_DOWN_ON)) {
            setModeUpDownRoomEnum(ModeUpDownRoomEnum.MODE_DOWN_ON);
        } else if (value.equals(VALUE_MODE_UP_DOWN_ON)) {
            setModeUpDownRoomEnum(ModeUpDownRoomEnum.MODE_UP_DOWN_ON);
        } else if (value.equals(VALUE_MODE_UP_DOWN_OFF)) {
            setModeUpDownRoomEnum(ModeUpDownRoomEnum.MODE_UP_DOWN_OFF);
        }
        Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] ModeUpDownRoomEnum=" + getModeUpDownRoomEnum());
    }

    /** 消毒状态 */
    private void refreshDisinfection(String value) {
        // An on report sets only this flag; dry, warm and sterilization are cleared only when
        // their own reports arrive.
        if (value.equals(VALUE_ON)) {
            setDisinfection(true);
        } else if (value.equals(VALUE_OFF)) {
            setDisinfection(false);
        }
        Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] isDisinfection=" + isDisinfection());
    }

    /** 烘干状态 */
    private void refreshDry(String value) {
        if (value.equals(VALUE_ON)) {
            setDry(true);
        } else if (value.equals(VALUE_OFF)) {
            setDry(false);
        }
        Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] isDry=" + isDry());
    }

    /** 属性状态 */
    private void refreshOthers(String attrKey, String attrValue) {
        // Runs for every attribute, including keys already handled by the first chain in
        // analysisAttributeData; those fail all four tests here and change nothing.
        if (attrKey.equals(KEY_WARM)) {
            refreshWarm(attrValue);
        } else if (attrKey.equals(KEY_STERILIZATION)) {
            refreshSterilization(attrValue);
        } else if (attrKey.equals(KEY_CHILD_LOCK)) {
            refreshChildLock(attrValue);
        } else if (attrKey.equals(KEY_INTELLIGENCE)) {
            refreshIntelligence(attrValue);
        }
    }

    /** 保暖 */
    private void refreshWarm(String value) {
        if (value.equals(VALUE_ON)) {
            setWarm(true);
        } else if (value.equals(VALUE_OFF)) {
            setWarm(false);
        }
        Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] isWarm=" + isWarm());
    }

    /** 杀菌 */
    private void refreshSterilization(String value) {
        if (value.equals(VALUE_ON)) {
            setSterilization(true);
        } else if (value.equals(VALUE_OFF)) {
            setSterilization(false);
        }
        Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] isSterilization=" + isSterilization());
    }

    /** 儿童锁 */
    private void refreshChildLock(String value) {
        if (value.equals(VALUE_ON)) {
            setLock(true);
        } else if (value.equals(VALUE_OFF)) {
            setLock(false);
        }
        Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] isLock=" + isLock());
    }

    /** 智能模式 */
    private void refreshIntelligence(String value) {
        if (value.equals(VALUE_ON)) {
            setInteligent(true);
        } else if (value.equals(VALUE_OFF)) {
            setInteligent(false);
        }
        Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] isInteligent=" + isInteligent());
    }

    /**
     * Called only from analysisAlarmData, which makes alarm reports the only source of alarmState.
     */
    private void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    public boolean isAlarm() {
        return alarmState;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Precedence is fixed: any connection state other than READY gives OFFLINE, even with an
        // alarm cached. When the device is READY, an alarm outranks power, and power on or off
        // picks RUNNING or STANDBY. Since isPowerOn is false until a power report arrives, a ready
        // device with no report yet shows STANDBY.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                if (isPowerOn()) {
                    setDeviceStatus(UpDeviceStatus.RUNNING);
                } else {
                    setDeviceStatus(UpDeviceStatus.STANDBY);
                }
            }
        }
    }
}
