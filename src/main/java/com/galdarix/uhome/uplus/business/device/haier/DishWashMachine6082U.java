/*
 * Wraps a dishwasher as a logic device that keeps its own cached view of the device's attributes.
 * The constructor subscribes to change and alarm notifications, and both rebuild that view in
 * upDateCustomAttribute. The rebuild sets overall status from connection and alarms, then power,
 * temperature, remaining time, start/pause, program and wash phase. Program must be resolved
 * before phase because the phase table depends on the program. The set methods write single
 * attributes through setAttr and report through the caller's callback, while setMachineState and
 * setProg skip the write and report INVALID when the request matches the cached value.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.business.device.command.DishWashingMachineCommand;

import java.util.List;

public class DishWashMachine6082U extends UpLogicDevice implements DishWashingMachineCommand {

    private static final String TAG = "DishWashMachine6082U";

    private boolean isPower;
    private boolean isStart;
    /**
     * Becomes 0 when Temp is missing or is not an integer.
     */
    private int temp;
    /**
     * Becomes 0 when Remaining_Time is missing.
     */
    private int remainTime;
    private ProgSelection progSelection;
    private WashPhase washPhase;
    private boolean isAlarmStatus;
    /**
     * Read only by the same-state check in setMachineState.
     */
    private MachineState machineState;

    /**
     * Maps to ProgramID codes that are not in declaration order: NONE 1, AUTO 2, HEAVY 3, RINSE 4,
     * GLASS 5, RAPID 6, ECO 7.
     */
    public static enum ProgSelection {
        NONE,
        /**自动*/
        AUTO,
        /**强力*/
        HEAVY,
        /**节能*/
        ECO,
        /**精致*/
        GLASS,
        /**快洗*/
        RAPID,
        /**冲洗*/
        RINSE;

        private ProgSelection() {
        }
    }

    /**
     * Derived from the Stage attribute, with several stage numbers collapsing into one phase.
     */
    public enum WashPhase {
        NONE,
        WASHING,
        RINSE,
        HYGIENE,
        DRY;
        private WashPhase() {
        }
    }

    public enum MachineState{
        /**开机*/
        ON,
        /**关机*/
        OFF
    }


    public DishWashMachine6082U(UpCloudDevice cloudDevice) {
        super(cloudDevice);
        // Change and alarm events run the same refresh, so either kind of event updates status and
        // every cached field.
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceChange(UpLegacyDevice upDevice) {
                upDateCustomAttribute();
            }

            @Override
            public void onDeviceAlarm(UpLegacyDevice upDevice) {
                upDateCustomAttribute();
            }
        });

        //开启日志
        setEngineDebug(true);
    }

    private void upDateCustomAttribute() {
        UpDeviceConnectionStatus connectionStatus = getConnectionStatus();
        // When the connection is not READY, status is OFFLINE and isAlarm is not called, so
        // isAlarmStatus keeps its previous value.
        if (connectionStatus != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }
        getAttrList();
        getDeviceType();

        //电源状态
        UpDeviceAttribute powerSwitch = this.getAttrByName("OnOffStatus");
        // Boolean.parseBoolean yields true only for "true", ignoring case, so a value such as "1"
        // or a missing attribute gives false.
        setPower(powerSwitch != null && Boolean.parseBoolean(powerSwitch.getValue()));

        //当前温度
        UpDeviceAttribute upDeviceAttribute = this.getAttrByName("Temp");
        int tempVal = 0;
        if (upDeviceAttribute != null) {
            try {
                // A non-numeric value such as "abc" falls back to 0, the same result as a missing
                // attribute.
                tempVal = Integer.parseInt(upDeviceAttribute.getValue());
            } catch (NumberFormatException e) {
                tempVal = 0;
            }
        }
        setTemp(tempVal);

        //剩余时间
        UpDeviceAttribute remainTimeAttr = this.getAttrByName("Remaining_Time");
        setRemainTime(remainTimeAttr != null ? remainTimeAttr.getValueAsInt() : 0);

        //开始暂停
        UpDeviceAttribute startupAttr = this.getAttrByName("StartPauseStatus");
        // Parsed by the same rule as power: only "true", ignoring case, starts the machine.
        setStart(startupAttr != null && Boolean.parseBoolean(startupAttr.getValue()));

        // Must run before syncPhase, which reads progSelection to choose its stage table.
        syncProgSelection();
        syncPhase();

    }

    /**
     * Reports an alarm when any entry is named something other than "Alarm cancel", and also
     * stores the answer in isAlarmStatus. For example, [Alarm cancel] gives false and [Alarm
     * cancel, X] gives true.
     */
    public boolean isAlarm() {
        List<UpDeviceAlarm> alarmList = getLogicAlarmList();
        if (alarmList.isEmpty()) {
            setAlarmStatus(false);
            return false;
        }
        for (UpAlarm alarm : alarmList) {
            // TextUtils.equals is an exact, case-sensitive comparison.
            if (TextUtils.equals("Alarm cancel", alarm.name())) {
                continue;
            }
            else {
                setAlarmStatus(true);
                return true;
            }
        }
        setAlarmStatus(false);
        return false;
    }

    private void syncProgSelection() {
        UpDeviceAttribute attr = getAttrByName("ProgramID");
        // A missing attribute becomes "" rather than null, so the switch below never receives
        // null.
        String val = attr != null ? attr.getValue() : "";
        // After setting NONE the switch still runs and reaches default, which leaves NONE in
        // place.
        if (TextUtils.isEmpty(val)) {
            setProgSelection(ProgSelection.NONE);
        }
        switch (val) {
            // An unknown code leaves the previous selection unchanged instead of resetting it to
            // NONE.
            default:
                break;
            case "1":
                setProgSelection(ProgSelection.NONE);
                break;
            case "2":
                setProgSelection(ProgSelection.AUTO);
                break;
            case "3":
                setProgSelection(ProgSelection.HEAVY);
                break;
            case "7":
                setProgSelection(ProgSelection.ECO);
                break;
            case "5":
                setProgSelection(ProgSelection.GLASS);
                break;
            case "6":
                setProgSelection(ProgSelection.RAPID);
                break;
            case "4":
                setProgSelection(ProgSelection.RINSE);
                break;
        }
    }

    private void syncPhase() {
        UpDeviceAttribute phaseAttr = this.getAttrByName("Stage");
        // A missing or empty Stage is treated as "0", which maps to NONE.
        String phaseVal = phaseAttr != null ? phaseAttr.getValue() : null;
        if (TextUtils.isEmpty(phaseVal)) {
            phaseVal = "0";
        }

        // GLASS and RINSE use a seven-stage table from 0 to 6, and every other program uses a
        // table from 0 to 5. For example, Stage "5" gives HYGIENE under GLASS but DRY under AUTO.
        if (progSelection == DishWashMachine6082U.ProgSelection.GLASS || progSelection == DishWashMachine6082U.ProgSelection.RINSE) {
            // A string with no case stays -1 and lands on default, which gives NONE.
            int phase = -1;
            switch (phaseVal) {
                case "0":
                    phase = 0;
                    break;
                case "1":
                    phase = 1;
                    break;
                case "2":
                    phase = 2;
                    break;
                case "3":
                    phase = 3;
                    break;
                case "4":
                    phase = 4;
                    break;
                case "5":
                    phase = 5;
                    break;
                case "6":
                    phase = 6;
                    break;
                default:
                    break;
            }

            switch (phase) {
                default:
                    setWashPhase(WashPhase.NONE);
                    break;
                case 0:
                    setWashPhase(WashPhase.NONE);
                    break;
                case 1:
                    setWashPhase(WashPhase.WASHING);
                    break;
                case 2:
                    setWashPhase(WashPhase.WASHING);
                    break;
                case 3:
                    setWashPhase(WashPhase.RINSE);
                    break;
                case 4:
                    setWashPhase(WashPhase.RINSE);
                    break;
                case 5:
                    setWashPhase(WashPhase.HYGIENE);
                    break;
                case 6:
                    setWashPhase(WashPhase.DRY);
                    break;
            }
        } else {
            // Stage "6" has no case in this table, so it gives NONE here while GLASS and RINSE map
            // it to DRY.
            int phase = -1;
            switch (phaseVal) {
                default:
                    phase = -1;
                    break;
                case "0":
                    phase = 0;
                    break;
                case "1":
                    phase = 1;
                    break;
                case "2":
                    phase = 2;
                    break;
                case "3":
                    phase = 3;
                    break;
                case "4":
                    phase = 4;
                    break;
                case "5":
                    phase = 5;
                    break;
            }
            switch (phase) {
                default:
                    setWashPhase(WashPhase.NONE);
                    break;
                case 0:
                    setWashPhase(WashPhase.NONE);
                    break;
                case 1:
                    setWashPhase(WashPhase.WASHING);
                    break;
                case 2:
                    setWashPhase(WashPhase.RINSE);
                    break;
                case 3:
                    setWashPhase(WashPhase.RINSE);
                    break;
                case 4:
                    setWashPhase(WashPhase.HYGIENE);
                    break;
                case 5:
                    setWashPhase(WashPhase.DRY);
                    break;
            }
        }

    }

    public boolean isAlarmStatus() {
        return isAlarmStatus;
    }

    public void setAlarmStatus(boolean alarmStatus) {
        isAlarmStatus = alarmStatus;
    }

    public boolean isPower() {
        return isPower;
    }

    private void setPower(boolean power) {
        isPower = power;
    }

    public boolean isStart() {
        return isStart;
    }

    private void setStart(boolean start) {
        isStart = start;
    }

    public int getTemp() {
        return temp;
    }

    private void setTemp(int temp) {
        this.temp = temp;
    }

    public int getRemainTime() {
        return remainTime;
    }

    private void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public ProgSelection getProgSelection() {
        return progSelection;
    }

    private void setProgSelection(ProgSelection progSelection) {
        this.progSelection = progSelection;
    }

    public WashPhase getWashPhase() {
        return washPhase;
    }

    private void setWashPhase(WashPhase washPhase) {
        this.washPhase = washPhase;
    }

    /**
     * 手动启动关闭设备
     *
     * @param machineState 设备的工作状态
     * @param callback 设备属性变更的结果回调
     */
    public void setMachineState(MachineState machineState, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // When the request equals the cached machineState, nothing is written and a non-null
        // callback receives INVALID.
        if (this.machineState == machineState){
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        }else {
            // Starts as "false", so a constant not matched below writes off.
            String val="false";
            switch (machineState){
                case ON:
                    val = "true";
                    break;
                case OFF:
                    val = "false";
                    break;
                default:
                    break;
            }
            // Writes attribute "OnOff", while the refresh reads power from "OnOffStatus".
            UpAttribute attribute =new UpDeviceAttribute("OnOff",val );
            setAttr(attribute,callback);
        }
    }

    /**
     * 设置开始暂停
     */
    public void setWorkState(boolean isStart, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Logs each start or pause request before it is written.
        Log.d("DishWashMachine6082U", isStart + "下发");
        UpAttribute attribute;
        if (isStart) {
            attribute = new UpDeviceAttribute("StartPause", "true");
        } else {
            attribute = new UpDeviceAttribute("StartPause", "false");
        }
        setAttr(attribute, callback);
    }

    /**
     * 设置程序选择
     */
    public void setProg(DishWashMachine6082U.ProgSelection progSelection, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // When the request equals the cached selection, nothing is written and a non-null callback
        // receives INVALID.
        if (this.progSelection == progSelection) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            // This table must stay the inverse of syncProgSelection. For example, ECO sends "7",
            // and a ProgramID of "7" reads back as ECO.
            String eValue = "";
            switch (progSelection) {
                case NONE:
                    eValue = "1";
                    break;
                case AUTO:
                    eValue = "2";
                    break;
                case HEAVY:
                    eValue = "3";
                    break;
                case ECO:
                    eValue = "7";
                    break;
                case GLASS:
                    eValue = "5";
                    break;
                case RAPID:
                    eValue = "6";
                    break;
                case RINSE:
                    eValue = "4";
                    break;
                default:
            }
            // Writes attribute "ProgSelection", while the refresh reads the program from
            // "ProgramID".
            UpAttribute attribute = new UpDeviceAttribute("ProgSelection", eValue);
            setAttr(attribute, callback);
        }

    }

}
