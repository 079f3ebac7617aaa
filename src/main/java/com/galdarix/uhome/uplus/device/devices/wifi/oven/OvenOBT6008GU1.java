/*
 * Models one oven model on top of the shared Oven base class. User actions become command maps
 * passed to execDeviceOperation, and the exec methods send one entry each. Reported attribute and
 * alarm lists are read back into the base-class fields (mode, power, running status, temperature,
 * times, alarm) and into this class's prompt message, child lock and braking flags.
 * analysisDeviceStatus then derives the overall device status from the connection state, the alarm
 * flag and the power flag. execMode and execRunningStatus send nothing when the requested value
 * equals the cached one, so the cache should hold the latest report before those commands are
 * issued.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.oven;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 蒸烤一体机 OBT6008GU1
 */

public class OvenOBT6008GU1 extends Oven implements OvenOBT6008GU1Command {
    /**
     * Set from reported attributes in analysisAttributeData or through setChildLock; no exec
     * method in this class sends a child-lock code.
     */
    private boolean childLock;
    /**
     * Starts as NO_MESSAGE and keeps the last matched value; a reported code that matches no
     * constant leaves it unchanged rather than resetting it.
     */
    private PromptMessageEnum mPromptMessage = PromptMessageEnum.NO_MESSAGE;

    /**
     * Returns the same field as getPromptMessage.
     */
    public PromptMessageEnum getmPromptMessage() {
        return mPromptMessage;
    }

    /**
     * Maps prompt-message codes to constants.
     */
    public enum PromptMessageEnum {
        /**
         * Each constant holds the code the device reports under the prompt-message attribute;
         * setPromptMessage(String) picks the constant whose code equals the reported value.
         */
        NO_MESSAGE(VALUE_NO_MESSAGE),
        PREHEAT_FINISH(VALUE_PREHEAT_FINISH),
        FERMENT_FINISH(VALUE_FERMENT_FINISH),
        THAW_FINISH(VALUE_THAW_FINISH),
        BAKING_FINISH(VALUE_BAKING_FINISH);

        static final String PROMPT_MESSAGE = ATTR_PROMPT_MESSAGE;
        /**
         * Compared by exact string equality in setPromptMessage(String); if two constants shared a
         * code, the one declared first would win because the search stops at the first match.
         */
        String sixCode;

        PromptMessageEnum(String sixCode) {
            this.sixCode = sixCode;
        }
    }

    /**
     * True after the braking attribute reports the running value, false after it reports the
     * complete value; any other value leaves it as it was.
     */
    private boolean brakingStatus;

    public OvenOBT6008GU1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * Returns the preset temperature for a mode. It returns -1 for null, for NONE and for any mode
     * without a case, such as OTHER. Example: THAW gives 60 and HOT_WIND_BBQ gives 230.
     */
    public int getDefaultTempByMode(ModeEnum mode) {
        int defaultTemp = -1;
        if (mode == null) {
            return defaultTemp;
        }
        switch (mode) {
            case NONE:
                defaultTemp = -1;
                break;
            case HOT_WIND_3D:
                defaultTemp = 180;
                break;
            case TRADITION_BAKING:
                defaultTemp = 180;
                break;
            case CONVECTION_BAKING:
                defaultTemp = 100;
                break;
            case HOT_WIND_BBQ:
                defaultTemp = 230;
                break;
            case HOT_WIND_ALL_BBQ:
                defaultTemp = 230;
                break;
            case BBQ:
                defaultTemp = 230;
                break;
            case BOTTOM_BBQ:
                defaultTemp = 10;
                break;
            case THAW:
                defaultTemp = 60;
                break;
            case QUICK_WARM:
                defaultTemp = 100;
                break;
            default:
                defaultTemp = -1;
                break;
        }
        return defaultTemp;
    }

