/*
 * Keeps a local snapshot of one dishwasher's state and sends its control commands. The constructor
 * builds the two stage lookup tables and subscribes to change and alarm events. Each event reruns
 * upDateCustomAttribute, which sets the overall device status, copies named attributes into the
 * private fields, and then decodes the program and the wash phase. The phase step reads the
 * program just decoded, so the two must run in that order. setMachineState, setWorkState and
 * setProg each build one attribute from the DishWashingMachineCommand codes and pass it, with the
 * caller's callback, to setAttr; setMachineState and setProg answer INVALID without sending when
 * the requested value equals the stored field.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.dishwashing;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.util.NumberConert;

import java.util.HashMap;
import java.util.List;

public class DishWashMachine6082U extends UpLogicDevice implements DishWashingMachineCommand {

    private static final String TAG = "DishWashMachine6082U";

    /**
     * 是否报警
     */
    private boolean isAlarmStatus;

    /**
     * 开关机
     */
    private boolean isPower;

    /**
     * 工作状态
     */
    private boolean isStart;

    /**
     * 当前水温
     */
    private int temp;

    /**
     * 预约时长
     */
    private String delayTimeM;

    /**
     * 剩余时间
     */
    private int remainTime;

    /**
     * 模式选择
     */
    private ProgSelection progSelection;

    /**
     * 阶段
     */
    private WashPhase washPhase;

    /**
     * 阶段映射表
     */
    private HashMap<String, WashPhase> phraseGlassMap = new HashMap<>();

    /**
     * Stage lookup for every program except GLASS and RINSE, keyed by the raw Stage string "0" to
     * "6"; the glass map above uses the same keys.
     */
    private HashMap<String, WashPhase> phraseNoGlassMap = new HashMap<>();

    /**
     * Read only by setMachineState, which compares it with the requested state to decide whether
     * to send anything.
     */
    private MachineState machineState;

    /**
     * Each constant except NONE's empty case maps to one PROG_ code both ways: syncProgSelection
     * decodes ProgramID into it and setProg encodes it back.
     */
    public enum ProgSelection {
        NONE,
        AUTO,
        HEAVY,
        ECO,
        GLASS,
        RAPID,
        RINSE
    }

    public enum MachineState {
        ON, OFF
    }

    /**
     * NONE is also the fallback syncPhase uses for an empty Stage or a key missing from the table
     * in use.
     */
    public enum WashPhase {
        NONE, WASHING, RINSE, HYGIENE, DRY
    }

    /**
     * initPhraseMap runs before the subscription so the tables are filled before any event can
     * reach syncPhase; both the change and the alarm callback rebuild the whole snapshot, so an
     * alarm event also refreshes power, temperature and times.
     */
    public DishWashMachine6082U(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
        initPhraseMap();
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceChange(UpLegacyDevice device) {
                upDateCustomAttribute();
            }

            @Override
            public void onDeviceAlarm(UpLegacyDevice device) {
                upDateCustomAttribute();
            }
        });

        setEngineDebug(true);
    }

    /**
     * 阶段对应映射关系
     */
    private void initPhraseMap() {
        // Clearing first lets the tables be rebuilt without stale keys if this is called again.
        phraseGlassMap.clear();
        // Glass and rinse programs: stages 1 and 2 are both WASHING, so stage "4" is RINSE here
        // but HYGIENE in the other table.
        phraseGlassMap.put("0", WashPhase.NONE);
        phraseGlassMap.put("1", WashPhase.WASHING);
        phraseGlassMap.put("2", WashPhase.WASHING);
        phraseGlassMap.put("3", WashPhase.RINSE);
        phraseGlassMap.put("4", WashPhase.RINSE);
        phraseGlassMap.put("5", WashPhase.HYGIENE);
        phraseGlassMap.put("6", WashPhase.DRY);

        phraseNoGlassMap.clear();
        // In this table stage "6" falls back to NONE, whereas the glass table gives DRY for it.
        phraseNoGlassMap.put("0", WashPhase.NONE);
        phraseNoGlassMap.put("1", WashPhase.WASHING);
        phraseNoGlassMap.put("2", WashPhase.RINSE);
        phraseNoGlassMap.put("3", WashPhase.RINSE);
        phraseNoGlassMap.put("4", WashPhase.HYGIENE);
        phraseNoGlassMap.put("5", WashPhase.DRY);
        phraseNoGlassMap.put("6", WashPhase.NONE);
    }


    /**
     * Runs on every change or alarm event and fills each field, using a default (false, 0 or "0")
     * when the attribute is absent; syncProgSelection must come before syncPhase because the phase
     * table is chosen from progSelection.
     */
    private void upDateCustomAttribute() {
        // 设备状态
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }

        getDeviceType();
        UpDeviceAttribute attribute = getAttrByName("OnOffStatus");
        boolean isOn = false;
        if (attribute != null) {
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other
            // value, including null, gives false.
            isOn = Boolean.parseBoolean(attribute.getValue());
        }
        // 设置开关机
        setPower(isOn);
        // 当前水温
        attribute = getAttrByName("Temp");
        int temp = 0;
        if (attribute != null) {
            temp = NumberConert.parseInt(attribute.getValue());
        }
        setTemp(temp);

        // 剩余时间
        attribute = getAttrByName("Remaining_Time");
        int remain_time = 0;
        if (attribute != null) {
            remain_time = NumberConert.parseInt(attribute.getValue());
        }
        setRemainTime(remain_time);

        // 工作状态
        attribute = getAttrByName("StartPauseStatus");
        boolean isStart = false;
        if (attribute != null) {
            isStart = Boolean.parseBoolean(attribute.getValue());
        }
        setStart(isStart);

        //  预约时常
        UpAttribute attribute1 = getAttributeByName("DelayTimeM");
        String delayTimeM = "0";
        if (attribute1 != null) {
            delayTimeM = attribute1.value();
        }
        setDelayTimeM(delayTimeM);

        // 模式选择
        syncProgSelection();

        // 阶段
        syncPhase();

    }


    /**
     * Scans the logic alarm list and stops at the first entry whose name is not ALARM_CANCEL; for
     * example a list holding one "Alarm cancel" entry and one other entry returns true. An empty
     * list, or one with only cancel entries, returns false. Either way the result is also stored
     * through setAlarmStatus.
     */
    public boolean isAlarm() {
        List<UpDeviceAlarm> upDeviceAlarmList = getLogicAlarmList();
        if (!upDeviceAlarmList.isEmpty()) {
            for (UpDeviceAlarm alarm : upDeviceAlarmList) {
                if (!TextUtils.equals(ALARM_CANCEL, alarm.name())) {
                    setAlarmStatus(true);
                    return true;
                }
            }
        }
        setAlarmStatus(false);
        return false;
    }

    /**
     * Maps the ProgramID string to a ProgSelection, for example "5" gives GLASS and "7" gives ECO.
     * An empty value sets NONE; a non-empty value matching no code leaves the previous selection
     * in place.
     */
    private void syncProgSelection() {
        UpDeviceAttribute attribute = getAttrByName("ProgramID");
        String value = "";
        if (attribute != null) {
            value = attribute.getValue();
        }
        if (TextUtils.isEmpty(value)) {
            setProgSelection(ProgSelection.NONE);
        }
        switch (value) {
            case PROG_NONE:
                setProgSelection(ProgSelection.NONE);
                break;
            case PROG_AUTO:
                setProgSelection(ProgSelection.AUTO);
                break;
            case PROG_HEAVY:
                setProgSelection(ProgSelection.HEAVY);
                break;
            case PROG_GLASS:
                setProgSelection(ProgSelection.GLASS);
                break;
            case PROG_RAPID:
                setProgSelection(ProgSelection.RAPID);
                break;
            case PROG_RINSE:
                setProgSelection(ProgSelection.RINSE);
                break;
            case PROG_ECO:
                setProgSelection(ProgSelection.ECO);
                break;
        }
    }

    /**
     * Picks the table from the current program and looks up the Stage string, treating an empty
     * value as "0". For example Stage "2" gives WASHING under GLASS but RINSE under AUTO.
     */
    private void syncPhase() {
        UpDeviceAttribute attribute = getAttrByName("Stage");
        String value = null;
        if (attribute != null) {
            value = attribute.getValue();
        }
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }

        boolean isGlassRse = false;
        // The RINSE program shares the glass table, not the default one.
        if (progSelection == ProgSelection.GLASS || progSelection == ProgSelection.RINSE) {
            isGlassRse = true;
        }
        if (isGlassRse) {
            // A key absent from the table, such as "7", yields NONE rather than null.
            setWashPhase(phraseGlassMap.get(value) == null ? WashPhase.NONE : phraseGlassMap.get(value));
        } else {
            setWashPhase(phraseNoGlassMap.get(value) == null ? WashPhase.NONE : phraseNoGlassMap.get(value));
        }
    }

    /**
     * 是否报警
     */
    public boolean isAlarmStatus() {
        return isAlarmStatus;
    }

    /***
     * 是否报警
     */
    public void setAlarmStatus(boolean alarmStatus) {
        // Public, but the next isAlarm call overwrites whatever a caller sets here.
        isAlarmStatus = alarmStatus;
    }

    /**
     * 是否开机
     */
    public boolean isPower() {
        return isPower;
    }

    private void setPower(boolean power) {
        isPower = power;
    }

    /**
     * 工作状态
     */
    public boolean isStart() {
        return isStart;
    }

    private void setStart(boolean start) {
        isStart = start;
    }

    /**
     * 当前水温
     */
    public int getTemp() {
        return temp;
    }

    private void setTemp(int temp) {
        this.temp = temp;
    }

    /**
     * 预约时长
     */
    public String getDelayTimeM() {
        return delayTimeM;
    }

    /**
     * Changes only the local field and sends no command; the next refresh replaces it with the
     * device value.
     */
    public void setDelayTimeM(String delayTimeM) {
        this.delayTimeM = delayTimeM;
    }

    /***
     * 剩余时间
     */
    public int getRemainTime() {
        return remainTime;
    }

    private void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    /***
     * 模式选择
     */
    public ProgSelection getProgSelection() {
        return progSelection;
    }

    private void setProgSelection(ProgSelection progSelection) {
        this.progSelection = progSelection;
    }

    /***
     * 阶段
     */
    public WashPhase getWashPhase() {
        return washPhase;
    }

    private void setWashPhase(WashPhase washPhase) {
        this.washPhase = washPhase;
    }

    /**
     * Sends "true" for ON and "false" for OFF on the FUNC_MACHINE attribute. When the requested
     * state equals the stored field, the callback gets an INVALID result at once and nothing is
     * sent.
     */
    public void setMachineState(MachineState machineState, final UpDeviceCallback<UpAttrAlarmResult> callback) {
        if(this.machineState==machineState){
            if(callback!=null){
                // The callback is null-checked only on this early path; on the send path it is
                // handed to setAttr as given.
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID,null));
            }
            return;
        }
        String state = "false";
        switch (machineState){
            case ON:
                state="true";
                break;
            case OFF:
                state="false";
                break;
        }
        UpAttribute attribute = new UpDeviceAttribute(FUNC_MACHINE, state);
        this.setAttr(attribute, callback);
    }

    /**
     * Unlike setMachineState and setProg, this never compares with the stored isStart and always
     * sends the "true" or "false" StartPause value.
     */
    public void setWorkState(boolean isStart, final UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Logs the requested value before the command is sent.
        Log.logger().debug(TAG,isStart+"下发");
        UpAttribute attribute;
        if(isStart){
            attribute = new UpDeviceAttribute(FUNC_WORK, "true");
        }else {
            attribute = new UpDeviceAttribute(FUNC_WORK, "false");
        }
        this.setAttr(attribute,callback);
    }

    /**
     * Compares against progSelection from the last refresh, so re-selecting the current program
     * answers INVALID. Otherwise it encodes the program, for example ECO as "7", on the FUNC_PROG
     * attribute.
     */
    public void setProg(ProgSelection progSelection, final UpDeviceCallback<UpAttrAlarmResult> callback) {
        if(this.progSelection==progSelection){
            if(callback!=null){
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID,null));
            }
            return;
        }
        String code ="";
        switch (progSelection){
            case NONE:
                code=PROG_NONE;
                break;
            case AUTO:
                code=PROG_AUTO;
                break;
            case HEAVY:
                code=PROG_HEAVY;
                break;
            case ECO:
                code=PROG_ECO;
                break;
            case GLASS:
                code=PROG_GLASS;
                break;
            case RAPID:
                code=PROG_RAPID;
                break;
            case RINSE:
                code=PROG_RINSE;
                break;
        }
        UpAttribute attribute = new UpDeviceAttribute(FUNC_PROG, code);
        this.setAttr(attribute, callback);
    }

}
