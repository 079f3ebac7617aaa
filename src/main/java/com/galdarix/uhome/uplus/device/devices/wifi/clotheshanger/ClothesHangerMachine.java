/*
 * Models a Wi-Fi clothes hanger on top of UpLegacyDevice. Incoming attribute lists are parsed into
 * cached fields (movement, six on/off functions, time, date, day), which the getters expose. The
 * exec methods send control commands. Each command is built by first copying the current value of
 * every key in one group (CMD_GROUP_LIST_OP or CMD_GROUP_LIST_TIME) into a command map and an
 * expectation map, then overwriting the one key being changed, and passing both maps to
 * execDeviceOperation with the caller's callback. Sending a command does not touch the cached
 * fields; they change when analysisAttributeData processes a report or when a setter is called
 * directly.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.clotheshanger;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ClothesMachineCommand, which holds only constants and enums, so its keys, values and
 * enum types can be used here unqualified.
 */
public class ClothesHangerMachine extends UpLegacyDevice implements ClothesMachineCommand {

    private static final String TAG = ClothesHangerMachine.class.getSimpleName();

    /**
     * Starts true and changes only through setPower; analysisAttributeData neither reads nor
     * writes it.
     */
    private boolean isPower = true; //控制开关


    /**
     * 根据UpCloudDevice，init相关的参数
     */
    public ClothesHangerMachine(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }


