/*
 * Turns heater control requests into attribute-name/value commands for one electric water heater
 * model, and turns the attributes and alarms it reports back into state fields. Each exec method
 * fills an ordered command map and an expected-value map with the same pairs and hands both to
 * execDeviceOperation. Booking edits first copy each attribute of that booking group the device
 * currently reports, then add the change, and pass the group's name. On the way back,
 * analysisDeviceStatus reads attributes through getAttributeByName and runs one small parser per
 * feature. It then derives the overall device status from connection, alarm and power state;
 * analysisAlarmData sets the alarm flag this step reads.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ElectricWaterHeaterJ7 extends HeaterElectric implements ElectricHeaterWithIDCodeCommand, HeatElectricCommand {

    private final static String TAG = ElectricWaterHeaterJ7.class.getSimpleName();

    /**
     * 预约状态
     */
    private boolean isBookStatusOn;

    /**
     * Which booking slot the device reports, written only by analysisBookMode and the setter; it
     * stays null until a SWITCH_BOOK_MODE attribute has been parsed.
     */
    private BookModeEnum bookStatus;

    /**
     * Per-booking flags set from SWITCH_BOOK_MODE_1 and SWITCH_BOOK_MODE_2 while a booking mode is
     * active; both are forced to false when the mode reads VALUE_BOOK_NONE.
     */
    private boolean isBook1StatusOn;
    private boolean isBook2StatusOn;

    public ElectricWaterHeaterJ7(UpCloudDevice info, UpDeviceToolkit toolkit) {
        super(info, toolkit);
    }

    @Override
    public void execpPower(boolean isOpen, UpOperationCallback<UpStringResult> callback) {
        // The same pair goes into the ordered command map and the expected-value map, and power is
        // sent with a null group name, like the other non-booking setters here.
        LinkedHashMap<String, String> cmdNameInVal = new LinkedHashMap<>();
        Map<String, String> expectAttributeValGroup = new HashMap<>();
        if (isOpen) {
            cmdNameInVal.put(SWITCH_CMOMMAND_POWER, VALUE_VALUE_ON);
            expectAttributeValGroup.put(SWITCH_CMOMMAND_POWER, VALUE_VALUE_ON);
        } else {
            cmdNameInVal.put(SWITCH_CMOMMAND_POWER, VALUE_VALUE_OFF);
            expectAttributeValGroup.put(SWITCH_CMOMMAND_POWER, VALUE_VALUE_OFF);
        }
        execDeviceOperation(null, cmdNameInVal, expectAttributeValGroup, callback);
    }

    @Override
    public void execBookMode(BookModeEnum mode, UpOperationCallback<UpStringResult> callback) {
        // A null mode fails the Book_2 test, so booking-1 values get copied, and then the switch
        // below throws NullPointerException.
        LinkedHashMap<String, String> cmdNameInVal = new LinkedHashMap<>();
        Map<String, String> expectAttributeValGroup = new HashMap<>();
        // 预约预设
        if (mode == BookModeEnum.Book_2) {
            assembleBook2PreCmdMap(cmdNameInVal, expectAttributeValGroup);
        } else {
            assembleBook1PreCmdMap(cmdNameInVal, expectAttributeValGroup);
        }

        // The current booking-2 attributes are copied in first for Book_2, booking-1 ones otherwise.
        // The name stays empty for NONE_THIS_MODE and for any unlisted mode. Only Book_1 and
        // Book_2 get a group name.
        String name = "";
        // Worked case Book_2: the reported booking-2 attributes are inserted first, then
        // SWITCH_BOOK_MODE = VALUE_BOOK_2 lands last in the LinkedHashMap because no name in
        // KEY_GROUP_CMD_LIST2 equals SWITCH_BOOK_MODE; the expected map gets the same pairs.
        switch (mode) {
            case NONE_THIS_MODE:
                cmdNameInVal.put(SWITCH_BOOK_MODE, VALUE_BOOK_NONE);
                expectAttributeValGroup.put(SWITCH_BOOK_MODE, VALUE_BOOK_NONE);
                break;
            case Book_1:
                cmdNameInVal.put(SWITCH_BOOK_MODE, VALUE_BOOK_1);
                expectAttributeValGroup.put(SWITCH_BOOK_MODE, VALUE_BOOK_1);
                name = GRP_CMD_NAME1;
                break;
            case Book_2:
                cmdNameInVal.put(SWITCH_BOOK_MODE, VALUE_BOOK_2);
                expectAttributeValGroup.put(SWITCH_BOOK_MODE, VALUE_BOOK_2);
                name = GRP_CMD_NAME2;
                break;
            default:
                break;
        }
        // For NONE_THIS_MODE the call carries the booking-1 values plus VALUE_BOOK_NONE and an
        // empty-string group name, not the null used by single commands.
        execDeviceOperation(name, cmdNameInVal, expectAttributeValGroup, callback);
    }

    @Override
    public void execSceneMode(SceneModeEnum mode, UpOperationCallback<UpStringResult> callback) {
        // Logs only: nothing is sent and the callback is never invoked, so a caller must not wait
        // for a result. The other methods with this log line behave the same way.
        Log.logger().info(TAG + " not support for this command in device list");
    }


    @Override
    public void execCircleMode(CircleModeEnum mode, UpOperationCallback<UpStringResult> callback) {
        // A null mode throws NullPointerException at the switch, and a mode with no case reaches
        // execDeviceOperation with both maps empty. NO_CIRCLE_MODE and STOP_BOOK write the same
        // attribute and differ only in value, VALUE_CIRCLE_ONE versus VALUE_CIRCLE_NO.
        LinkedHashMap<String, String> cmdNameInVal = new LinkedHashMap<>();
        Map<String, String> expectAttributeValGroup = new HashMap<>();
        switch (mode) {
            case DO_CIRCLE_MODE:
                cmdNameInVal.put(SWITCH_BOOK_CIRCLE_1, VALUE_CIRCLE_DO);
                expectAttributeValGroup.put(SWITCH_BOOK_CIRCLE_1, VALUE_CIRCLE_DO);
                break;
            case NO_CIRCLE_MODE:
                cmdNameInVal.put(SWITCH_BOOK_CIRCLE_2, VALUE_CIRCLE_ONE);
                expectAttributeValGroup.put(SWITCH_BOOK_CIRCLE_2, VALUE_CIRCLE_ONE);
                break;
            case STOP_BOOK:
                cmdNameInVal.put(SWITCH_BOOK_CIRCLE_2, VALUE_CIRCLE_NO);
                expectAttributeValGroup.put(SWITCH_BOOK_CIRCLE_2, VALUE_CIRCLE_NO);
                break;

        }
        execDeviceOperation(null, cmdNameInVal, expectAttributeValGroup, callback);
    }

    @Override
    public void execMaintenanceMode(MaintenanceModeEnum mode, UpOperationCallback<UpStringResult> callback) {
        // One BASE_COMMAND_KEY_MAINTANCE pair per mode, sent without a group name; as in
        // execCircleMode, a null mode throws and an unmatched mode sends empty maps.
        LinkedHashMap<String, String> cmdNameInVal = new LinkedHashMap<>();
        Map<String, String> expectAttributeValGroup = new HashMap<>();
        switch (mode) {
            case SURFACE_MODE:
                cmdNameInVal.put(BASE_COMMAND_KEY_MAINTANCE, "306000");
                expectAttributeValGroup.put(BASE_COMMAND_KEY_MAINTANCE, "306000");

                break;
            case INNER_MODE:
                cmdNameInVal.put(BASE_COMMAND_KEY_MAINTANCE, "306001");
                expectAttributeValGroup.put(BASE_COMMAND_KEY_MAINTANCE, "306001");

                break;
            case BOTH_MODE:
                cmdNameInVal.put(BASE_COMMAND_KEY_MAINTANCE, VALUE_MAINTANCE_BOTH);
                expectAttributeValGroup.put(BASE_COMMAND_KEY_MAINTANCE, VALUE_MAINTANCE_BOTH);

                break;
        }
        execDeviceOperation(null, cmdNameInVal, expectAttributeValGroup, callback);
    }


    @Override
    public void execTemperature(String temperature, UpOperationCallback<UpStringResult> callback) {
        // The string is forwarded unchanged, so the caller must already have it in the format the
        // device accepts; no parsing or range check happens here.
        LinkedHashMap<String, String> cmdNameInVal = new LinkedHashMap<>();
        Map<String, String> expectAttributeValGroup = new HashMap<>();
        cmdNameInVal.put(SINGLE_COMMAND_TEMPER, temperature);
        expectAttributeValGroup.put(SINGLE_COMMAND_TEMPER, temperature);
        execDeviceOperation(null, cmdNameInVal, expectAttributeValGroup, callback);
    }

    @Override
    public void execMidTemperatureSave(int isOpen, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG + " not support for this command in device list");
    }

    @Override
    public void execDynamicNightElectic(int isOpen, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG + " not support for this command in device list");
    }


    @Override
    public void execBookMode1Status(int isOpen, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG + " not support for this command in device list");
    }

    @Override
    public void execBookMode2Status(int isOpen, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG + " not support for this command in device list");
    }


    @Override
    public void execBookMode1TimeSet(String timeStr, UpOperationCallback<UpStringResult> callback) {
        // SINGLE_HOT_BOOK1_TIME is the same name as KEY_HOTWATER_BOOK1_TIME_SET in
        // KEY_GROUP_CMD_LIST1. If the device reports that time, the copy puts it first and the put
        // below only replaces its value, so it keeps first place; if not, the new time is appended
        // after the copied values. The whole booking-1 group is then sent under GRP_CMD_NAME1.
        LinkedHashMap<String, String> cmdNameInVal = new LinkedHashMap<>();
        Map<String, String> expectAttributeValGroup = new HashMap<>();
        assembleBook1PreCmdMap(cmdNameInVal, expectAttributeValGroup);
        cmdNameInVal.put(SINGLE_HOT_BOOK1_TIME, timeStr);
        expectAttributeValGroup.put(SINGLE_HOT_BOOK1_TIME, timeStr);
        execDeviceOperation(GRP_CMD_NAME1, cmdNameInVal, expectAttributeValGroup, callback);
    }

    @Override
    public void execBookMode2TimeSet(String timeStr, UpOperationCallback<UpStringResult> callback) {
        // Booking-2 version: SINGLE_HOT_BOOK2_TIME matches KEY_HOTWATER_BOOK2_TIME_SET, so a
        // reported time is overwritten in place and the group goes out as GRP_CMD_NAME2.
        LinkedHashMap<String, String> cmdNameInVal = new LinkedHashMap<>();
        Map<String, String> expectAttributeValGroup = new HashMap<>();
        assembleBook2PreCmdMap(cmdNameInVal, expectAttributeValGroup);
        cmdNameInVal.put(SINGLE_HOT_BOOK2_TIME, timeStr);
        expectAttributeValGroup.put(SINGLE_HOT_BOOK2_TIME, timeStr);
        execDeviceOperation(GRP_CMD_NAME2, cmdNameInVal, expectAttributeValGroup, callback);
    }

    @Override
    public void execBookMode1TemperSet(String temperStr, UpOperationCallback<UpStringResult> callback) {
        // Same pattern for the booking-1 temperature, whose name matches
        // KEY_HOTWATER_BOOK1_TEMP_SET, so a reported temperature keeps its slot and gets the new
        // value.
        LinkedHashMap<String, String> cmdNameInVal = new LinkedHashMap<>();
        Map<String, String> expectAttributeValGroup = new HashMap<>();
        assembleBook1PreCmdMap(cmdNameInVal, expectAttributeValGroup);
        cmdNameInVal.put(SINGLE_HOT_BOOK1_TEMPER, temperStr);
        expectAttributeValGroup.put(SINGLE_HOT_BOOK1_TEMPER, temperStr);
        execDeviceOperation(GRP_CMD_NAME1, cmdNameInVal, expectAttributeValGroup, callback);
    }

    @Override
    public void execBookMode2TemperSet(String temperStr, UpOperationCallback<UpStringResult> callback) {
        // Booking-2 temperature, matching KEY_HOTWATER_BOOK2_TEMP_SET, sent with the rest of the
        // booking-2 group.
        LinkedHashMap<String, String> cmdNameInVal = new LinkedHashMap<>();
        Map<String, String> expectAttributeValGroup = new HashMap<>();
        assembleBook2PreCmdMap(cmdNameInVal, expectAttributeValGroup);
        cmdNameInVal.put(SINGLE_HOT_BOOK2_TEMPER, temperStr);
        expectAttributeValGroup.put(SINGLE_HOT_BOOK2_TEMPER, temperStr);
        execDeviceOperation(GRP_CMD_NAME2, cmdNameInVal, expectAttributeValGroup, callback);
    }

    @Override
    public void execDynamicElectricTimeGapSet(String startTimeStr, String endTimeStr, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG + " not support for this command in device list");
    }

    /**
     * Copies, in list order, each KEY_GROUP_CMD_LIST1 attribute that getAttributeByName finds into
     * both maps under the attribute's own name and value. Names the device has not reported are
     * skipped, and a name listed twice is written again to the same key, so it leaves one entry in
     * its first position. Callers add their change afterwards so it overrides the copied value.
     */
    private void assembleBook1PreCmdMap(LinkedHashMap<String, String> cmdNameInVal, Map<String, String> expectAttributeValGroup) {
        for (int i = 0; i < KEY_GROUP_CMD_LIST1.length; i++) {
            UpAttribute attribute = getAttributeByName(KEY_GROUP_CMD_LIST1[i]);
            if (attribute == null) {
                continue;
            }
            String name = attribute.name();
            String value = attribute.value();
            cmdNameInVal.put(name, value);
            expectAttributeValGroup.put(name, value);
        }
    }

    /**
     * Identical to assembleBook1PreCmdMap except that it walks KEY_GROUP_CMD_LIST2.
     */
    private void assembleBook2PreCmdMap(LinkedHashMap<String, String> cmdNameInVal, Map<String, String> expectAttributeValGroup) {
        for (int i = 0; i < KEY_GROUP_CMD_LIST2.length; i++) {
            UpAttribute attribute = getAttributeByName(KEY_GROUP_CMD_LIST2[i]);
            if (attribute == null) {
                continue;
            }
            String name = attribute.name();
            String value = attribute.value();
            cmdNameInVal.put(name, value);
            expectAttributeValGroup.put(name, value);
        }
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

    // ----------分析数据 ------------


    @Override
    protected void analysisAlarmData(List<UpAlarm> listAlarm) {

        // A null or empty list leaves the alarm flag as it was. NO_ALARM is matched
        // case-sensitively and the cancel name case-insensitively, so ALARMCANCEL also clears the
        // flag; a first alarm with a null name throws NullPointerException.
        if (listAlarm != null) {
            Iterator<UpAlarm> iterator = listAlarm.iterator();
            if (iterator.hasNext()) {
                UpAlarm alarm = iterator.next();
                // 仅判断第一条告警，alarmCancel 也视为无告警
                if (alarm.name().equals(NO_ALARM) || alarm.name().equalsIgnoreCase("alarmCancel")) {
                    setAlarmOn(false);
                } else {
                    setAlarmOn(true);
                }
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attrList) {

    }


    /**
     * 实际温度与设定温度
     */
    private void analysisTemp() {

        // Each setter runs only when its attribute is present, so a reading missing from this
        // report keeps the last value instead of being cleared.
        if (getAttributeByName(SINGLE_COMMAND_REAL_TEMPER) != null) {
            setRealTemp(getAttributeByName(SINGLE_COMMAND_REAL_TEMPER).value());
        }

        if (getAttributeByName(SINGLE_COMMAND_TEMPER) != null) {
            setCurTemp(getAttributeByName(SINGLE_COMMAND_TEMPER).value());
        }
    }

    /**
     * 预约模式有详细的描述信息：
     * <p>
     * 00：未设置预约功能
     * <p>
     * 01：仅设置了预约1
     * <p>
     * 02：仅设置了预约2
     */
    private void analysisBookMode() {

        // An absent SWITCH_BOOK_MODE leaves all four booking fields unchanged. Traced: "306001"
        // (VALUE_BOOK_1) sets the booking flag on, bookStatus to Book_1, and reads both
        // per-booking status attributes; "306000" (VALUE_BOOK_NONE) resets all four. Any other
        // value, e.g. "306003", turns the booking flag on but keeps the previous bookStatus.
        if (getAttributeByName(SWITCH_BOOK_MODE) != null) {
            if (!VALUE_BOOK_NONE.equals(getAttributeByName(SWITCH_BOOK_MODE).value())) {//预约不为0
                setBookStatusOn(true);
                //处理预约值
                if (VALUE_BOOK_1.equals(getAttributeByName(SWITCH_BOOK_MODE).value())) {
                    setBookStatus(BookModeEnum.Book_1);
                } else if (VALUE_BOOK_2.equals(getAttributeByName(SWITCH_BOOK_MODE).value())) {
                    setBookStatus(BookModeEnum.Book_2);
                }

                //处理预约 1
                if (getAttributeByName(SWITCH_BOOK_MODE_1) != null && VALUE_BOOK_ON.equals(getAttributeByName(SWITCH_BOOK_MODE_1).value())) {
                    setBook1StatusOn(true);
                } else {
                    setBook1StatusOn(false);
                }

                //处理预约2
                if (getAttributeByName(SWITCH_BOOK_MODE_2) != null && VALUE_BOOK_ON.equals(getAttributeByName(SWITCH_BOOK_MODE_2).value())) {
                    setBook2StatusOn(true);
                } else {
                    setBook2StatusOn(false);
                }
            } else {//预约为0 重置处理
                setBookStatusOn(false);
                setBookStatus(BookModeEnum.NONE_THIS_MODE);
                setBook1StatusOn(false);
                setBook2StatusOn(false);
            }
        }
    }


    /**
     * j 电容杀菌
     */
    private void analysisDisinfect() {
        // Present and equal to VALUE_VALUE_ON turns disinfect on, any other present value turns it
        // off, and an absent attribute leaves the flag alone.
        if (getAttributeByName("20600j") != null) {
            if (VALUE_VALUE_ON.equals(getAttributeByName("20600j").value())) {
                setDisinfectOn(true);
            } else {
                setDisinfectOn(false);
            }
        }
    }

    /**
     * g 手动3D
     */
    private void analysisManual3D() {
        // Same three-way rule as analysisDisinfect, applied to the 3D flag.
        if (getAttributeByName("20600g") != null) {
            if (VALUE_VALUE_ON.equals(getAttributeByName("20600g").value())) {
                setIs3dOn(true);
            } else {
                setIs3dOn(false);
            }
        }
    }

    /**
     * k 节能模式 中温保温 ON or OFF  状态位
     */
    private void analysisHeatKeep() {
        // Uses VALUE_MID_TEMPER_SAVE_ON for the on test; an absent attribute leaves the setting
        // unchanged.
        if (getAttributeByName(SWITCH_MID_TEMPER_SAVE) != null) {
            if (VALUE_MID_TEMPER_SAVE_ON.equals(getAttributeByName(SWITCH_MID_TEMPER_SAVE).value())) {
                setMidTemperatureSave(true);
            } else {
                setMidTemperatureSave(false);
            }
        }
    }

    /**
     * 加热模式选择
     */
    private void analysisHeatMode() {

        // VALUE_VALUE_OFF and VALUE_VALUE_ON serve as the first two mode codes here, "306000"
        // giving NONE_HEAT and "306001" HALF_HEAT. A value matching none of the four, or a missing
        // attribute, leaves the heat mode unchanged.
        if (getAttributeByName("206004") != null) {
            String value = getAttributeByName("206004").value();
            if (VALUE_VALUE_OFF.equals(value)) {
                setHeatModeEnum(HeatModeEnum.NONE_HEAT);
            } else if (VALUE_VALUE_ON.equals(value)) {
                setHeatModeEnum(HeatModeEnum.HALF_HEAT);
            } else if ("306002".equals(value)) {
                setHeatModeEnum(HeatModeEnum.FULL_HEAT);
            } else if ("306003".equals(value)) {
                setHeatModeEnum(HeatModeEnum.EXPANSION_HEAT);
            }
        }
    }

    /**
     * I、洗浴场景
     */
    private void analysisSceneMode() {
        // Six values map to scenes, the last two written as literals with no constant. Any other
        // value, or a missing attribute, keeps the previous scene.
        if (getAttributeByName(BASE_COMMAND_KEY_SCENE) != null) {

            String value = getAttributeByName(BASE_COMMAND_KEY_SCENE).value();
            if (VALUE_SCENE_NONE.equals(value)) {
                setSceneModeEnum(SceneModeEnum.NONE_THIS_SCENE);
            } else if (VALUE_SCENE_LIFE_HOT.equals(value)) {
                setSceneModeEnum(SceneModeEnum.NORMAL_HEAT_SCENE);
            } else if (VALUE_SCENE_BATH.equals(value)) {
                setSceneModeEnum(SceneModeEnum.BATH_HEAT_SCENE);
            } else if (VALUE_SCENE_BATHTUB.equals(value)) {
                setSceneModeEnum(SceneModeEnum.BATHTUB_HEAD_SCENE);
            } else if ("306004".equals(value)) {
                setSceneModeEnum(SceneModeEnum.QUICK_HEAT_SCENE);
            } else if ("306005".equals(value)){
                setSceneModeEnum(SceneModeEnum.COMFORT_HEAT_SCENE);
            }
        }


    }

    /**
     * h 电能 ，动态控电开关 Switch
     */
    private void analysisDynamicNightElectric() {
        // The on test uses VALUE_DYNAMIC_NE_ON, which is "306000", not VALUE_VALUE_ON: a report of
        // "306000" turns the feature on and "306001" turns it off.
        if (getAttributeByName(SWITCH_DYNAMIC_ELCTRIC) != null) {
            if (VALUE_DYNAMIC_NE_ON.equals(getAttributeByName(SWITCH_DYNAMIC_ELCTRIC).value())) {
                setDynamicNightElectricOn(true);
            } else {
                setDynamicNightElectricOn(false);
            }
        }
    }

    /**
     * The device status is decided from isAlarmOn and isPowerOn after the attributes of this
     * call have been parsed.
     */
    @Override
    protected void analysisDeviceStatus() {
        // The full attribute list is logged on every call.
        Log.logger().info("getAttributeList: " + getAttributeList());

        // With no attributes, none of the fields are touched and only the status at the end is
        // recomputed from earlier state.
        if (!getAttributeList().isEmpty()) {

            if (getAttributeByName(SWITCH_CMOMMAND_POWER) != null) {

                if (VALUE_VALUE_ON.equals(getAttributeByName(SWITCH_CMOMMAND_POWER).value())) {
                    setPowerOn(true);
                } else {
                    setPowerOn(false);
                }
            }
            // Any present value other than VALUE_HOT_STATES, including an unknown one, is read as
            // keep-warm.
            if (getAttributeByName(KEEP_HOT_STATES) != null) {

                //是否保温
                if (VALUE_HOT_STATES.equals(getAttributeByName(KEEP_HOT_STATES).value())) {
                    setStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);//加热
                } else {
                    setStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);//保温
                }
            }
            // Each parser below reads its own attributes and leaves its fields alone when those
            // attributes are missing.
            analysisTemp();
            analysisBookMode();
            analysisDisinfect();
            analysisManual3D();
            analysisHeatKeep();
            analysisHeatMode();
            analysisSceneMode();
            analysisDynamicNightElectric();
        }

        // Connection wins: anything but READY gives OFFLINE even with an alarm raised. When READY,
        // ALARM beats RUNNING, which beats STANDBY; for example, READY with alarm off and power on
        // gives RUNNING. The power and alarm flags may come from an earlier report if this one
        // lacked them.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarmOn()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else if (isPowerOn()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
        }
    }


    /**
     * Plain accessors for the booking fields; analysisBookMode writes through the setters, so a
     * value set by a caller is replaced on the next parse that carries SWITCH_BOOK_MODE.
     */
    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public void setBookStatusOn(boolean bookStatusOn) {
        isBookStatusOn = bookStatusOn;
    }

    /**
     * getter & setter
     */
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
}
