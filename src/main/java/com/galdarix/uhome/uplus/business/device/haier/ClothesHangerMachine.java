/*
 * Models a clothes-hanger device. Incoming attribute lists are turned into cached on/off flags, a
 * move state and raw time strings, and write commands are built for those same attributes.
 * analysisAttributeData matches each attribute by name and fills the fields that the getters
 * return. Each exec method first copies the current values of a fixed attribute group into an
 * ordered command map and an expectation map. It then overwrites the one attribute being changed
 * and passes both maps to execDeviceOperation, with results reaching the caller only through the
 * callback.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.ClothesMachineCommand;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClothesHangerMachine extends UpLegacyDevice implements ClothesMachineCommand {

    private static final String TAG = ClothesHangerMachine.class.getSimpleName();

    /**
     * Starts true, and analysisAttributeData never writes it, so it changes only through setPower.
     */
    private boolean isPower = true;//默认开机
    private boolean isLightStatus;
    private boolean isDisinfectStatus;
    private boolean isAirDryStatus;
    private boolean isDryStatus;
    private boolean isAnionStatus;
    private boolean isMusicStatus;
    /**
     * Stays null until a 6140a3 report carries one of the three known values.
     */
    private ClothesMachineCommand.MOVE_MOD_ENUM moveStatus;
    /**
     * time, date and day hold the raw strings reported under 6140aa, 6140a1 and 6140a2, stored
     * without parsing or checking, and stay null until reported.
     */
    private String time;
    private String date;
    private String day;

    public ClothesHangerMachine(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }



    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public boolean isLightStatus() {
        return isLightStatus;
    }

    public void setLightStatus(boolean lightStatus) {
        isLightStatus = lightStatus;
    }

    public boolean isDisinfectStatus() {
        return isDisinfectStatus;
    }

    public void setDisinfectStatus(boolean disinfectStatus) {
        isDisinfectStatus = disinfectStatus;
    }

    public boolean isAirDryStatus() {
        return isAirDryStatus;
    }

    public void setAirDryStatus(boolean airDryStatus) {
        isAirDryStatus = airDryStatus;
    }

    public boolean isDryStatus() {
        return isDryStatus;
    }

    public void setDryStatus(boolean dryStatus) {
        isDryStatus = dryStatus;
    }

    public boolean isAnionStatus() {
        return isAnionStatus;
    }

    public void setAnionStatus(boolean anionStatus) {
        isAnionStatus = anionStatus;
    }

    public boolean isMusicStatus() {
        return isMusicStatus;
    }

    public void setMusicStatus(boolean musicStatus) {
        isMusicStatus = musicStatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public MOVE_MOD_ENUM getMoveStatus() {
        return moveStatus;
    }

    public void setMoveStatus(MOVE_MOD_ENUM moveStatus) {
        this.moveStatus = moveStatus;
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

    @Override
    protected void analysisDeviceStatus() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {

    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // A null list changes nothing, and every cached field keeps its last value.
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String stringValue = attr.value();
                // Every attribute is logged before matching, including names that no branch below
                // handles.
                Log.i(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + stringValue);
                // The move codes are 314001 for STOP, 314002 for UP and 314003 for DOWN, which is
                // the same table execMoveStatus writes, so expectations and parsed state agree.
                // Any other value leaves moveStatus unchanged.
                if ("6140a3".equals(name)) {
                    switch (stringValue) {
                        case "314001":
                            setMoveStatus(MOVE_MOD_ENUM.STOP);
                            break;
                        case "314002":
                            setMoveStatus(MOVE_MOD_ENUM.UP);
                            break;
                        case "314003":
                            setMoveStatus(MOVE_MOD_ENUM.DOWN);
                            break;
                        default:
                            break;
                    }
                } else if ("6140a4".equals(name)) {
                    //照明
                    if ("314002".equals(stringValue)) {
                        // Only an exact "314002" counts as on. "314001" or any other value, such
                        // as "314003", sets the flag to false, and the same rule holds for
                        // attributes 6140a5 to 6140a9.
                        setLightStatus(true);
                    } else {
                        setLightStatus(false);
                    }
                } else if ("6140a5".equals(name)) {
                    //消毒
                    if ("314002".equals(stringValue)) {
                        setDisinfectStatus(true);
                    } else {
                        setDisinfectStatus(false);
                    }
                } else if ("6140a6".equals(name)) {
                    //风干
                    if ("314002".equals(stringValue)) {
                        setAirDryStatus(true);
                    } else {
                        setAirDryStatus(false);
                    }
                } else if ("6140a7".equals(name)) {
                    //烘干
                    if ("314002".equals(stringValue)) {
                        setDryStatus(true);
                    } else {
                        setDryStatus(false);
                    }
                } else if ("6140a8".equals(name)) {
                    //负离子
                    if ("314002".equals(stringValue)) {
                        setAnionStatus(true);
                    } else {
                        setAnionStatus(false);
                    }
                } else if ("6140a9".equals(name)) {
                    //音乐
                    if ("314002".equals(stringValue)) {
                        setMusicStatus(true);
                    } else {
                        setMusicStatus(false);
                    }
                } else if ("6140aa".equals(name)) {
                    //时间设置
                    setTime(stringValue);
                } else if ("6140a1".equals(name)) {
                    //日期设置
                    setDate(stringValue);
                } else if ("6140a2".equals(name)) {
                    //星期设置
                    setDay(stringValue);
                }
            }
        }
    }

    /**
     * Sends one time-group attribute: TIME_SET writes 6140aa, DATE_SET writes 6140a1 and
     * DAY_WEEK_SET writes 6140a2, each with value passed through unchanged. The cached time, date
     * and day fields are not touched here and only change when a later report reaches
     * analysisAttributeData.
     */
    public void execTimeSet(TIME_MOD_ENUM timeModEnum, String value, UpOperationCallback<UpStringResult> callBack) {

        // LinkedHashMap keeps the group's insertion order, and re-putting a key already copied by
        // assembleTimeSetCmd replaces its value while keeping its original position.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Holds the same pairs as cmdMap, so the expected state after the command is the current
        // group with one value replaced.
        Map<String, String> expectAttributeMap = new HashMap<>();//预期的设备状态属性

        // The current values must be copied before the switch so that the new value overwrites the
        // copied one; in the reverse order the old value would win.
        assembleTimeSetCmd(cmdMap, expectAttributeMap);

        switch (timeModEnum) {
            case TIME_SET:
                cmdMap.put("6140aa", value);
                expectAttributeMap.put("6140aa", value);
                break;
            case DATE_SET:
                cmdMap.put("6140a1", value);
                expectAttributeMap.put("6140a1", value);
                break;
            case DAY_WEEK_SET:
                cmdMap.put("6140a2", value);
                expectAttributeMap.put("6140a2", value);
                break;
            // An enum constant not listed here adds nothing, so only the copied current values of
            // the group are sent.
            default:
                break;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * For each name in CMD_GROUP_LIST_TIME it looks up the current attribute, skips names that
     * return null, and keys both maps by attribute.name() with its current value.
     */
    private void assembleTimeSetCmd(LinkedHashMap<String, String> cmdMap, Map<String, String> expectAttributeMap) {
        for (String name : CMD_GROUP_LIST_TIME) {
            UpAttribute attribute = getAttributeByName(name);
            if (attribute != null) {
                String attributeName = attribute.name();
                String attributeValue = attribute.value();
                cmdMap.put(attributeName, attributeValue);
                expectAttributeMap.put(attributeName, attributeValue);
            }
        }
    }

    /**
     * Works the same way as execTimeSet but on the op group, writing the move code for 6140a3: UP
     * gives "314002", STOP gives "314001" and DOWN gives "314003".
     */
    public void execMoveStatus(MOVE_MOD_ENUM moveModEnum, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();//预期的设备状态属性
        // This runs first so that the 6140a3 entry put below replaces any copied current move
        // value.
        assembleOpSetCmd(cmdMap, expectAttributeMap);
        switch (moveModEnum) {
            case UP:
                cmdMap.put("6140a3", "314002");
                expectAttributeMap.put("6140a3", "314002");
                break;
            case STOP:
                cmdMap.put("6140a3", "314001");
                expectAttributeMap.put("6140a3", "314001");
                break;
            case DOWN:
                cmdMap.put("6140a3", "314003");
                expectAttributeMap.put("6140a3", "314003");
                break;
            // An unlisted constant sends only the copied op group, with no move change.
            default:
                break;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * Switches lighting on attribute 6140a4 after copying the op group, so every other op
     * attribute is resent at its current value.
     */
    public void execLightStatus(boolean flag, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();//预期的设备状态属性
        assembleOpSetCmd(cmdMap, expectAttributeMap);


        // true is encoded as "314002" and false as "314001", matching what analysisAttributeData
        // reads back as on and off.
        cmdMap.put("6140a4", flag ? "314002" : "314001");
        expectAttributeMap.put("6140a4", flag ? "314002" : "314001");

        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * Same on/off encoding and op-group copy as execLightStatus, applied to attribute 6140a5.
     */
    public void execDisinfectStatus(boolean flag, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();//预期的设备状态属性
        assembleOpSetCmd(cmdMap, expectAttributeMap);

        cmdMap.put("6140a5", flag ? "314002" : "314001");
        expectAttributeMap.put("6140a5", flag ? "314002" : "314001");

        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * Same pattern applied to attribute 6140a6.
     */
    public void execAirDryStatus(boolean flag, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();//预期的设备状态属性
        assembleOpSetCmd(cmdMap, expectAttributeMap);

        cmdMap.put("6140a6", flag ? "314002" : "314001");
        expectAttributeMap.put("6140a6", flag ? "314002" : "314001");

        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * Same pattern applied to attribute 6140a7.
     */
    public void execDryStatus(boolean flag, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();//预期的设备状态属性
        assembleOpSetCmd(cmdMap, expectAttributeMap);

        cmdMap.put("6140a7", flag ? "314002" : "314001");
        expectAttributeMap.put("6140a7", flag ? "314002" : "314001");

        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * Same pattern applied to attribute 6140a8.
     */
    public void execAnionStatus(boolean flag, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();//预期的设备状态属性
        assembleOpSetCmd(cmdMap, expectAttributeMap);

        cmdMap.put("6140a8", flag ? "314002" : "314001");
        expectAttributeMap.put("6140a8", flag ? "314002" : "314001");

        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * Same pattern applied to attribute 6140a9.
     */
    public void execMusicStatus(boolean flag, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();//预期的设备状态属性
        assembleOpSetCmd(cmdMap, expectAttributeMap);

        cmdMap.put("6140a9", flag ? "314002" : "314001");
        expectAttributeMap.put("6140a9", flag ? "314002" : "314001");

        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * Mirrors assembleTimeSetCmd but iterates CMD_GROUP_LIST_OP. Names with no current attribute
     * are left out of both maps rather than sent empty.
     */
    private void assembleOpSetCmd(LinkedHashMap<String, String> cmdMap, Map<String, String> expectAttributeMap) {
        for (String name : CMD_GROUP_LIST_OP) {
            UpAttribute attribute = getAttributeByName(name);
            if (attribute != null) {
                String attributeName = attribute.name();
                String attributeValue = attribute.value();
                cmdMap.put(attributeName, attributeValue);
                expectAttributeMap.put(attributeName, attributeValue);
            }
        }
    }


}
