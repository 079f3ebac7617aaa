/*
 * Controls one water heater model by turning user requests into attribute writes and turning
 * reported attributes and alarms back into cached fields. Each write method builds an ordered
 * command map and an expected-attribute map with the same entries, then passes both to the
 * inherited execDeviceOperation, with an optional group name. The three toggle methods pick the
 * new value by flipping a cached flag, so they rely on analysisDeviceStatus having refreshed those
 * flags from the latest attributes. Booking group writes first copy the current values of that
 * group's attributes, then add the changed key.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.HeatElectricES50Command;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeatElectricMachineA6 extends HeaterElectric implements HeatElectricES50Command {

    /**
     * The four string fields hold raw attribute values copied in analysisDeviceStatus; each is
     * null when its attribute is missing from the latest list, and they stay unchanged while that
     * list is empty.
     */
    public String curTemp;
    public String targetTemp;
    public String volume;
    public String leftWaterCapacity;

    /**
     * Set only by analysisAlarmData and read when analysisDeviceStatus chooses between ALARM and
     * the power-based statuses.
     */
    private boolean isAlarm;
    private boolean isPower;
    private boolean is3dOn;
    private boolean isDisinfectOn;

    /**
     * True whenever 206005 does not read exactly 306000, including when 206005 is absent;
     * execTurnBookOnOff flips on this flag.
     */
    private boolean isBookStatusOn;
    /**
     * Starts as null and is set only in analysisDeviceStatus; it keeps its earlier value when
     * booking is on but neither group reports 306000.
     */
    private BookModeEnum bookStatus;
    private boolean isBook1StatusOn;
    private boolean isBook2StatusOn;

    public HeatElectricMachineA6(UpCloudDevice mCloudDevice) {
        super(mCloudDevice);
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void execpPower(boolean status, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The command and the expectation always match: true writes 306001 and false writes
        // 306000, with no group name.
        if (status) {
            cmdMap.put("206001", "306001");
            expectAttributeMap.put("206001", "306001");
        } else {
            cmdMap.put("206001", "306000");
            expectAttributeMap.put("206001", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execBookMode(BookModeEnum mode, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The attributes of the chosen group (group 2 for Book_2, otherwise group 1) go in before the
        // mode key so the device receives them first, with their current values. The LinkedHashMap
        // keeps that order. If a group entry is also named 206005, the later put replaces its value
        // but keeps its earlier position.
        if (mode == BookModeEnum.Book_2) {
            assembleBook2PreCmdMap(cmdMap, expectAttributeMap);
        } else {
            assembleBook1PreCmdMap(cmdMap, expectAttributeMap);
        }
        // NONE_THIS_MODE and any unmatched mode keep this empty string, so the call gets an empty
        // group name rather than null.
        String goupName = "";
        switch (mode) {
            case NONE_THIS_MODE:
                cmdMap.put("206005", "306000");
                expectAttributeMap.put("206005", "306000");
                break;
            case Book_1:
                cmdMap.put("206005", "306001");
                expectAttributeMap.put("206005", "306001");
                goupName = "000001";
                break;

            case Book_2:
                cmdMap.put("206005", "306002");
                expectAttributeMap.put("206005", "306002");
                goupName = "000002";
                break;
            // An unmatched mode adds no 206005 entry, so only the copied group 1 attributes are
            // sent.
            default:
                break;
        }

        execDeviceOperation(goupName, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execSceneMode(SceneModeEnum mode, UpOperationCallback<UpStringResult> callback) {
        Log.i("HeatElectricMachineA6", "HeatElectricMachineA6ES50 not support for this command");
    }


    @Override
    public void execCircleMode(CircleModeEnum mode, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // DO_CIRCLE_MODE maps to 306000, NO_CIRCLE_MODE to 306001 and STOP_BOOK to 306002; an
        // unmatched value still calls execDeviceOperation, with empty maps.
        switch (mode) {
            case DO_CIRCLE_MODE:
                cmdMap.put("20600D", "306000");
                expectAttributeMap.put("20600D", "306000");
                break;
            case NO_CIRCLE_MODE:
                cmdMap.put("20600D", "306001");
                expectAttributeMap.put("20600D", "306001");
                break;
            case STOP_BOOK:
                cmdMap.put("20600D", "306002");
                expectAttributeMap.put("20600D", "306002");
                break;
            default:
                break;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execMaintenanceMode(MaintenanceModeEnum mode, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // SURFACE_MODE writes 306000, INNER_MODE 306001 and BOTH_MODE 306002 to 20600G; an
        // unmatched mode sends empty maps.
        switch (mode) {
            case SURFACE_MODE:
                cmdMap.put("20600G", "306000");
                expectAttributeMap.put("20600G", "306000");
                break;
            case INNER_MODE:
                cmdMap.put("20600G", "306001");
                expectAttributeMap.put("20600G", "306001");
                break;
            case BOTH_MODE:
                cmdMap.put("20600G", "306002");
                expectAttributeMap.put("20600G", "306002");
                break;
            default:
                break;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execTemperature(String temperature, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The temperature string is sent as given, with no parsing or range check here.
        cmdMap.put("206002", temperature);
        expectAttributeMap.put("206002", temperature);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execMidTemperatureSave(int index, UpOperationCallback<UpStringResult> callback) {
        // Like the other unsupported commands, this only logs and never invokes the callback, so
        // the caller gets no result.
        Log.i("HeatElectricMachineA6", "HeatElectricMachineA6ES50 not support for this command");
    }

    @Override
    public void execDynamicNightElectic(int index, UpOperationCallback<UpStringResult> callback) {
        Log.i("HeatElectricMachineA6", "HeatElectricMachineA6ES50 not support for this command");
    }

    /**
     * Sets 206005 alone, without copying group attributes and without a group name, unlike
     * execBookMode.
     */
    public void execBookModeSwitch(int flag, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (flag) {
            case 1:
                cmdMap.put("206005", "306001");
                expectAttributeMap.put("206005", "306001");
                break;
            case 2:
                cmdMap.put("206005", "306002");
                expectAttributeMap.put("206005", "306002");
                break;
            default:
                // Any flag other than 1 or 2 returns before sending, and the callback is not
                // invoked.
                return;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execTurnBookOnOff(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The value sent is the opposite of the cached flag; for example, a cached true sends
        // 306000 to 20600b.
        if (!isBookStatusOn) {
            cmdMap.put("20600b", "306001");
            expectAttributeMap.put("20600b", "306001");
        } else {
            cmdMap.put("20600b", "306000");
            expectAttributeMap.put("20600b", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execDisinfectOnOff(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // A cached true sends 306000 to 20600j, and a cached false sends 306001; the flag changes
        // only when the next attribute report is analysed.
        if (!isDisinfectOn) {
            cmdMap.put("20600j", "306001");
            expectAttributeMap.put("20600j", "306001");
        } else {
            cmdMap.put("20600j", "306000");
            expectAttributeMap.put("20600j", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execManual3DOnOff(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Flips 20600g from the cached is3dOn value, which analysisDeviceStatus sets true only
        // when 20600g reads exactly 306001.
        if (!is3dOn) {
            cmdMap.put("20600g", "306001");
            expectAttributeMap.put("20600g", "306001");
        } else {
            cmdMap.put("20600g", "306000");
            expectAttributeMap.put("20600g", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execHotMode(boolean status, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (status) {
            cmdMap.put("206004", "306001");
            expectAttributeMap.put("206004", "306001");
        } else {
            cmdMap.put("206004", "306000");
            expectAttributeMap.put("206004", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execClockSet(String time, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The time string goes to 206003 as given; its format is not checked here.
        cmdMap.put("206003", time);
        expectAttributeMap.put("206003", time);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execBookMode1Status(int index, UpOperationCallback<UpStringResult> callback) {
        Log.i("HeatElectricMachineA6", "HeatElectricMachineA6ES50 not support for this command");
    }

    @Override
    public void execBookMode2Status(int index, UpOperationCallback<UpStringResult> callback) {
        Log.i("HeatElectricMachineA6", "HeatElectricMachineA6ES50 not support for this command");
    }

    @Override
    public void execBookMode1TimeSet(String time, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Copies the current group 1 values first, so the device gets the whole group together
        // with the new time under group name 000001.
        assembleBook1PreCmdMap(cmdMap, expectAttributeMap);
        cmdMap.put("20600r", time);
        expectAttributeMap.put("20600r", time);
        execDeviceOperation("000001", cmdMap, expectAttributeMap, callback);

    }

    @Override
    public void execBookMode2TimeSet(String time, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The group 2 copy comes first; if 20600t is already in that group, the later put replaces
        // its value but keeps its position.
        assembleBook2PreCmdMap(cmdMap, expectAttributeMap);
        cmdMap.put("20600t", time);
        expectAttributeMap.put("20600t", time);
        execDeviceOperation("000002", cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execBookMode1TemperSet(String temper, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Group 1 values are copied before 20600s is set, and the write is tagged with group
        // 000001.
        assembleBook1PreCmdMap(cmdMap, expectAttributeMap);
        cmdMap.put("20600s", temper);
        expectAttributeMap.put("20600s", temper);
        execDeviceOperation("000001", cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execBookMode2TemperSet(String temper, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Group 2 values are copied before 20600u is set, and the write is tagged with group
        // 000002.
        assembleBook2PreCmdMap(cmdMap, expectAttributeMap);
        cmdMap.put("20600u", temper);
        expectAttributeMap.put("20600u", temper);
        execDeviceOperation("000002", cmdMap, expectAttributeMap, callback);

    }

    @Override
    public void execDynamicElectricTimeGapSet(String tamperatureS, String tamperatureE, UpOperationCallback<UpStringResult> callback) {
        Log.i("HeatElectricMachineA6", "HeatElectricMachineA6ES50 not support for this command");
    }

    /**
     * Names in SGROUPCMDLIST1 with no current attribute are skipped. Each found attribute is
     * copied with its current value into both maps, so the expectation for those keys is that they
     * stay the same.
     */
    private void assembleBook1PreCmdMap(LinkedHashMap<String, String> cmdMap, Map<String, String> expectAttributeMap) {
        for (int i = 0; i < SGROUPCMDLIST1.length; i++) {
            UpAttribute tempAttribute = getAttributeByName(SGROUPCMDLIST1[i]);
            if (tempAttribute != null) {
                // The key comes from the attribute's own name rather than the list entry.
                String tempName = tempAttribute.name(), tempValue = tempAttribute.value();
                cmdMap.put(tempName, tempValue);
                expectAttributeMap.put(tempName, tempValue);
            }
        }
    }

    /**
     * Works the same as the group 1 helper but reads the names in SGROUPCMDLIST2.
     */
    private void assembleBook2PreCmdMap(LinkedHashMap<String, String> cmdMap, Map<String, String> expectAttributeMap) {
        for (int i = 0; i < SGROUPCMDLIST2.length; i++) {
            UpAttribute tempAttribute = getAttributeByName(SGROUPCMDLIST2[i]);
            if (tempAttribute != null) {
                String tempName = tempAttribute.name(), tempValue = tempAttribute.value();
                cmdMap.put(tempName, tempValue);
                expectAttributeMap.put(tempName, tempValue);
            }
        }
    }

    @Override
    public void disarmCurrentAlarm() {
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> upAlarmList) {
        if (upAlarmList != null) {
            // 对报警数据进行校验并解析
            for (UpAlarm alarm : upAlarmList) {
                // Only the first alarm is examined because of the break below: name 502000 clears
                // the flag, and any other name sets it. A null or empty list leaves the flag
                // unchanged.
                if (alarm.name().equals("502000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> upAttributeList) {
        // Only 60600t is used here; every other attribute is handled in analysisDeviceStatus.
        Log.d("HeatElectricMachineA6", "" + upAttributeList);
        if (upAttributeList != null) {
            for (UpAttribute upAttribute : upAttributeList) {
                String name = upAttribute.name();
                String value = upAttribute.value();
                if (name.equals("60600t")) {
                    Log.d("HeatElectricMachineA6", "name:" + name + ";value:" + value);
                    // Exactly 306000 selects KEEP_STATE_ENUM, and any other value, including null,
                    // selects HOT_STATE_ENUM; if 60600t appears more than once, the last entry
                    // wins.
                    if ("306000".equals(value)) {
                        setStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);
                    } else {
                        setStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
                    }
                }
            }
        }
    }

    /**
     * Status priority is offline, then alarm, then power. The status is computed after the
     * attribute block below refreshes isPower, so it reflects the power value just reported.
     */
    @Override
    protected void analysisDeviceStatus() {
        // With an empty attribute list, every cached field keeps its earlier value, and the status
        // below is still computed from them.
        if (!getAttributeList().isEmpty()) {
            // Only an exact 306000 means off, so a missing 206001 counts as powered on.
            if ("306000".equals(readAttributeValue("206001"))) {
                setPower(false);
            } else {
                setPower(true);
            }
            volume = readAttributeValue("606004");
            curTemp = readAttributeValue("606001");
            targetTemp = readAttributeValue("206002");
            leftWaterCapacity = readAttributeValue("60600C");
            // Only an exact 306001 turns the flag on; a missing or other value turns it off.
            if ("306001".equals(readAttributeValue("20600j"))) {
                setDisinfectOn(true);
            } else {
                setDisinfectOn(false);
            }
            if ("306001".equals(readAttributeValue("20600g"))) {
                setIs3dOn(true);
            } else {
                setIs3dOn(false);
            }
            // Turning booking off clears both group flags and sets bookStatus to NONE_THIS_MODE in
            // one step.
            if ("306000".equals(readAttributeValue("206005"))) {
                setBookStatusOn(false);
                setBookStatus(BookModeEnum.NONE_THIS_MODE);
                setBook1StatusOn(false);
                setBook2StatusOn(false);
            } else {
                setBookStatusOn(true);
                // 60600c and 60600f are checked separately. If both read 306000, bookStatus ends
                // as Book_2 with both flags true, because group 2 is checked second.
                if ("306000".equals(readAttributeValue("60600c"))) {
                    setBookStatus(BookModeEnum.Book_1);
                    setBook1StatusOn(true);
                } else {
                    setBook1StatusOn(false);
                }
                if ("306000".equals(readAttributeValue("60600f"))) {
                    setBookStatus(BookModeEnum.Book_2);
                    setBook2StatusOn(true);
                } else {
                    setBook2StatusOn(false);
                }
            }
        }

        // 1.检测设备是否离线
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            // Offline takes priority over all cached flags, so a stale alarm or power state is not
            // shown while the connection is not READY.
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            // 2.设备在线的情况下进入下一步判断
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else if (isPower()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
        }
    }

    /**
     * Returns null for a missing attribute, which is why callers compare with the constant first,
     * as in "306000".equals(...).
     */
    private String readAttributeValue(String name) {
        UpAttribute attribute = getAttributeByName(name);
        return attribute == null ? null : attribute.value();
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public boolean is3dOn() {
        return is3dOn;
    }

    public void setIs3dOn(boolean is3dOn) {
        this.is3dOn = is3dOn;
    }

    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }

    public void setDisinfectOn(boolean disinfectOn) {
        isDisinfectOn = disinfectOn;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    public void setTargetTemp(String targetTemp) {
        this.targetTemp = targetTemp;
    }

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public void setBookStatusOn(boolean bookStatusOn) {
        isBookStatusOn = bookStatusOn;
    }

    public BookModeEnum getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(BookModeEnum bookStatus) {
        this.bookStatus = bookStatus;
    }

    public boolean isBook1StatusOn() {
        return isBook1StatusOn;
    }

    public void setBook1StatusOn(boolean book1StatusOn) {
        isBook1StatusOn = book1StatusOn;
    }

    public boolean isBook2StatusOn() {
        return isBook2StatusOn;
    }

    public void setBook2StatusOn(boolean book2StatusOn) {
        isBook2StatusOn = book2StatusOn;
    }

    /**
     * Returns the value copied from 606001 in analysisDeviceStatus, or whatever setCurTemp stored
     * after that.
     */
    @Override
    public String getCurTemp() {
        return curTemp;
    }

    @Override
    public void setCurTemp(String curTemp) {
        this.curTemp = curTemp;
    }
}
