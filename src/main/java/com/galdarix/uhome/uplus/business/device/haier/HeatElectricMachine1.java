/*
 * Drives a networked electric water heater. Each user action becomes a map of attribute codes and
 * values, sent through the inherited execDeviceOperation together with a matching map of the
 * values the device is expected to report back. Booking and dynamic-night commands first copy the
 * heater's currently reported values for a named code list into both maps, so one change travels
 * with the rest of its group. Those commands pass a fixed "000001", "000002" or "000007" as the
 * first argument. Reports flow the other way: analysisAttributeData and analysisAlarmData cache
 * power, alarm and feature flags, and analysisDeviceStatus combines them with the connection state
 * into one status.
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
import com.galdarix.uhome.uplus.business.device.command.HeatElectricCommand;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No command method writes the cached fields, so getters show a new setting only after the device
 * reports it and analysisAttributeData stores it.
 */
public class HeatElectricMachine1 extends HeaterElectric implements HeatElectricCommand {

    private static final String TAG = HeatElectricMachine1.class.getSimpleName();

    /**
     * Written only by analysisAlarmData from the first alarm in a report; analysisDeviceStatus
     * checks it before power, so an alarm hides the running or standby state.
     */
    private boolean alarmState = false;
    /**
     * Set from reported 206001 values in analysisAttributeData, not by execpPower, so it keeps its
     * old value after a power command until the device answers.
     */
    private boolean power = false;