    @Override
    protected void analysisDeviceStatus() {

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
    protected void analysisAlarmData(List<UpAlarm> upAlarms) {

    }

    /**
     * Walks the reported attributes and updates the matching cached field; a null list does
     * nothing, and names outside the ten handled keys are ignored. Each attribute's name and value
     * is logged before matching, whether or not it is handled.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> upAttributes) {
        //扫描upAttributes结果，看属性变化
        if (upAttributes != null) {
            for (UpAttribute attr : upAttributes) {
                String name = attr.name();
                String value = attr.value();

                Log.logger().info(TAG,
                    "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);

                if (KEY_CMD_KEY_MOVE_KEY.equals(name)) {//行程状态
                    // A switch on a null String throws NullPointerException, so null is mapped to
                    // the empty string, which matches no case; any unmatched value leaves
                    // moveStatus as it was.
                    switch (value == null ? "" : value) {
                        case VALUE_MOVE_STATUS_UP:
                            setMoveStatus(ClothesMachineCommand.MOVE_MOD_ENUM.UP);
                            break;
                        case VALUE_MOVE_STATUS_DOWN:
                            setMoveStatus(ClothesMachineCommand.MOVE_MOD_ENUM.DOWN);
                            break;
                        case ClothesMachineCommand.VALUE_MOVE_STATUS_STOP:
                            setMoveStatus(ClothesMachineCommand.MOVE_MOD_ENUM.STOP);
                            break;
                    }
                } else if (ClothesMachineCommand.KEY_CMD_LIGHT_KEY.equals(name)) {//照明
                    // Only an exact KEY_STATUS_ON counts as on; KEY_STATUS_OFF, null or any other
                    // value sets the flag false. The five switches below use the same rule.
                    if ((ClothesMachineCommand.KEY_STATUS_ON).equals(value)) {
                        setLightStatus(true);
                    } else {
                        setLightStatus(false);
                    }
                } else if (ClothesMachineCommand.KEY_CMD_DISINFECT_KEY.equals(name)) {//消毒
                    if ((ClothesMachineCommand.KEY_STATUS_ON).equals(value)) {
                        setDisinfectStatus(true);
                    } else {
                        setDisinfectStatus(false);
                    }
                } else if (ClothesMachineCommand.KEY_CMD_AIRDRY_KEY.equals(name)) {//风干
                    if ((ClothesMachineCommand.KEY_STATUS_ON).equals(value)) {
                        setAirDryStatus(true);
                    } else {
                        setAirDryStatus(false);
                    }
                } else if (ClothesMachineCommand.KEY_CMD_DRY_KEY.equals(name)) {//烘干
                    if ((ClothesMachineCommand.KEY_STATUS_ON).equals(value)) {
                        setDryStatus(true);
                    } else {
                        setDryStatus(false);
                    }
                } else if (ClothesMachineCommand.KEY_CMD_ANION_KEY.equals(name)) {//负离子
                    if ((ClothesMachineCommand.KEY_STATUS_ON).equals(value)) {
                        setAnionStatus(true);
                    } else {
                        setAnionStatus(false);
                    }
                } else if (ClothesMachineCommand.KEY_CMD_MUSIC_KEY.equals(name)) {//音效
                    if ((ClothesMachineCommand.KEY_STATUS_ON).equals(value)) {
                        setMusicStatus(true);
                    } else {
                        setMusicStatus(false);
                    }
                } else if (ClothesMachineCommand.KEY_CMD_TIME_KEY.equals(name)) {//时间
                    // Time, date and day are stored as the raw reported strings, null included,
                    // without parsing.
                    setTime(value);
                } else if (ClothesMachineCommand.KEY_CMD_DATE_KEY.equals(name)) {//日期
                    setDate(value);
                } else if (ClothesMachineCommand.KEY_CMD_DAY_WEEK_KEY.equals(name)) {//星期
                    setDay(value);
                }
            }
        }
    }


    /**
     * Sends a change to one time field while resending the current values of the other two.
     * Example: with TIME_SET, input X, and all three time attributes known, execStatus ends as
     * {time key: X, date key: current date, day key: current day}. LinkedHashMap keeps a key's
     * original position when its value is replaced, so the order stays that of
     * CMD_GROUP_LIST_TIME.
     */
    public void execTimeSet(ClothesMachineCommand.TIME_MOD_ENUM timeModEnum, String inputval,
        UpOperationCallback<UpStringResult> callback) {
        //收集状态数据
        LinkedHashMap<String, String> execStatus = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // The current values go in first so that the put below replaces the selected key rather
        // than being overwritten by it; if that key had no known attribute, the put appends it at
        // the end.
        assembleTimeSetCmd(execStatus, expectAttributeMap);

        // A null timeModEnum makes this switch throw NullPointerException before anything is sent.
        switch (timeModEnum) {
            case TIME_SET:
                execStatus.put(KEY_CMD_TIME_KEY, inputval);//时间
                expectAttributeMap.put(KEY_CMD_TIME_KEY, inputval);
                break;
            case DATE_SET:
                execStatus.put(KEY_CMD_DATE_KEY, inputval);//日期
                expectAttributeMap.put(KEY_CMD_DATE_KEY, inputval);
                break;
            case DAY_WEEK_SET:
                execStatus.put(KEY_CMD_DAY_WEEK_KEY, inputval);//星期
                expectAttributeMap.put(KEY_CMD_DAY_WEEK_KEY, inputval);
                break;
        }

        //发送状态和期望数据
        execDeviceOperation(null, execStatus, expectAttributeMap, callback);

    }


    /**
     * Builds the command from every current value in CMD_GROUP_LIST_OP and replaces the move key
     * with the value for moveModEnum. For example, DOWN puts VALUE_MOVE_STATUS_DOWN into both maps
     * while the six on/off keys keep their current values. A null moveModEnum throws
     * NullPointerException at the switch.
     */
    public void execMoveStatus(MOVE_MOD_ENUM moveModEnum,
        UpOperationCallback<UpStringResult> callback) {
        //收集状态数据
        LinkedHashMap<String, String> execStatus = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        assembleOpSetCmd(execStatus, expectAttributeMap);

        switch (moveModEnum) {
            case STOP:
                execStatus.put(KEY_CMD_KEY_MOVE_KEY, VALUE_MOVE_STATUS_STOP);//行程状态
                expectAttributeMap.put(KEY_CMD_KEY_MOVE_KEY, VALUE_MOVE_STATUS_STOP);
                break;
            case UP:
                execStatus.put(KEY_CMD_KEY_MOVE_KEY, VALUE_MOVE_STATUS_UP);
                expectAttributeMap.put(KEY_CMD_KEY_MOVE_KEY, VALUE_MOVE_STATUS_UP);
                break;
            case DOWN:
                execStatus.put(KEY_CMD_KEY_MOVE_KEY, VALUE_MOVE_STATUS_DOWN);
                expectAttributeMap.put(KEY_CMD_KEY_MOVE_KEY, VALUE_MOVE_STATUS_DOWN);
                break;
        }

        //发送状态和期望数据
        execDeviceOperation(null, execStatus, expectAttributeMap, callback);
    }


    /**
     * Same pattern as execMoveStatus for the light key: true sends KEY_STATUS_ON and false sends
     * KEY_STATUS_OFF, and the expectation map gets the identical value. The five toggle methods
     * below follow it, each with its own key.
     */
    public void execLightStatus(boolean lightStatus, UpOperationCallback<UpStringResult> callback) {
        //收集状态数据
        LinkedHashMap<String, String> execStatus = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Copying the whole group first means the other functions are sent with their last known
        // values rather than left out.
        assembleOpSetCmd(execStatus, expectAttributeMap);

        execStatus
            .put(KEY_CMD_LIGHT_KEY, lightStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);//照明
        expectAttributeMap
            .put(KEY_CMD_LIGHT_KEY, lightStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);

        //发送状态和期望数据
        execDeviceOperation(null, execStatus, expectAttributeMap, callback);

    }


    public void execDisinfectStatus(boolean disinfectStatus,
        UpOperationCallback<UpStringResult> callback) {
        //收集状态数据
        LinkedHashMap<String, String> execStatus = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        assembleOpSetCmd(execStatus, expectAttributeMap);

        execStatus
            .put(KEY_CMD_DISINFECT_KEY,
                disinfectStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);//消毒
        expectAttributeMap
            .put(KEY_CMD_DISINFECT_KEY,
                disinfectStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);

        //发送状态和期望数据
        execDeviceOperation(null, execStatus, expectAttributeMap, callback);
    }


    public void execAirDryStatus(boolean airdryStatus,
        UpOperationCallback<UpStringResult> callback) {
        //收集状态数据
        LinkedHashMap<String, String> execStatus = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        assembleOpSetCmd(execStatus, expectAttributeMap);

        execStatus
            .put(KEY_CMD_AIRDRY_KEY, airdryStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);//风干
        expectAttributeMap
            .put(KEY_CMD_AIRDRY_KEY, airdryStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);

        //发送状态和期望数据
        execDeviceOperation(null, execStatus, expectAttributeMap, callback);
    }


    public void execDryStatus(boolean dryStatus, UpOperationCallback<UpStringResult> callback) {
        //收集状态数据
        LinkedHashMap<String, String> execStatus = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        assembleOpSetCmd(execStatus, expectAttributeMap);

        execStatus.put(KEY_CMD_DRY_KEY, dryStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);//烘干
        expectAttributeMap.put(KEY_CMD_DRY_KEY, dryStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);

        //发送状态和期望数据
        execDeviceOperation(null, execStatus, expectAttributeMap, callback);
    }


    public void execAnionStatus(boolean anionStatus, UpOperationCallback<UpStringResult> callback) {
        //收集状态数据
        LinkedHashMap<String, String> execStatus = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        assembleOpSetCmd(execStatus, expectAttributeMap);

        execStatus
            .put(KEY_CMD_ANION_KEY, anionStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);//负离子
        expectAttributeMap
            .put(KEY_CMD_ANION_KEY, anionStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);

        //发送状态和期望数据
        execDeviceOperation(null, execStatus, expectAttributeMap, callback);
    }


    public void execMusicStatus(boolean musicStatus, UpOperationCallback<UpStringResult> callback) {
        //收集状态数据
        LinkedHashMap<String, String> execStatus = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        assembleOpSetCmd(execStatus, expectAttributeMap);

        execStatus.put(KEY_CMD_MUSIC_KEY, musicStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);//音效
        expectAttributeMap
            .put(KEY_CMD_MUSIC_KEY, musicStatus ? KEY_STATUS_ON : KEY_STATUS_OFF);

        //发送状态和期望数据
        execDeviceOperation(null, execStatus, expectAttributeMap, callback);
    }


    /**
     * 封装一组时间属性查询
     */
    private void assembleTimeSetCmd(LinkedHashMap<String, String> cmdMap,
        Map<String, String> expectAttributeMap) {
        // Copies the name and value of each time-group attribute the lookup returns into both
        // maps, in group order. Keys whose lookup yields null are skipped, so with no known
        // attributes both maps start empty.
        for (String keyOne : CMD_GROUP_LIST_TIME) {
            UpAttribute upAttribute = getAttributeByName(keyOne);
            if (upAttribute != null) {
                String upAttrName = upAttribute.name();
                String upAttrValue = upAttribute.value();
                // The key comes from upAttribute.name(), not keyOne, so a later put on the
                // constant key replaces it only when the two strings are equal.
                cmdMap.put(upAttrName, upAttrValue);
                expectAttributeMap.put(upAttrName, upAttrValue);
            }
        }
    }


    /**
     * 封装一组常用属性查询
     */
    private void assembleOpSetCmd(LinkedHashMap<String, String> cmdMap,
        Map<String, String> expectAttributeMap) {
        // Same as assembleTimeSetCmd, but over the seven CMD_GROUP_LIST_OP keys used by every
        // control command except execTimeSet.
        for (String keyOne : CMD_GROUP_LIST_OP) {
            UpAttribute upAttribute = getAttributeByName(keyOne);
            if (upAttribute != null) {
                String upAttrName = upAttribute.name();
                String upAttrValue = upAttribute.value();
                cmdMap.put(upAttrName, upAttrValue);
                expectAttributeMap.put(upAttrName, upAttrValue);
            }
        }
    }


    public void setPower(boolean power) {
        isPower = power;
    }

    public boolean isPower() {
        return isPower;
    }

    /**
     * Cached device state, written by analysisAttributeData from reports and read through the
     * getters. All flags start false, and the strings start null until a matching attribute
     * arrives.
     */
    private boolean isLightStatus;
    private boolean isDisinfectStatus;
    private boolean isAirDryStatus;
    private boolean isDryStatus;
    private boolean isAnionStatus;
    private boolean isMusicStatus;

    private String time;
    private String date;
    private String day;

    /**
     * Null until a report carries one of the three recognized move values; an unrecognized value
     * does not reset it.
     */
    private ClothesMachineCommand.MOVE_MOD_ENUM moveStatus;

    public boolean isLightStatus() {
        return isLightStatus;
    }

    /**
     * Public setters let callers overwrite the cache; the next matching report replaces the value
     * again.
     */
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


    /**
     * May return null before the first recognized move report.
     */
    public ClothesMachineCommand.MOVE_MOD_ENUM getMoveStatus() {
        return moveStatus;
    }

    public void setMoveStatus(ClothesMachineCommand.MOVE_MOD_ENUM moveStatus) {
        this.moveStatus = moveStatus;
    }
}
