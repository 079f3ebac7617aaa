/*
 * Concrete oven that translates between the shared enums and the coded attribute names and values
 * in OvenB60TSU1Command. On the command side, each exec method builds a LinkedHashMap of attribute
 * code to value and passes it to execDeviceOperation with the UI callback. On the report side,
 * analysisAttributeData and analysisAlarmData decode the device's attribute and alarm lists into
 * the inherited fields. analysisDeviceStatus then reads the alarm and power flags from those
 * fields to choose the overall device status, so the status reflects whatever the parsers stored
 * last. Per-mode default temperatures and times are offered for the UI.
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
import java.util.Map;

/**
 * 烤箱
 *
 */

public class OvenB60TSU1 extends Oven implements OvenB60TSU1Command {

    /**
     * Starts as NO_MESSAGE and changes only when a reported prompt code equals one of the enum's
     * codes.
     */
    private PromptMessageEnum mPromptMessage = PromptMessageEnum.NO_MESSAGE;

    private boolean childLock;
    private boolean brakingStatus;

    public OvenB60TSU1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * Returns the same field as getPromptMessage.
     */
    public PromptMessageEnum getmPromptMessage() {
        return mPromptMessage;
    }

    /**
     * Returns -1 for null, for NONE and for any mode without a case, such as PIZZA or STEAM; THAW
     * gives 60, the top of the thaw range MIN_TEMP_THAW..MAX_TEMP_THAW.
     */
    public int getDefaultTempByMode(ModeEnum modeEnum) {
        int temp = -1;//-1 non temperture
        if (modeEnum == null) {
            return temp;
        }
        switch (modeEnum) {
            case NONE:
                break;
            case HOT_WIND_3D:
                temp = 180;
                break;
            case TRADITION_BAKING:
                temp = 180;
                break;
            case HOT_WIND_BBQ:
                temp = 230;
                break;
            case BBQ:
                temp = 230;
                break;
            case CONVECTION_BAKING:
                temp = 100;
                break;
            case QUICK_WARM:
                temp = 100;
                break;
            case THAW:
                temp = 60;
                break;
            case BOTTOM_BBQ:
                temp = 10;
                break;
            case HOT_WIND_ALL_BBQ:
                temp = 230;
                break;
            default:
                break;
        }
        return temp;
    }

    /**
     * Uses the same -1 rule as getDefaultTempByMode, so a caller can test one sentinel for both;
     * THAW gives 120 and the baking modes give 10 or 30.
     */
    public int getDefaultTimeByMode(ModeEnum modeEnum) {
        int time = -1;//miniute
        if (modeEnum == null) {
            return time;
        }
        switch (modeEnum) {
            case NONE:
                break;
            case HOT_WIND_3D:
                time = 30;
                break;
            case TRADITION_BAKING:
                time = 30;
                break;
            case HOT_WIND_BBQ:
                time = 10;
                break;
            case BBQ:
                time = 10;
                break;
            case CONVECTION_BAKING:
                time = 10;
                break;
            case QUICK_WARM:
                time = 10;
                break;
            case THAW:
                time = 120;
                break;
            case BOTTOM_BBQ:
                time = 10;
                break;
            case HOT_WIND_ALL_BBQ:
                time = 10;
                break;
            default:
                break;
        }
        return time;
    }

    @Override
    public void execPower(boolean isPower, UpOperationCallback<UpStringResult> uiResultCallback) {
        Map<String, String> cmdMap = new LinkedHashMap<>();
        if (isPower) {
            cmdMap.put(ATTR_POWER_ON, BASE_VALUE_POWER_ON);
        } else {
            cmdMap.put(ATTR_POWER_OFF, BASE_VALUE_POWER_OFF);
        }
        execDeviceOperation(null, cmdMap, null, uiResultCallback);
    }