    public HeatElectricMachine1(UpCloudDevice cloudDevice) {
        super(cloudDevice);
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

    /*
     * 功能：热水预约模式
     * @params：
     *          206005 6位
     *          306000 无预约
     *          306001 预约1
     *          306002 预约2
     * */
    @Override
    public void execBookMode(BookModeEnum bookModeEnum, UpOperationCallback<UpStringResult> callback) {
        // cmdMap is a LinkedHashMap, so codes keep the order they were put in. The expected map
        // mirrors every entry but needs no order. Every command below builds the same pair of
        // maps.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        // A null enum throws NullPointerException here. A constant not listed sends nothing and
        // never reaches the callback, because each execDeviceOperation call sits inside its own
        // case.
        switch (bookModeEnum) {
            // This case sends without a group id.
            case NONE_THIS_MODE:
                cmdMap.put("206005", "306000");
                expectAttributeMap.put("206005", "306000");
                execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
                break;
            case Book_1:
                // With an empty command and status -1 the helper's switch matches nothing, so only
                // the snapshot of sGroupCmdList1 values is added before 206005. If that list holds
                // 206005, the later put replaces its value while LinkedHashMap keeps the key in
                // its first position.
                assembleBook1PreCmdMap(cmdMap,expectAttributeMap,"",-1);
                cmdMap.put("206005", "306001");
                expectAttributeMap.put("206005", "306001");
                execDeviceOperation("000001", cmdMap, expectAttributeMap, callback);
                break;
            case Book_2:
                assembleBook2PreCmdMap(cmdMap,expectAttributeMap,"",-1);
                cmdMap.put("206005", "306002");
                expectAttributeMap.put("206005", "306002");
                execDeviceOperation("000002", cmdMap, expectAttributeMap, callback);
                break;
        }
    }

    /*
     * 功能：【开关】热水器之类的所有陪电器
     * @return：
     *          206001 6位
     *          306001 工作中
     *          306000 断电
     * */
    @Override
    public void execpPower(boolean flag, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        // Example: flag true yields {206001=306001}, the value analysisAttributeData later reads
        // as power on; false yields 306000, read as off.
        if (flag) {
            cmdMap.put("206001", "306001");
            expectAttributeMap.put("206001", "306001");
        } else {
            cmdMap.put("206001", "306000");
            expectAttributeMap.put("206001", "306000");
        }
        execDeviceOperation(null,cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：热水器场景模式
     * @return：
     *          20600i 6i
     *          306001 普通热水场景
     *          306002 淋浴模式
     *          306003 浴缸模式
     * */
    @Override
    public void execSceneMode(SceneModeEnum sceneModeEnum, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        // An unlisted constant leaves both maps empty, yet the call after the switch still passes
        // them to execDeviceOperation.
        switch (sceneModeEnum) {
            case NONE_THIS_SCENE:
                cmdMap.put("20600i", "306000");
                expectAttributeMap.put("20600i", "306000");
                break;
            // Read against analysisAttributeData, 20600h=306000 means dynamic night on and
            // 60600c/60600f=306000 mean a booking is enabled. This case therefore switches off the
            // 20600k save, dynamic night and both bookings in the same message that selects the
            // scene.
            case NORMAL_HEAT_SCENE:
                cmdMap.put("20600i", "306001");
                expectAttributeMap.put("20600i", "306001");

                cmdMap.put("20600k", "306000");
                expectAttributeMap.put("20600k", "306000");

                cmdMap.put("20600h", "306001");
                expectAttributeMap.put("20600h", "306001");

                cmdMap.put("60600c", "306001");
                expectAttributeMap.put("60600c", "306001");

                cmdMap.put("60600f", "306001");
                expectAttributeMap.put("60600f", "306001");
                break;
            case BATH_HEAT_SCENE:
                cmdMap.put("20600i", "306002");
                expectAttributeMap.put("20600i", "306002");
                break;
            case BATHTUB_HEAD_SCENE:
                cmdMap.put("20600i", "306003");
                expectAttributeMap.put("20600i", "306003");
                break;
        }
        execDeviceOperation(null,cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：循环续热，不停地续热
     * @return：
     *          20600D 6D
     *          306000 做循环模式
     *          306001 不做循环模式
     *          306002 停止预约
     * */
    @Override
    public void execCircleMode(CircleModeEnum circleModeEnum, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        // One 20600D value per constant, sent with no group snapshot; a constant outside the three
        // sends empty maps.
        switch (circleModeEnum) {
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
        }
        execDeviceOperation(null,cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：保养模式，控制检测位置
     * @return：
     *          20600G 6G
     *          306000 做表面检测
     *          306001 做内部检测
     *          306002 做表面加内部检测
     * */
    @Override
    public void execMaintenanceMode(MaintenanceModeEnum maintenanceModeEnum, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        // Same one-code pattern on 20600G; the selected check value is both sent and expected.
        switch (maintenanceModeEnum) {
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
        }
        execDeviceOperation(null,cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execTemperature(String temperature, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        // The temperature string is used unchanged as both the command and the expected value, so
        // its format must already match what the device reports for 206002.
        cmdMap.put("206002", temperature);
        expectAttributeMap.put("206002", temperature);
        //断开中温保存功能
        cmdMap.put("20600k", "306000");
        expectAttributeMap.put("20600k", "306000");
        execDeviceOperation(null,cmdMap, expectAttributeMap, callback);
    }

    /**
     * 功能：1. 中温保存  0---关  1---开
     *           2. 功能互斥：普通热水场景；动态夜电；热水预约模式
     * @param status
     * @param callback
     */
    @Override
    public void execMidTemperatureSave(int status, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        // Any status other than 0 or 1 leaves both maps empty, and they are still passed to
        // execDeviceOperation after the switch.
        switch (status) {
            case 0:
                cmdMap.put("20600k", "306000");
                expectAttributeMap.put("20600k", "306000");
                break;
            case 1:
                cmdMap.put("20600k", "306001");
                expectAttributeMap.put("20600k", "306001");

                // Example: if the last report had 20600i=306001, the map becomes {20600k=306001,
                // 20600i=306000, 20600h=306001, 60600c=306001, 60600f=306001}. With any other
                // scene, or no 20600i attribute, 20600i is left out and the device keeps its
                // scene.
                if (getAttributeByName("20600i") != null && "306001".equals(getAttributeByName("20600i").value())) {
                    cmdMap.put("20600i", "306000");
                    expectAttributeMap.put("20600i", "306000");
                }

                // Per analysisAttributeData, 20600h=306001 is dynamic night off and
                // 60600c/60600f=306001 are bookings disabled, so turning the save on turns those
                // features off in the same request.
                cmdMap.put("20600h", "306001");
                expectAttributeMap.put("20600h", "306001");

                cmdMap.put("60600c", "306001");
                expectAttributeMap.put("60600c", "306001");

                cmdMap.put("60600f", "306001");
                expectAttributeMap.put("60600f", "306001");
                break;
        }
        execDeviceOperation(null,cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：动态夜电模式 0---关  1---开
     * @params：
     *          20600h 6h
     *          306001
     *          306000
     * */
    @Override
    public void execDynamicNightElectic(int status, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        // The sent value is inverted relative to status: 0 sends 20600h=306001, which
        // analysisAttributeData reads as off, and 1 sends 306000, read as on.
        switch (status) {
            case 0:
                cmdMap.put("20600h", "306001");
                expectAttributeMap.put("20600h", "306001");
                break;
            case 1:
                cmdMap.put("20600h", "306000");
                expectAttributeMap.put("20600h", "306000");

                cmdMap.put("20600k", "306000");
                expectAttributeMap.put("20600k", "306000");

                cmdMap.put("60600c", "306001");
                expectAttributeMap.put("60600c", "306001");

                cmdMap.put("60600f", "306001");
                expectAttributeMap.put("60600f", "306001");

                // As in execMidTemperatureSave, the normal scene is cleared only when the cached
                // 20600i is currently 306001.
                if (getAttributeByName("20600i") != null && "306001".equals(getAttributeByName("20600i").value())) {
                    cmdMap.put("20600i", "306000");
                    expectAttributeMap.put("20600i", "306000");
                }
                break;
        }
        execDeviceOperation(null,cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：热水预约1---开 0---关
     * @params：
     *          60600c 6c
     *          306000 启用  ---开
     *          306001 不启用 ---关
     * */
    @Override
    public void execBookMode1Status(int status, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();

        // 根据status，发送相应的指令
        switch (status) {
            // Status 0 disables booking 1 and the helper adds 20600D=306002. Any status other than
            // 0 or 1 skips the helper, so empty maps are still sent under "000001".
            case 0:
                // The helper runs before 60600c is put, so any 60600c copied from the snapshot is
                // replaced by the new value rather than the reverse.
                assembleBook1PreCmdMap(cmdMap,expectAttributeMap,"60600c",0);
                cmdMap.put("60600c", "306001");
                expectAttributeMap.put("60600c", "306001");
                break;
            case 1:
                // Status 1 sends 60600c=306000, which analysisAttributeData reads as enabled, and
                // the helper adds 20600D=306000.
                assembleBook1PreCmdMap(cmdMap,expectAttributeMap,"60600c",1);
                cmdMap.put("60600c", "306000");
                expectAttributeMap.put("60600c", "306000");
                break;
        }
        execDeviceOperation("000001", cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：热水预约2---开   0---关
     * @params：
     *          60600f 6f
     *          306000 启用  ---开
     *          306001 不启用 ---关
     * */
    @Override
    public void execBookMode2Status(int status, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        switch (status) {
            case 0:
                // Mirrors execBookMode1Status, using sGroupCmdList2, code 60600f and "000002" in
                // place of the booking 1 values.
                assembleBook2PreCmdMap(cmdMap,expectAttributeMap,"60600f",0);
                cmdMap.put("60600f", "306001");
                expectAttributeMap.put("60600f", "306001");
                break;
            case 1:
                assembleBook2PreCmdMap(cmdMap,expectAttributeMap,"60600f",1);
                cmdMap.put("60600f", "306000");
                expectAttributeMap.put("60600f", "306000");
                break;
        }
        execDeviceOperation("000002", cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：Book1 预约时间设置
     * @params：
     *          20600r 6r
     * */
    @Override
    public void execBookMode1TimeSet(String timeStr, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Passing "60600c" with status -1 matches the helper's case but neither branch, so 20600D
        // is not added; only the snapshot is copied before the new time.
        assembleBook1PreCmdMap(cmdMap,expectAttributeMap,"60600c",-1);
        // timeStr goes out as given, with no null or empty check, unlike the start and end times
        // in execDynamicElectricTimeGapSet.
        cmdMap.put("20600r", timeStr);
        expectAttributeMap.put("20600r", timeStr);
        execDeviceOperation("000001", cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：Book2 预约时间设置
     * @params：
     *          20600t 6t
     * */
    @Override
    public void execBookMode2TimeSet(String timeStr, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();

        // Same order as the booking 1 time setter, so a copied 20600t from sGroupCmdList2 is
        // replaced by timeStr.
        assembleBook2PreCmdMap(cmdMap,expectAttributeMap,"60600f",-1);
        cmdMap.put("20600t", timeStr);
        expectAttributeMap.put("20600t", timeStr);
        execDeviceOperation("000002", cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：Book1 水温设置
     * @params：
     *          20600s 6s
     * */
    @Override
    public void execBookMode1TemperSet(String temperStr, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();

        // Snapshot first, then override, so the new 20600s replaces any 20600s copied from
        // sGroupCmdList1.
        assembleBook1PreCmdMap(cmdMap,expectAttributeMap,"60600c",-1);
        cmdMap.put("20600s", temperStr);
        expectAttributeMap.put("20600s", temperStr);
        execDeviceOperation("000001", cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：Book2 水温设置
     * @params：
     *          20600u 6u
     * */
    @Override
    public void execBookMode2TemperSet(String temperStr, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();

        assembleBook2PreCmdMap(cmdMap,expectAttributeMap,"60600f",-1);
        cmdMap.put("20600u", temperStr);
        expectAttributeMap.put("20600u", temperStr);
        execDeviceOperation("000002", cmdMap, expectAttributeMap, callback);
    }

    /*
     * 功能：动态夜电时间调节
     * @params：
     *          20600E 开始时间
     *          20600F 结束时间
     * */
    @Override
    public void execDynamicElectricTimeGapSet(String startTimeStr, String endTimeStr, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();

        // Copies the current values of the sGroupCmdList7 codes, so the whole group is resent
        // along with the changed times.
        assembleDynamicPreCommand(cmdMap, expectAttributeMap);
        // A null or empty time is skipped. If sGroupCmdList7 contains that code, the currently
        // reported value is resent; for example, a new start with an empty end changes only the
        // start. With both empty, only the snapshot is sent.
        if (startTimeStr != null && !startTimeStr.isEmpty()) {
            cmdMap.put("20600E", startTimeStr);
            expectAttributeMap.put("20600E", startTimeStr);
        }
        if (endTimeStr != null && !endTimeStr.isEmpty()) {
            cmdMap.put("20600F", endTimeStr);
            expectAttributeMap.put("20600F", endTimeStr);
        }
        execDeviceOperation("000007", cmdMap, expectAttributeMap, callback);
    }

    /**
     * Copies the reported value of each code in sGroupCmdList1 into both maps, skipping codes with
     * no attribute. Then, for command "60600c", it adds 20600D=306000 when status is 1 and 306002
     * when status is 0. command must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    private void assembleBook1PreCmdMap(LinkedHashMap<String, String> cmdMap,Map<String,String> expectAttributeMap,String command,int status) {
        for (int i = 0;i <sGroupCmdList1.length;i++) {
            UpAttribute attribute = getAttributeByName(sGroupCmdList1[i]);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                cmdMap.put(name,value);
                expectAttributeMap.put(name,value);
            }
        }

        switch (command) {
            case "60600c":

                if (status == 1) {
                    cmdMap.put("20600D", "306000");
                    expectAttributeMap.put("20600D", "306000");
                } else if (status == 0) {
                    cmdMap.put("20600D", "306002");
                    expectAttributeMap.put("20600D", "306002");
                }
                break;
        }
    }

    /**
     * Same as assembleBook1PreCmdMap for sGroupCmdList2 and 60600f; the two differ only in the
     * list read and the code matched.
     */
    private void assembleBook2PreCmdMap(LinkedHashMap<String, String> cmdMap,Map<String,String> expectAttributeMap,String command,int status) {
        for (int i = 0;i <sGroupCmdList2.length;i++) {
            UpAttribute attribute = getAttributeByName(sGroupCmdList2[i]);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                cmdMap.put(name,value);
                expectAttributeMap.put(name,value);
            }
        }

        switch (command) {
            case "60600f":
                if (status == 1) {
                    cmdMap.put("20600D", "306000");
                    expectAttributeMap.put("20600D", "306000");
                } else if (status == 0) {
                    cmdMap.put("20600D", "306002");
                    expectAttributeMap.put("20600D", "306002");
                }
                break;
        }
    }

    /**
     * Snapshot copy only, with no follow-up switch; its sole caller is
     * execDynamicElectricTimeGapSet.
     */
    private void assembleDynamicPreCommand(LinkedHashMap<String, String> cmdMap,Map<String,String> expectAttributeMap) {
        for (int i = 0;i <sGroupCmdList7.length;i++) {
            UpAttribute attribute = getAttributeByName(sGroupCmdList7[i]);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                cmdMap.put(name,value);
                expectAttributeMap.put(name,value);
            }
        }
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The code serves as both key and value. The three-argument execDeviceOperation is used
        // with no expected map, and the result is only logged, so callers get no completion
        // signal.
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null,cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Same shape as queryDeviceAttributes with 2000ZX. alarmState is not cleared here; it
        // changes only when the next alarm report reaches analysisAlarmData.
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null,cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null or empty list leaves alarmState as it was.
        if (alarmData != null) {
            // only the first alarm is evaluated
            for (UpAlarm alarm : alarmData) {
                // Example: a list whose first entry is named 502000 clears the alarm even if later
                // entries name other alarms, while a first entry with any other name sets it. A
                // null name throws NullPointerException.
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
    protected void analysisDeviceStatus() {
        // Checked in priority order: a connection other than READY gives OFFLINE regardless of
        // alarm or power, then ALARM, then RUNNING when power is true, otherwise STANDBY.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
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

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // Each attribute updates at most one cached value, matched by exact code; unlisted codes
        // are logged and ignored. A null name or a null value on a matched code throws
        // NullPointerException from equals.
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();

                Log.i(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);

                if (name.equals("206001")) {  // 控制开关
                    // Any value other than 306001, including an unexpected one, counts as power
                    // off.
                    if (value.equals("306001")) {
                        setPower(true);
                    } else {
                        setPower(false);
                    }
                } else if (name.equals("20600k")) {     // 中温保存
                    if (value.equals("306001")) {
                        setMidTemperatureSave(true);
                    } else {
                        setMidTemperatureSave(false);
                    }
                } else if (name.equals("60600c")) { // 热水预约1
                    // The polarity differs by code: for 60600c, 60600f and 20600h, 306000 means on
                    // or enabled, whereas for 206001 and 20600k, 306001 means on.
                    if (value.equals("306000")) {
                        setHotWaterBook1Enable(true);
                    } else {
                        setHotWaterBook1Enable(false);
                    }
                } else if (name.equals("60600f")) { // 热水预约2
                    if (value.equals("306000")) {
                        setHotWaterBool2Enable(true);
                    } else {
                        setHotWaterBool2Enable(false);
                    }
                } else if (name.equals("20600h")) { // 动态夜电
                    if (value.equals("306000")) {
                        setDynamicNightElectricOn(true);
                    } else {
                        setDynamicNightElectricOn(false);
                    }
                } else if (name.equals("20600r")) { // 预约1 时间
                    setCurBook1Time(value);
                } else if (name.equals("20600t")) { // 预约2 时间
                    setCurBook2Time(value);
                } else if (name.equals("20600s")) { // 预约1 温度
                    setCurBook1Temper(value);
                } else if (name.equals("20600u")) { // 预约2 温度
                    setCurBook2Temper(value);
                } else if (name.equals("206002")) { // 设定的当前温度
                    setCurTemp(value);
                } else if (name.equals("606001")) { // 实际温度
                    setRealTemp(value);
                } else if (name.equals("20600E")) { // 动态夜电工作时间-开始
                    setDynamicNightStartTime(value);
                } else if (name.equals("20600F")) { // 动态夜电工作时间-结束
                    setDynamicNightEndTime(value);
                } else if (name.equals("20600i")) { // 场景模式
                    // Only 306001 to 306003 change the cached scene; any other value, including
                    // 306000, leaves the previous scene in place.
                    if (value.equals("306001")) {
                        setSceneModeEnum(SceneModeEnum.NORMAL_HEAT_SCENE);
                    }

                    if (value.equals("306002")) {
                        setSceneModeEnum(SceneModeEnum.BATH_HEAT_SCENE);
                    }

                    if (value.equals("306003")) {
                        setSceneModeEnum(SceneModeEnum.BATHTUB_HEAD_SCENE);
                    }
                } else if (name.equals("60600t")) { // 保温 和 续热
                    // Only 306000 and 306001 map to a state; any other value keeps the previously
                    // cached one.
                    if (value.equals("306000")) {
                        setStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);
                    }

                    if (value.equals("306001")) {
                        setStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
                    }
                }
            }
        }
    }
}
