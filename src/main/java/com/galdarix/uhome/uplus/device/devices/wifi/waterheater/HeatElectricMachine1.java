/*
 * Drives an electric water heater through a cloud device by sending it code strings. Each exec
 * method builds an ordered command map and a matching attribute map, then hands both to the
 * inherited execDeviceOperation with the caller's callback and an optional group-command name.
 * Booking and time-gap commands first copy the device's current values for a key group through
 * getAttributeByName, so the group resends its unchanged members next to the changed one. Incoming
 * reports flow the other way: analysisAttributeData updates the power flag and the inherited
 * setters, and analysisAlarmData sets alarmState from the first alarm. analysisDeviceStatus then
 * ranks these flags as offline, then alarm, then running, then standby.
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

/**
 * Keeps only two flags of its own, alarmState and power, both written by the analysis callbacks
 * and read by analysisDeviceStatus; the other device state goes through setters that are not
 * defined in this class.
 */
public class HeatElectricMachine1 extends HeaterElectric implements HeatElectricCommand {

    private static final String TAG = HeatElectricMachine1.class.getSimpleName();

    /**
     * Written only by analysisAlarmData, so it stays false until an alarm report arrives whose
     * first entry is not named 506000.
     */
    private boolean alarmState = false;

    /**
     * Set true only when a KEY_POWER report carries 306001. The public setter can change it, but
     * the next KEY_POWER report overwrites it.
     */
    private boolean power = false;

    public HeatElectricMachine1(UpCloudDevice cloudDevice, UpDeviceToolkit newUpDeviceToolkit) {
        super(cloudDevice, newUpDeviceToolkit);
    }