    @Override
    public void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> uiResultCallBack) {
        if (mode != getMode()) {
            Map<String, String> cmdMap = new LinkedHashMap<>();
            switch (mode) {
                case HOT_WIND_3D:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_3D_HOT_WIND);
                    break;
                case TRADITION_BAKING:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_TRADITION_BAKING);
                    break;
                case HOT_WIND_BBQ:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_HOT_WIND_BBQ);
                    break;
                case BBQ:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_BBQ);
                    break;
                case CONVECTION_BAKING:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_CONVECTION_BAKING);
                    break;
                case QUICK_WARM:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_QUICK_WARM);
                    break;
                case THAW:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_THAW);
                    break;
                case BOTTOM_BBQ:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_BOTTOM_BBQ);
                    break;
                // HOT_WIND_ALL_BBQ is sent as BASE_VALUE_MODE_ALL_BBQ, and setMode(String) decodes
                // that same code back to HOT_WIND_ALL_BBQ, so a round trip keeps the mode.
                case HOT_WIND_ALL_BBQ:
                    cmdMap.put(ATTR_MODE, BASE_VALUE_MODE_ALL_BBQ);
                    break;
                default:
                    break;
            }
            execDeviceOperation(null, cmdMap, null, uiResultCallBack);
        }
    }

    @Override
    public void execRunningStatus(RunningStatusEnum status, UpOperationCallback<UpStringResult> uiResultCallBack) {
        if (status != getRunningStatus()) {
            Map<String, String> cmdMap = new LinkedHashMap<>();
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
        Map<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ATTR_BAKING_TEMP, String.valueOf(temp));
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execAppointmentTime(String time, UpOperationCallback<UpStringResult> uiResultCallBack) {
        Map<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ATTR_APPOINTMENT_TIME, time);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execBakingTime(String time, UpOperationCallback<UpStringResult> uiResultCallBack) {
        Map<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ATTR_BAKING_TIME, time);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    /**
     * Sends start without comparing to the stored running status, unlike execRunningStatus(START),
     * which sends nothing when the stored status is already START.
     */
    public void execStart(UpOperationCallback<UpStringResult> uiResultCallBack) {
        Map<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ATTR_START, BASE_VALUE_START);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    /**
     * 同步时间
     *
     * @param datastr
     * @param uiResultCallBack
     */
    @Override
    public void execSyncTime(String datastr, UpOperationCallback<UpStringResult> uiResultCallBack) {
        Map<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ATTR_SYNC_TIME, datastr);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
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
    protected void analysisAlarmData(List<UpAlarm> alarms) {
        if (alarms != null) {
            for (UpAlarm alarm : alarms) {
                if (alarm.name().equals(DISMISS_ALARM)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
        if (attributes != null) {
            for (UpAttribute attribute : attributes) {
                String fix = attribute.name();
                String cmd = attribute.value();
                Log.logger().info("Oven", "name = " + fix + "; value = " + cmd);
                if (fix.equals(ATTR_MODE)) {
                    setMode(cmd);
                } else if (fix.equals(ATTR_POWER_OFF) && cmd.equals(BASE_VALUE_POWER_OFF)) {
                    setIsPower(false);
                } else if (fix.equals(ATTR_POWER_ON) && cmd.equals(BASE_VALUE_POWER_ON)) {
                    setIsPower(true);
                } else if (fix.equals(ATTR_APPOINTMENT_TIME)) {
                    setAppointmentTime(cmd);
                } else if (fix.equals(ATTR_START) && cmd.equals(BASE_VALUE_START)) {
                    setRunningStatus(RunningStatusEnum.START);
                } else if (fix.equals(ATTR_PAUSE) && cmd.equals(BASE_VALUE_PAUSE)) {
                    setRunningStatus(RunningStatusEnum.PAUSE);
                } else if (fix.equals(ATTR_RESUME) && cmd.equals(BASE_VALUE_RESUME)) {
                    setRunningStatus(RunningStatusEnum.RESUME);
                } else if (fix.equals(ATTR_STANDBY) && cmd.equals(BASE_VALUE_STANDBY)) {
                    setRunningStatus(RunningStatusEnum.STANDBY);
                } else if (fix.equals(ATTR_BAKING_TEMP)) {
                    setTemp((Integer.valueOf(cmd)));
                } else if (fix.equals(ATTR_BAKING_TIME)) {
                    setBakingTime(cmd);
                } else if (fix.equals(PromptMessageEnum.PROMPT_MESSAGE)) {
                    setPromptMessage(cmd);
                } else if (fix.equals(ATTR_CHILD_LOCK) && cmd.equals(ATTR_CHILD_LOCK)) {
                    setChildLock(true);
                } else if (fix.equals(ATTR_CHILD_UNLOCK) && cmd.equals(ATTR_CHILD_UNLOCK)) {
                    setChildLock(false);
                } else if (fix.equals(ATTR_BRAKING_STATUS) && cmd.equals(COMMAND_VALUE_BRAKING_RUNNING)) {
                    setBrakingStatus(true);
                } else if (fix.equals(ATTR_BRAKING_STATUS) && cmd.equals(COMMAND_VALUE_BRAKING_COMPLETE)) {
                    setBrakingStatus(false);
                }
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPower()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, and either gives NONE. Codes that have
     * constants but no branch, such as BASE_VALUE_MODE_PIZZA, give OTHER, as does any unknown
     * code.
     */
    private void setMode(String command) {
        if (TextUtils.isEmpty(command)) {
            setMode(ModeEnum.NONE);
        } else if (command.equals(BASE_VALUE_MODE_3D_HOT_WIND)) {
            setMode(ModeEnum.HOT_WIND_3D);
        } else if (command.equals(BASE_VALUE_MODE_HOT_WIND_BBQ)) {
            setMode(ModeEnum.HOT_WIND_BBQ);
        } else if (command.equals(BASE_VALUE_MODE_BBQ)) {
            setMode(Oven.ModeEnum.BBQ);
        } else if (command.equals(BASE_VALUE_MODE_THAW)) {
            setMode(Oven.ModeEnum.THAW);
        } else if (command.equals(BASE_VALUE_MODE_TRADITION_BAKING)) {
            setMode(Oven.ModeEnum.TRADITION_BAKING);
        } else if (command.equals(BASE_VALUE_MODE_CONVECTION_BAKING)) {
            setMode(Oven.ModeEnum.CONVECTION_BAKING);
        } else if (command.equals(BASE_VALUE_MODE_QUICK_WARM)) {
            setMode(Oven.ModeEnum.QUICK_WARM);
        } else if (command.equals(BASE_VALUE_MODE_BOTTOM_BBQ)) {
            setMode(Oven.ModeEnum.BOTTOM_BBQ);
        }  else if (command.equals(BASE_VALUE_MODE_ALL_BBQ)) {
            setMode(Oven.ModeEnum.HOT_WIND_ALL_BBQ);
        } else {
            setMode(ModeEnum.OTHER);
        }
    }

    /**
     * Pairs each prompt with its reported code; lookup is by string equality, so the declaration
     * order does not matter.
     */
    public enum PromptMessageEnum {

        NO_MESSAGE("31e0P1"), PREHEAT_FINISH("31e0P2"), FERMENT_FINISH("31e0P3"), THAW_FINISH("31e0P4"), BAKING_FINISH("31e0P5");

        String sixCode;
        static final String PROMPT_MESSAGE = "61e005";

        private PromptMessageEnum(String sixCode) {
            this.sixCode = sixCode;
        }

    }

    public boolean isChildLockOpen() {
        return childLock;
    }

    public void setChildLock(boolean isOpen) {
        this.childLock = isOpen;
    }

    public PromptMessageEnum getPromptMessage() {
        return mPromptMessage;
    }

    public void setPromptMessage(PromptMessageEnum promptMessage) {
        this.mPromptMessage = promptMessage;
    }

    public boolean getBrakingStatus() {
        return brakingStatus;
    }

    public void setBrakingStatus(boolean brakingStatus) {
        this.brakingStatus = brakingStatus;
    }

    /**
     * Scans the values for the first code equal to cmd6; for example VALUE_BAKING_FINISH selects
     * BAKING_FINISH. A code with no match keeps the previous prompt, and a null cmd6 throws
     * NullPointerException.
     */
    public void setPromptMessage(String cmd6) {
        for (PromptMessageEnum promptMessageEnum : PromptMessageEnum.values()) {
            if (cmd6.equals(promptMessageEnum.sixCode)) {
                setPromptMessage(promptMessageEnum);
                break;
            }
        }
    }
}