    /**
     * Same shape as getDefaultTempByMode but for time; -1 again means no preset. Example: THAW
     * gives 120 and HOT_WIND_3D gives 30.
     */
    public int getDefaultTimeByMode(ModeEnum mode) {
        int defaultTime = -1;
        if (mode == null) {
            return defaultTime;
        }
        switch (mode) {
            case NONE:
                defaultTime = -1;
                break;
            case HOT_WIND_3D:
                defaultTime = 30;
                break;
            case TRADITION_BAKING:
                defaultTime = 30;
                break;
            case CONVECTION_BAKING:
                defaultTime = 10;
                break;
            case HOT_WIND_BBQ:
                defaultTime = 10;
                break;
            case HOT_WIND_ALL_BBQ:
                defaultTime = 10;
                break;
            case BBQ:
                defaultTime = 10;
                break;
            case BOTTOM_BBQ:
                defaultTime = 10;
                break;
            case THAW:
                defaultTime = 120;
                break;
            case QUICK_WARM:
                defaultTime = 10;
                break;
            default:
                defaultTime = -1;
                break;
        }
        return defaultTime;
    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    public void execPower(boolean isPower, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Power on and power off use separate attribute names, each paired with its own value, so
        // the map carries exactly one entry either way.
        if (isPower) {
            cmdMap.put(ATTR_POWER_ON, BASE_VALUE_POWER_ON);
        } else {
            cmdMap.put(ATTR_POWER_OFF, BASE_VALUE_POWER_OFF);
        }
        // The null first and third arguments go unchanged to the base class's execDeviceOperation;
        // across the exec methods here, only the command map and the callback vary.
        execDeviceOperation(null, cmdMap, null, uiResultCallback);
    }

    @Override
    public void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> uiResultCallBack) {
        // Compared with the cached mode, so requesting the current mode sends nothing and the
        // callback is never invoked.
        if (mode != getMode()) {
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            switch (mode) {
                case HOT_WIND_3D:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_3D_HOT_WIND);
                    break;
                // TRADITION_BAKING sends the traditional-BBQ code and HOT_WIND_ALL_BBQ sends the
                // all-BBQ code; setMode(String) maps exactly these codes back, so any change here
                // must be mirrored there.
                case TRADITION_BAKING:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_TRADITION_BBQ);
                    break;
                case CONVECTION_BAKING:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_CONVECTION_BAKING);
                    break;
                case HOT_WIND_BBQ:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_HOT_WIND_BBQ);
                    break;
                case HOT_WIND_ALL_BBQ:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_ALL_BBQ);
                    break;
                case BBQ:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_BBQ);
                    break;
                case BOTTOM_BBQ:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_BOTTOM_BBQ);
                    break;
                case THAW:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_THAW);
                    break;
                case QUICK_WARM:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_QUICK_WARM);
                    break;
                // Modes without a case, such as NONE or OTHER, leave the map empty, and the empty
                // map is still passed to execDeviceOperation below.
                default:
                    break;
            }
            execDeviceOperation(null, cmdMap, null, uiResultCallBack);
        }
    }

    @Override
    public void execRunningStatus(RunningStatusEnum status, UpOperationCallback<UpStringResult> uiResultCallBack) {
        // Same skip-if-unchanged rule as execMode, applied to the cached running status.
        if (status != getRunningStatus()) {
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            // Each status has its own attribute, and the value sent is the same code as the
            // attribute name.
            switch (status) {
                case START:
                    cmdMap.put(ATTR_START, BASE_VALUE_START);
                    break;
                case PAUSE:
                    cmdMap.put(ATTR_PAUSE, BASE_VALUE_PAUSE);
                    break;
                case RESUME:
                    cmdMap.put(ATTR_RESUME, BASE_VALUE_RESUME);
                    break;
                case STANDBY:
                    cmdMap.put(ATTR_STANDBY, BASE_VALUE_STANDBY);
                    break;
                default:
                    break;
            }
            execDeviceOperation(null, cmdMap, null, uiResultCallBack);
        }
    }

    @Override
    public void execBakingTemp(int temp, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The temperature is sent as decimal text, so 180 becomes "180"; no range check happens
        // here.
        cmdMap.put(ATTR_BAKING_TEMP, String.valueOf(temp));
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execAppointmentTime(String time, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The time string is forwarded unchanged, in whatever format the caller supplies.
        cmdMap.put(ATTR_APPOINTMENT_TIME, time);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execBakingTime(String time, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ATTR_BAKING_TIME, time);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    /**
     * Unlike execRunningStatus(START), this sends the start command without comparing against the
     * cached running status.
     */
    public void execStart(UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ATTR_START, BASE_VALUE_START);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execSyncTime(String time, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Forwards the caller's time text under the sync-time attribute with no parsing.
        cmdMap.put(ATTR_SYNC_TIME, time);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> deviceAlarms) {
        // Only the first alarm is examined because the loop breaks after one pass, and an empty
        // list leaves the alarm flag as it was. Example: the list [DISMISS_ALARM, X] clears the
        // flag, even though X follows.
        if (deviceAlarms == null) return;
        // 只看第一条报警
        for (UpAlarm alarm : deviceAlarms) {
            if (alarm.name().equals(DISMISS_ALARM)) {
                setAlarm(false);
            } else {
                setAlarm(true);
            }
            break;
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> deviceAttributes) {
        if (deviceAttributes == null) return;
        // Each attribute is matched against the known names in this order. Unknown names are
        // ignored, and so is a power, run-state or lock attribute whose value differs from its
        // paired code.
        for (UpAttribute attribute : deviceAttributes) {
            String name = attribute.name();
            String value = attribute.value();
            Log.logger().info("Oven", "name = " + name + "; value = " + value);
            if (name.equals(ATTR_MODE)) {
                setMode(value);
            } else if (name.equals(ATTR_POWER_OFF) && value.equals(BASE_VALUE_POWER_OFF)) {
                setIsPower(false);
            } else if (name.equals(ATTR_POWER_ON) && value.equals(BASE_VALUE_POWER_ON)) {
                setIsPower(true);
            } else if (name.equals(ATTR_APPOINTMENT_TIME)) {
                setAppointmentTime(value);
            } else if (name.equals(ATTR_START) && value.equals(BASE_VALUE_START)) {
                setRunningStatus(RunningStatusEnum.START);
            } else if (name.equals(ATTR_PAUSE) && value.equals(BASE_VALUE_PAUSE)) {
                setRunningStatus(RunningStatusEnum.PAUSE);
            } else if (name.equals(ATTR_RESUME) && value.equals(BASE_VALUE_RESUME)) {
                setRunningStatus(RunningStatusEnum.RESUME);
            } else if (name.equals(ATTR_STANDBY) && value.equals(BASE_VALUE_STANDBY)) {
                setRunningStatus(RunningStatusEnum.STANDBY);
            } else if (name.equals(ATTR_BAKING_TEMP)) {
                // The value must be decimal integer text; otherwise Integer.valueOf throws
                // NumberFormatException, which ends the loop and skips the attributes after it.
                setTemp(Integer.valueOf(value));
            } else if (name.equals(ATTR_BAKING_TIME)) {
                setBakingTime(value);
            } else if (name.equals(ATTR_PROMPT_MESSAGE)) {
                setPromptMessage(value);
            } else if (name.equals(ATTR_CHILD_LOCK) && value.equals(ATTR_VALUE_CHILD_LOCK_ON)) {
                setChildLock(true);
            } else if (name.equals(ATTR_CHILD_UNLOCK) && value.equals(ATTR_VALUE_CHILD_LOCK_OFF)) {
                setChildLock(false);
            } else if (name.equals(ATTR_BRAKING_STATUS) && value.equals(COMMAND_VALUE_BRAKING_RUNNING)) {
                setBrakingStatus(true);
            } else if (name.equals(ATTR_BRAKING_STATUS) && value.equals(COMMAND_VALUE_BRAKING_COMPLETE)) {
                setBrakingStatus(false);
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // Reads the flags stored by analysisAlarmData and analysisAttributeData. Priority: a
        // connection that is not READY gives OFFLINE whatever the alarm or power state; otherwise
        // an alarm outranks power; otherwise power on gives RUNNING and power off gives STANDBY.
        UpDeviceConnectionStatus connectionStatus = getConnectionStatus();
        if (connectionStatus != UpDeviceConnectionStatus.READY) {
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

    /**
     * Reverses the mapping in execMode: null or empty text gives NONE (TextUtils.isEmpty treats
     * null as empty), a known code gives its mode, and any other code gives OTHER.
     */
    private void setMode(String modeCommand) {
        if (TextUtils.isEmpty(modeCommand)) {
            setMode(ModeEnum.NONE);
        } else if (modeCommand.equals(BASE_VALUE_MODE_3D_HOT_WIND)) {
            setMode(ModeEnum.HOT_WIND_3D);
        } else if (modeCommand.equals(BASE_VALUE_MODE_HOT_WIND_BBQ)) {
            setMode(ModeEnum.HOT_WIND_BBQ);
        } else if (modeCommand.equals(BASE_VALUE_MODE_BBQ)) {
            setMode(ModeEnum.BBQ);
        } else if (modeCommand.equals(BASE_VALUE_MODE_THAW)) {
            setMode(ModeEnum.THAW);
        } else if (modeCommand.equals(BASE_VALUE_MODE_TRADITION_BBQ)) {
            setMode(ModeEnum.TRADITION_BAKING);
        } else if (modeCommand.equals(BASE_VALUE_MODE_CONVECTION_BAKING)) {
            setMode(ModeEnum.CONVECTION_BAKING);
        } else if (modeCommand.equals(BASE_VALUE_MODE_QUICK_WARM)) {
            setMode(ModeEnum.QUICK_WARM);
        } else if (modeCommand.equals(BASE_VALUE_MODE_BOTTOM_BBQ)) {
            setMode(ModeEnum.BOTTOM_BBQ);
        } else if (modeCommand.equals(BASE_VALUE_MODE_ALL_BBQ)) {
            setMode(ModeEnum.HOT_WIND_ALL_BBQ);
        } else {
            setMode(ModeEnum.OTHER);
        }
    }

    public boolean isChildLockOpen() {
        return childLock;
    }

    public void setChildLock(boolean childLock) {
        this.childLock = childLock;
    }

    public PromptMessageEnum getPromptMessage() {
        return mPromptMessage;
    }

    /**
     * Stores the constant directly; unlike the String overload, it does no lookup.
     */
    public void setPromptMessage(PromptMessageEnum promptMessage) {
        mPromptMessage = promptMessage;
    }

    public boolean getBrakingStatus() {
        return brakingStatus;
    }

    public void setBrakingStatus(boolean brakingStatus) {
        this.brakingStatus = brakingStatus;
    }

    /**
     * Does a linear search over the constants using exact equality, and a code with no match
     * leaves the current prompt message unchanged. sixCode must not be null, because equals is
     * called on it.
     */
    public void setPromptMessage(String sixCode) {
        PromptMessageEnum[] values = PromptMessageEnum.values();
        for (PromptMessageEnum promptMessageEnum : values) {
            if (sixCode.equals(promptMessageEnum.sixCode) ) {
                setPromptMessage(promptMessageEnum);
                break;
            }
        }
    }
}