    private boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
        // Sends the single code 2000ZZ as both key and value, with no group name and no attribute
        // map; the callback only logs the error and data and updates no state.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult stringResult) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + stringResult.getError()
                        + ":" + stringResult.getData());
            }
        });

    }

    @Override
    public void disarmCurrentAlarm() {
        // Sends 2000ZX the same way. alarmState is not cleared here; it changes only when
        // analysisAlarmData receives a new alarm list.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult stringResult) {
                Log.logger().info(TAG, "disarmTheAlarm result = " + stringResult.getError()
                        + ":" + stringResult.getData());
            }
        });
    }


    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null list leaves alarmState unchanged, and so does an empty list, because the iterator
        // then has no element.
        if (alarmData != null) {
            // 只判断第一条报警
            Iterator<UpAlarm> iterator = alarmData.iterator();
            // Only the first alarm decides the flag and later entries are ignored. For example,
            // [506000, X] gives false, while [X, 506000] gives true.
            if (iterator.hasNext()) {
                UpAlarm upAlarm = iterator.next();
                if (upAlarm.name().equals("506000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
            }
        }
    }

    @Override
    public void execBookMode(BookModeEnum modeEnum, UpOperationCallback<UpStringResult> resultCallback) {
        // cmdList keeps insertion order, so the copied group values come before the keys each case
        // adds afterwards; attributeList is a plain HashMap that mirrors the same pairs.
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        switch (modeEnum) {
            // The only case sent without a group name; the two booking cases below send whole
            // groups.
            case NONE_THIS_MODE:
                //立即、取消预约
                cmdList.put(HeatElectricES50Command.KEY_BOOK_MODE, "306000");
                attributeList.put(HeatElectricES50Command.KEY_BOOK_MODE, "306000");
                execDeviceOperation(null, cmdList, attributeList, resultCallback);
                break;
            case Book_1:
                // An empty sendCmdId together with -1 copies the current booking-one group values
                // and leaves the circle key as copied. KEY_BOOK_MODE is added last and everything
                // goes out as group 000001. Book_2 does the same with the booking-two group and
                // 000002.
                assembleBook1PreCmdMap(cmdList, attributeList, "", -1);
                cmdList.put(HeatElectricES50Command.KEY_BOOK_MODE, "306001");
                attributeList.put(HeatElectricES50Command.KEY_BOOK_MODE, "306001");
                execDeviceOperation(HeatElectricES50Command.GRP_CMD_NAME1, cmdList, attributeList, resultCallback);
                break;
            case Book_2:
                assembleBook2PreCmdMap(cmdList, attributeList, "", -1);
                cmdList.put(HeatElectricES50Command.KEY_BOOK_MODE, "306002");
                attributeList.put(HeatElectricES50Command.KEY_BOOK_MODE, "306002");
                execDeviceOperation(HeatElectricES50Command.GRP_CMD_NAME2, cmdList, attributeList, resultCallback);
                break;
            // Any other enum value sends nothing, and resultCallback is never invoked.
            default:
                break;
        }
    }

    @Override
    public void execpPower(boolean isOpen, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // 306001 means on and 306000 means off. The local power flag is not changed here; it
        // follows the next KEY_POWER report in analysisAttributeData.
        if (isOpen) {
            cmdList.put(HeatElectricES50Command.KEY_POWER, "306001");
            attributeList.put(HeatElectricES50Command.KEY_POWER, "306001");
        } else {
            cmdList.put(HeatElectricES50Command.KEY_POWER, "306000");
            attributeList.put(HeatElectricES50Command.KEY_POWER, "306000");
        }
        execDeviceOperation(null, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execSceneMode(SceneModeEnum modeEnum, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        switch (modeEnum) {
            case NONE_THIS_SCENE:
                //关闭场景模式
                cmdList.put("20600i", "306000");
                attributeList.put("20600i", "306000");
                break;
            // Besides setting 20600i, this case writes 306001 to 20600h and to both booking-status
            // keys. analysisAttributeData reads those values as dynamic night electric off and
            // both bookings disabled.
            case NORMAL_HEAT_SCENE:
                //启动正常加热模式
                cmdList.put("20600i", "306001");
                attributeList.put("20600i", "306001");
                cmdList.put("20600h", "306001");
                attributeList.put("20600h", "306001");
                cmdList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, "306001");
                attributeList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, "306001");
                cmdList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, "306001");
                attributeList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, "306001");
                break;
            case BATH_HEAT_SCENE:
                //启动专业沐浴模式
                cmdList.put("20600i", "306002");
                attributeList.put("20600i", "306002");
                break;
            case BATHTUB_HEAD_SCENE:
                //启动浴足、头模式
                cmdList.put("20600i", "306003");
                attributeList.put("20600i", "306003");
                break;
            // An unrecognised mode still reaches execDeviceOperation below, with both maps empty.
            default:
                break;
        }
        execDeviceOperation(null, cmdList, attributeList, resultCallback);
        // The attribute query is issued as soon as execDeviceOperation returns, not from
        // resultCallback.
        queryDeviceAttributes();
    }

    @Override
    public void execCircleMode(CircleModeEnum modeEnum, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // DO_CIRCLE_MODE, NO_CIRCLE_MODE and STOP_BOOK map to 306000, 306001 and 306002 on
        // KEY_HOTWATER_CIRCLE_SET. The booking helpers write 306000 when a booking is enabled and
        // 306002 when it is disabled.
        switch (modeEnum) {
            case DO_CIRCLE_MODE:
                //开启循环加热模式
                cmdList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, "306000");
                attributeList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, "306000");
                break;
            case NO_CIRCLE_MODE:
                //关闭循环加热模式
                cmdList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, "306001");
                attributeList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, "306001");
                break;
            case STOP_BOOK:
                //停止预约热水
                cmdList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, "306002");
                attributeList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, "306002");
                break;
            default:
                break;
        }
        execDeviceOperation(null, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execMaintenanceMode(MaintenanceModeEnum modeEnum, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // SURFACE_MODE, INNER_MODE and BOTH_MODE map to 306000, 306001 and 306002 on
        // KEY_MAINTENANCE; any other value sends empty maps.
        switch (modeEnum) {
            case SURFACE_MODE:
                //表面除菌
                cmdList.put(HeatElectricES50Command.KEY_MAINTENANCE, "306000");
                attributeList.put(HeatElectricES50Command.KEY_MAINTENANCE, "306000");
                break;
            case INNER_MODE:
                //内部除菌
                cmdList.put(HeatElectricES50Command.KEY_MAINTENANCE, "306001");
                attributeList.put(HeatElectricES50Command.KEY_MAINTENANCE, "306001");
                break;
            case BOTH_MODE:
                //两种模式
                cmdList.put(HeatElectricES50Command.KEY_MAINTENANCE, "306002");
                attributeList.put(HeatElectricES50Command.KEY_MAINTENANCE, "306002");
                break;
            default:
                break;
        }
        execDeviceOperation(null, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execTemperature(String tempStr, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        //单独指令 加热温度设置  206002 tempStr
        cmdList.put(HeatElectricES50Command.KEY_TEMP_SET, tempStr);
        attributeList.put(HeatElectricES50Command.KEY_TEMP_SET, tempStr);
        execDeviceOperation(null, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execMidTemperatureSave(int status, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // Status 0 turns 20600k off and sends nothing else. Status 1 turns it on and also forces
        // 20600h and both booking-status keys to 306001. Any other status sends empty maps.
        switch (status) {
            case 0:
                //关闭中温保存
                cmdList.put("20600k", "306000");
                attributeList.put("20600k", "306000");
                break;
            case 1:
                //开启中温保存 20600k  注意也要关闭“20600i”
                cmdList.put("20600k", "306001");
                attributeList.put("20600k", "306001");
                // getAttributeValueByName returns null when 20600i has never been reported.
                // Calling equals on the constant means a null value just skips the scene reset and
                // cannot throw.
                if ("306001".equals(getAttributeValueByName("20600i"))) {    //只有在场景模式开启时才发此命令
                    //关闭场景模式
                    cmdList.put("20600i", "306000");
                    attributeList.put("20600i", "306000");
                }

                // Written every time. 306001 on 20600h reads back as dynamic night electric off,
                // and on the booking-status keys as disabled, so enabling mid-temperature save
                // also clears those modes.
                cmdList.put("20600h", "306001");
                attributeList.put("20600h", "306001");

                cmdList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, "306001");
                attributeList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, "306001");

                cmdList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, "306001");
                attributeList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, "306001");
                break;
            default:
                break;
        }
        execDeviceOperation(null, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execDynamicNightElectic(int status, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // For 20600h, analysisAttributeData treats 306000 as on and any other value as off, so
        // status 0 writes 306001 here.
        switch (status) {
            case 0:
                //关闭动态智能谷电
                cmdList.put("20600h", "306001");
                attributeList.put("20600h", "306001");
                break;
            case 1:
                //开启动态智能谷电
                cmdList.put("20600h", "306000");
                attributeList.put("20600h", "306001");

                //关闭中温保存
                cmdList.put("20600k", "306000");
                attributeList.put("20600k", "306000");


                cmdList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, "306001");
                attributeList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, "306001");

                cmdList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, "306001");
                attributeList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, "306001");

                //关闭场景模式
                if ("306001".equals(getAttributeValueByName("20600i"))) {
                    cmdList.put("20600i", "306000");
                    attributeList.put("20600i", "306000");
                }
                break;
            default:
                break;
        }
        execDeviceOperation(null, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execBookMode1Status(int status, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // Status 0 disables booking one: the helper sets the circle key to 306002, then the status
        // key gets 306001. Status 1 enables it: circle 306000 and status 306000, which
        // analysisAttributeData reads as enabled. Any other status skips both branches but still
        // sends group 000001 with an empty map.
        switch (status) {
            case 0:
                //disable 预约
                assembleBook1PreCmdMap(cmdList, attributeList, HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, 0);
                cmdList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, HeatElectricES50Command.KEY_STATUS_1);
                attributeList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, HeatElectricES50Command.KEY_STATUS_1);
                break;
            case 1:
                //enable 预约
                assembleBook1PreCmdMap(cmdList, attributeList, HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, 1);
                cmdList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, HeatElectricES50Command.KEY_STATUS_0);
                attributeList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, HeatElectricES50Command.KEY_STATUS_0);
                break;
            default:
                break;
        }
        execDeviceOperation(HeatElectricES50Command.GRP_CMD_NAME1, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execBookMode2Status(int status, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // Same flow as execBookMode1Status, using the booking-two group, its status key and group
        // name 000002.
        switch (status) {
            case 0:
                // disable 预约
                assembleBook2PreCmdMap(cmdList, attributeList, HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, 0);
                cmdList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, HeatElectricES50Command.KEY_STATUS_1);
                attributeList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, HeatElectricES50Command.KEY_STATUS_1);
                break;
            case 1:
                //enable 预约
                assembleBook2PreCmdMap(cmdList, attributeList, HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, 1);
                cmdList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, HeatElectricES50Command.KEY_STATUS_0);
                attributeList.put(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, HeatElectricES50Command.KEY_STATUS_1);
                break;
            default:
                break;
        }
        execDeviceOperation(HeatElectricES50Command.GRP_CMD_NAME2, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execBookMode1TimeSet(String timeStr, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // Passing -1 matches neither status branch, so the circle value is resent as currently
        // reported. The new time then replaces the copied 20600r value, keeping its earlier
        // position in cmdList if the copy loop put it there.
        assembleBook1PreCmdMap(cmdList, attributeList, HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, -1);

        cmdList.put(HeatElectricES50Command.KEY_HOTWATER_BOOK1_TIME_SET, timeStr);
        attributeList.put(HeatElectricES50Command.KEY_HOTWATER_BOOK1_TIME_SET, timeStr);
        execDeviceOperation(HeatElectricES50Command.GRP_CMD_NAME1, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execBookMode2TimeSet(String timeStr, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // Booking-two version: the new time overwrites the copied 20600t value, and the map goes
        // out as group 000002.
        assembleBook2PreCmdMap(cmdList, attributeList, HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, -1);

        cmdList.put(HeatElectricES50Command.KEY_HOTWATER_BOOK2_TIME_SET, timeStr);
        attributeList.put(HeatElectricES50Command.KEY_HOTWATER_BOOK2_TIME_SET, timeStr);
        execDeviceOperation(HeatElectricES50Command.GRP_CMD_NAME2, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execBookMode1TemperSet(String TemperSetStr, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // Same pattern as the time setter: TemperSetStr replaces the copied 20600s value, and the
        // circle key keeps its current value.
        assembleBook1PreCmdMap(cmdList, attributeList, HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS, -1);
        cmdList.put(HeatElectricES50Command.KEY_HOTWATER_BOOK1_TEMP_SET, TemperSetStr);
        attributeList.put(HeatElectricES50Command.KEY_HOTWATER_BOOK1_TEMP_SET, TemperSetStr);
        execDeviceOperation(HeatElectricES50Command.GRP_CMD_NAME1, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execBookMode2TemperSet(String TemperSetStr, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();
        // Booking-two temperature: TemperSetStr replaces the copied 20600u value before the group
        // is sent as 000002.
        assembleBook2PreCmdMap(cmdList, attributeList, HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS, -1);
        cmdList.put(HeatElectricES50Command.KEY_HOTWATER_BOOK2_TEMP_SET, TemperSetStr);
        attributeList.put(HeatElectricES50Command.KEY_HOTWATER_BOOK2_TEMP_SET, TemperSetStr);
        execDeviceOperation(HeatElectricES50Command.GRP_CMD_NAME2, cmdList, attributeList, resultCallback);
    }

    @Override
    public void execDynamicElectricTimeGapSet(String startTimeStr, String endTimeStr, UpOperationCallback<UpStringResult> resultCallback) {
        LinkedHashMap<String, String> cmdList = new LinkedHashMap<>();
        Map<String, String> attributeList = new HashMap<>();

        // Copies the current values of the keys in sGroupCmdList7 first. A null or empty start or
        // end time then leaves whatever the copy step put in for 20600E or 20600F; if nothing was
        // copied, that key is simply absent.
        assembleDynamicPreCommand(cmdList, attributeList);

        if (startTimeStr != null && !startTimeStr.isEmpty()) {
            cmdList.put("20600E", startTimeStr);
            attributeList.put("20600E", startTimeStr);
        }
        if (endTimeStr != null && !endTimeStr.isEmpty()) {
            cmdList.put("20600F", endTimeStr);
            attributeList.put("20600F", endTimeStr);
        }

        execDeviceOperation("000007", cmdList, attributeList, resultCallback);
    }

    //预约前命令 用于组合指令
    //status 0关1开

    private void assembleBook1PreCmdMap(LinkedHashMap<String, String> cmdList, Map<String, String> attributeList,
                                        String sendCmdId, int status) {
        // Copies the current name and value of each key in sGroupCmdList1 into both maps, so the
        // group command resends its unchanged members together with whatever the caller adds next.
        // A key with no stored attribute (getAttributeByName returns null) is left out of both
        // maps.
        for (int i = 0; i < sGroupCmdList1.length; i++) {
            UpAttribute upAttribute = getAttributeByName(sGroupCmdList1[i]);
            if (upAttribute != null) {
                String name = upAttribute.name();
                String value = upAttribute.value();
                cmdList.put(name, value);
                attributeList.put(name, value);
            }
        }

        // sendCmdId must not be null, because a switch on a null String throws
        // NullPointerException; callers pass an empty string instead. status matters only for the
        // booking-one status key: 1 writes circle 306000, 0 writes 306002, and -1 keeps the copied
        // value. If the loop already inserted 20600D, put replaces its value but keeps its
        // position.
        switch (sendCmdId) {
            case HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS:
                if (status == 1) {
                    cmdList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, HeatElectricES50Command.KEY_STATUS_0);
                    attributeList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, HeatElectricES50Command.KEY_STATUS_0);
                } else if (status == 0) {
                    cmdList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, HeatElectricES50Command.KEY_STATUS_2);
                    attributeList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, HeatElectricES50Command.KEY_STATUS_2);
                }
                break;
            default:
                break;
        }
    }

    private void assembleBook2PreCmdMap(LinkedHashMap<String, String> cmdList,
                                        Map<String, String> attributeList, String sendCmdId, int status) {
        // Mirror of the booking-one helper: it copies the keys in sGroupCmdList2 and reacts only
        // to the booking-two status key.
        for (int i = 0; i < sGroupCmdList2.length; i++) {
            UpAttribute upAttribute = getAttributeByName(sGroupCmdList2[i]);
            if (upAttribute != null) {
                String name = upAttribute.name();
                String value = upAttribute.value();
                cmdList.put(name, value);
                attributeList.put(name, value);
            }
        }

        // Same rules as the booking-one switch: a null sendCmdId throws, 1 writes 306000, 0 writes
        // 306002, and any other status leaves the copied circle value.
        switch (sendCmdId) {
            case HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS:
                if (status == 1) {
                    cmdList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, HeatElectricES50Command.KEY_STATUS_0);
                    attributeList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, HeatElectricES50Command.KEY_STATUS_0);
                } else if (status == 0) {
                    cmdList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, HeatElectricES50Command.KEY_STATUS_2);
                    attributeList.put(HeatElectricES50Command.KEY_HOTWATER_CIRCLE_SET, HeatElectricES50Command.KEY_STATUS_2);
                }
                break;
            default:
                break;
        }
    }

    private void assembleDynamicPreCommand(LinkedHashMap<String, String> cmdList,
                                           Map<String, String> attributeList) {
        // Same copy step as the booking helpers, over sGroupCmdList7, with no status handling;
        // keys never reported are skipped.
        for (int i = 0; i < sGroupCmdList7.length; i++) {
            UpAttribute upAttribute = getAttributeByName(sGroupCmdList7[i]);
            if (upAttribute != null) {
                String name = upAttribute.name();
                String value = upAttribute.value();
                cmdList.put(name, value);
                attributeList.put(name, value);
            }
        }
    }

    /************************************************
     * 根据属性数据 更新设备状态
     * 主要是对设备状态的一些关键的业务属性和状态属性进行管理
     */
    @Override
    protected void analysisDeviceStatus() {
        //判断设备的离线状态
        UpDeviceConnectionStatus connectionStatus = getConnectionStatus();

        //设置设备状态
        if (connectionStatus != UpDeviceConnectionStatus.READY) {
            //设置设备状态为 离线
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            //设置设备状态为 报警
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPower()) {
            //开机状态为 运行
            setDeviceStatus(UpDeviceStatus.RUNNING);

        } else {
            //其他状态属性  为  待机
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    /************************************************
     * 根据属性数据 更新设备模式
     * 包含设备运行模式/设备主动上报的模式
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // A null list is ignored. Each attribute is matched by name against one else-if chain, so
        // a name outside the chain is only logged and changes no state.
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String cmdName = attr.name();
                String cmdValue = attr.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + cmdName + " value = " + cmdValue);

                //设备是否开启
                if (cmdName.equals(HeatElectricES50Command.KEY_POWER)) {
                    // Only the exact string 306001 counts as on; any other value, including an
                    // unexpected code, sets power to false.
                    if (cmdValue.equals("306001")) {
                        setPower(true);
                    } else {
                        setPower(false);
                    }
                    //中温保存是否开启
                } else if (cmdName.equals("20600k")) {
                    if (cmdValue.equals("306001")) {
                        setMidTemperatureSave(true);
                    } else {
                        setMidTemperatureSave(false);
                    }
                    //预约是否开启
                } else if (cmdName.equals(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK1_STATUS)) {
                    // For both booking-status keys, 306000 is the enabled reading, the same value
                    // execBookMode1Status writes for status 1; any other value reads as disabled.
                    if (cmdValue.equals("306000")) {
                        setHotWaterBook1Enable(true);
                    } else {
                        setHotWaterBook1Enable(false);
                    }

                } else if (cmdName.equals(HeatElectricES50Command.ENV_ATTR_HOTWATER_BOOK2_STATUS)) {
                    if (cmdValue.equals("306000")) {
                        setHotWaterBool2Enable(true);
                    } else {
                        setHotWaterBool2Enable(false);
                    }
                    //动态夜间谷电
                } else if (cmdName.equals("20600h")) {
                    // 306000 on 20600h means the night mode is on, and any other value, 306001
                    // included, turns it off.
                    if (cmdValue.equals("306000")) {
                        setDynamicNightElectricOn(true);
                    } else {
                        setDynamicNightElectricOn(false);
                    }
                    //预约一预约时间设定
                } else if (cmdName.equals(HeatElectricES50Command.KEY_HOTWATER_BOOK1_TIME_SET)) {
                    // Booking times, booking temperatures, target temperature, real temperature
                    // and the night-mode start and end times are stored as the raw strings
                    // reported, with no parsing.
                    setCurBook1Time(cmdValue);
                    //预约二设定时间
                } else if (cmdName.equals(HeatElectricES50Command.KEY_HOTWATER_BOOK2_TIME_SET)) {
                    setCurBook2Time(cmdValue);
                    //当前预约一温度
                } else if (cmdName.equals(HeatElectricES50Command.KEY_HOTWATER_BOOK1_TEMP_SET)) {
                    setCurBook1Temper(cmdValue);
                    //当前预约二温度
                } else if (cmdName.equals(HeatElectricES50Command.KEY_HOTWATER_BOOK2_TEMP_SET)) {
                    setCurBook2Temper(cmdValue);
                    //目标温度
                } else if (cmdName.equals(HeatElectricES50Command.KEY_TEMP_SET)) {
                    setCurTemp(cmdValue);
                    //当前实际温度
                } else if (cmdName.equals(HeatElectricES50Command.ENV_ATTR_CUR_TEMP)) {
                    setRealTemp(cmdValue);
                    //当前动态夜间谷电  开始时间
                } else if (cmdName.equals("20600E")) {
                    setDynamicNightStartTime(cmdValue);
                    //当前动态夜间谷电  结束时间
                } else if (cmdName.equals("20600F")) {
                    setDynamicNightEndTime(cmdValue);

                } else if (cmdName.equals("20600i")) {
                    // Only 306001, 306002 and 306003 change the scene enum; any other value,
                    // 306000 included, leaves the previously set scene in place.
                    if (cmdValue.equals("306001")) {
                        setSceneModeEnum(SceneModeEnum.NONE_THIS_SCENE);
                    }
                    if (cmdValue.equals("306002")) {
                        setSceneModeEnum(SceneModeEnum.BATH_HEAT_SCENE);
                    }
                    if (cmdValue.equals("306003")) {
                        setSceneModeEnum(SceneModeEnum.BATHTUB_HEAD_SCENE);
                    }
                } else if (cmdName.equals(HeatElectricES50Command.ENV_ATTR_KEEPHOT_STATUS)) {
                    // 306000 selects KEEP_STATE_ENUM and 306001 selects HOT_STATE_ENUM; any other
                    // value leaves the previous state.
                    if (cmdValue.equals("306000")) {
                        setStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);
                    }
                    if (cmdValue.equals("306001")) {
                        setStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
                    }
                }

            }

        }
    }

    /************************************************
     * 根据名称获取属性的值  需要进行空判断
     * 查找不到时，返回null;
     * 业务层根据返回值 使用默认的值
     */
    private String getAttributeValueByName(String attributeName) {
        // Callers in this class call equals on a constant such as "306001", so a null result just
        // fails the comparison and cannot throw.
        UpAttribute attribute = getAttributeByName(attributeName);
        if (attribute != null) {
            return attribute.value();
        } else {
            return null;
        }
    }
}
