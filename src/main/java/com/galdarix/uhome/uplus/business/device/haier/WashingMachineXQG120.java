/*
 * Models one washing machine on top of WashingMachine. It turns device-reported alarm and
 * attribute lists into typed fields and derives an overall device status from them. It also turns
 * user requests into code-to-code command maps for execDeviceOperation. Incoming attributes pass
 * through analysisAttributeData, which sends each name to a setter or to a string-to-enum decoder
 * (setWashProc, setDryType, setOperationStage). Outgoing commands go the other way:
 * getWashProcValue and getDry turn enums back into codes, and a full program start is assembled in
 * the shared mCmdMap and mExpectAttributeMap fields. execStartOrPause sends either that full group
 * or a single start or pause code, depending on whether getOperationStage() is STANDBY.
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
import com.galdarix.uhome.uplus.business.device.command.WashingMachineXQG120Command;
import com.galdarix.uhome.uplus.util.CommonUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WashingMachineXQG120 extends WashingMachine implements WashingMachineXQG120Command {
    private static final String TAG = WashingMachineXQG120.class.getSimpleName();

    /**
     * 设置温度
     */
    private int settingTemperature = -99;

    /**
     * 主洗时间
     */
    private int mainWashingTime = -99;

    /**
     * 漂洗次数
     */
    private int rinseCount = -99;

    /**
     * 脱水速度
     */
    private int dehydrationSpeed = -99;

    /**
     * 工作状态
     */
    private WorkingStatus workingStatus = WorkingStatus.DEFAULT;

    /**
     * 是否高水位
     */
    private boolean isHighWaterLevel = false;

    /**
     * 节能设置是否打开
     */
    private boolean isEnergySavingWashing = false;

    /**
     * 夜洗设置是否打开
     */
    private boolean isNightWashing = false;

    /**
     * 免烫设置是否打开
     */
    private boolean isNonIroning = false;

    /**
     * 超清洗设置是否打开
     */
    private boolean isUltraCleanWash = false;

    /**
     * 自动投放洗涤剂
     */
    private boolean isAutoDetergent = false;

    /**
     * 自动投放柔顺剂
     */
    private boolean isAutoSoftener = false;

    /**
     * 童锁设置是否打开
     */
    private boolean isChildLocked = false;

    /**
     * 预约时长
     */
    private float appointmentTime = -99;

    /**
     * 预约状态
     */
    private boolean isAppointment;

    /**
     * 洗涤程序，默认为其他（OTHER）
     */
    private WashProc washProc = WashProc.OTHER;

    /**
     * 洗涤程序行为
     */
    private WashProcedureXQG120 procedure = null;

    /**
     * 烘干类型
     */
    private DryType dryType = DryType.OTHER;

    /**
     * 运行状态异常
     */
    private boolean isAlarmState = false;


    /**
     * 期望值
     */
    private Map<String, String> mExpectAttributeMap = new HashMap<String, String>();

    /**
     * 命令
     */
    private LinkedHashMap<String, String> mCmdMap = new LinkedHashMap<String, String>();

    public WashingMachineXQG120(UpCloudDevice upCloudDevice) {
        super(upCloudDevice);
    }

    /**
     * Empties both shared maps, then seeds them in list order with the device's current value for
     * each attribute name in the list. Names for which getAttributeByName returns null are
     * skipped, so the maps can hold fewer entries than the list. Because mCmdMap is a
     * LinkedHashMap, seeded keys keep their position when setGroupCmdParams later overwrites them,
     * and any key it adds that was not seeded goes to the end.
     */
    private void initGroupCmd(String[] groupCmdList) {
        //清空期望值属性和命令
        clearMap();
        for (String command : groupCmdList) {
            UpAttribute attribute = getAttributeByName(command);
            if (attribute != null) {
                String k = attribute.name();
                String v = attribute.value();
                // Both maps get the same value here. setGroupCmdParams afterwards changes only
                // mCmdMap, so mExpectAttributeMap keeps these seeded values.
                mCmdMap.put(k, v);
                mExpectAttributeMap.put(k, v);
            }
        }
    }

    /**
     * Clears both maps in place instead of replacing them; both are assigned at declaration and
     * are never reassigned in this class.
     */
    private void clearMap() {
        if (mCmdMap != null) {
            mCmdMap.clear();
        }
        if (mExpectAttributeMap != null) {
            mExpectAttributeMap.clear();
        }
    }

    @Override
    public void queryDeviceAlarms() {
        // Sends a one-entry map whose key and value are the same code, with null as the first
        // argument. The callback only logs the error and data and updates no field of this class.
        // The next two methods follow the same pattern with other codes.
        LinkedHashMap<String, String> mapCmd = new LinkedHashMap<String, String>();
        mapCmd.put("2000ZY", "2000ZY");
        execDeviceOperation(null, mapCmd, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult o) {
                Log.i(TAG, "queryDeviceAlarms result = " + o.getError() + ":" + o.getData());

            }
        });
    }

    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> mapCmd = new LinkedHashMap<String, String>();
        // Same single-code pattern as queryDeviceAlarms, with a different code.
        mapCmd.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, mapCmd, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult o) {
                Log.i(TAG, "queryDeviceAttributes result = " + o.getError() + ":" + o.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> mapCmd = new LinkedHashMap<String, String>();
        // Same single-code pattern again; the result is logged at error level whatever it
        // contains.
        mapCmd.put("2000ZX", "2000ZX");
        execDeviceOperation(null, mapCmd, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult o) {
                Log.e(TAG, "disarmTheAlarm result = " + o.getError() + ":" + o.getData());
            }
        });
    }


    /**
     * @return true if alarm
     */
    public boolean isAlarm() {
        // Reflects only the first alarm of the latest non-empty list handled by analysisAlarmData,
        // and is false until then.
        return isAlarmState;
    }

    /**
     * Written only by analysisAlarmData, since it is private.
     */
    private void setAlarm(boolean alarmState) {
        isAlarmState = alarmState;
    }

    /**
     * Looks only at the first UpAlarm, because the unconditional break ends the loop after one
     * pass. The name 505000 clears the alarm flag and any other name sets it. For example, a list
     * [505000, X] yields false, while [X, 505000] yields true. A null or empty list leaves the
     * previous flag unchanged.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> upAlarmList) {
        if (null != upAlarmList) {
            for (UpAlarm upAlarm : upAlarmList) {
                String error = upAlarm.name();
                if (error.equals("505000")) {
                    setAlarm(false);
                } else {
                    //如果上报的值不等于默认报警值，就表示出现了报警
                    setAlarm(true);
                }
                break;//只取第一个
            }
        }
    }


    /**
     * Applies each reported name/value pair to its field in list order, so a later pair for the
     * same name overwrites an earlier one. The flags keyed 20500F, 20500I, 20500L, 20500G, 20500H
     * and 20501v accept only 305001 (true) and 305000 (false). Any other value for them leaves the
     * flag unchanged and writes no log line.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> upAttributeList) {
        if (null != upAttributeList) {
            for (UpAttribute attr : upAttributeList) {
                String attrName = attr.name();
                String attrValue = attr.value();
                Log.i(TAG, "analysisDeviceAttributesChangeData:name=" + attrName + ",value=" + attrValue + ",wash-mac=" + getMac());
                // Toggle codes count only when the value repeats the name. A pair such as name
                // 205001 with any other value matches no branch and reaches the final log line.
                if (attrName.equals("205001") && attrValue.equals("205001")) { //开启电源
                    setPower(true);
                } else if (attrName.equals("205002") && attrValue.equals("205002")) { //关闭电源
                    setPower(false);
                } else if (attrName.equals("205003") && attrValue.equals("205003")) { //开始
                    setWorkingStatus(WorkingStatus.START);
                } else if (attrName.equals("205004") && attrValue.equals("205004")) { //暂停
                    setWorkingStatus(WorkingStatus.PAUSE);
                } else if (attrName.equals("20500c") && attrValue.equals("20500c")) { //自动投放洗衣液开
                    setAutoDetergent(true);
                } else if (attrName.equals("20500d") && attrValue.equals("20500d")) { //自动投放洗衣液关
                    setAutoDetergent(false);
                } else if (attrName.equals("205007") && attrValue.equals("205007")) { //自动投放柔顺剂开
                    setAutoSoftener(true);
                } else if (attrName.equals("205008") && attrValue.equals("205008")) { //自动投放柔顺剂关
                    setAutoSoftener(false);
                } else if (attrName.equals("605007")) { //剩余时间(小时)
                    // Remaining time arrives split across two attributes, hours and minutes, and
                    // each is stored separately without being combined here.
                    setRemainingTimeHour(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("605008")) { //剩余时间(分钟)
                    setRemainingTimeMinute(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("20500w")) { //温度设置
                    setSettingTemperature(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("60500e")) { //工作阶段
                    // Stage codes are grouped into coarse OperationStage values by
                    // setOperationStage(String); execStartOrPause compares getOperationStage()
                    // with STANDBY to pick its path.
                    setOperationStage(attrValue);
                } else if (attrName.equals("205005") && attrValue.equals("205005")) { //童锁开
                    setChildLocked(true);
                } else if (attrName.equals("205006") && attrValue.equals("205006")) { //童锁关
                    setChildLocked(false);
                } else if (attrName.equals("20500t")) {
                    // The program code is decoded by setWashProc(String); any code it does not
                    // list becomes WashProc.OTHER.
                    setWashProc(attrValue);
                } else if (attrName.equals("20500x")) {
                    setMainWashingTime(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("20500y")) {
                    setRinseCount(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("20500B")) {
                    setDehydrationSpeed(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("705002")) {
                    // The dry type is read from 705002 here, while setGroupCmdParams sends it on
                    // 20500D; both use the same value codes.
                    setDryType(attrValue);
                } else if (attrName.equals("20500F")) {
                    if (attrValue.equals("305001")) {
                        setHighWaterLevel(true);
                    } else if (attrValue.equals("305000")) {
                        setHighWaterLevel(false);
                    }
                } else if (attrName.equals("20500I")) {
                    if (attrValue.equals("305001")) {
                        setEnergySavingWashing(true);
                    } else if (attrValue.equals("305000")) {
                        setEnergySavingWashing(false);
                    }
                } else if (attrName.equals("20500L")) {
                    if (attrValue.equals("305001")) {
                        setNightWashing(true);
                    } else if (attrValue.equals("305000")) {
                        setNightWashing(false);
                    }
                } else if (attrName.equals("20500G")) {
                    if (attrValue.equals("305001")) {
                        setNonIroning(true);
                    } else if (attrValue.equals("305000")) {
                        setNonIroning(false);
                    }
                } else if (attrName.equals("20500H")) {
                    if (attrValue.equals("305001")) {
                        setUltraCleanWash(true);
                    } else if (attrValue.equals("305000")) {
                        setUltraCleanWash(false);
                    }
                } else if (attrName.equals("20500u")) {
                    setAppointmentTime(CommonUtils.getFloatValue(attrValue));
                } else if (attrName.equals("20501v")) {
                    if (attrValue.equals("305001")) {
                        setAppointment(true);
                    } else if (attrValue.equals("305000")) {
                        setAppointment(false);
                    }
                } else {
                    // Unknown names end here and are only logged, as does any toggle code whose
                    // value differs from its own name.
                    Log.d(TAG, "no attr name=" + attrName + ", and its value is " + attrValue);
                }
            }
        }
    }

    /**
     * Decodes a reported dry code into a DryType and is the inverse of getDry for every value
     * except OTHER. Unknown input gives OTHER, and so does null, because each comparison calls
     * equals on the literal.
     */
    private void setDryType(String attrValue) {
        if ("305000".equals(attrValue)) {
            setDryType(DryType.NO);
        } else if ("305003".equals(attrValue)) {
            setDryType(DryType.IRONING);
        } else if ("305004".equals(attrValue)) {
            setDryType(DryType.STRONG_DRY_120_MIN);
        } else if ("305005".equals(attrValue)) {
            setDryType(DryType.STRONG_DRY_90_MIN);
        } else if ("305006".equals(attrValue)) {
            setDryType(DryType.STRONG_DRY_60_MIN);
        } else if ("305007".equals(attrValue)) {
            setDryType(DryType.STRONG_DRY_30_MIN);
        } else if ("305008".equals(attrValue)) {
            setDryType(DryType.DRY_150_MIN);
        } else if ("305009".equals(attrValue)) {
            setDryType(DryType.DRY_180_MIN);
        } else if ("30500a".equals(attrValue)) {
            setDryType(DryType.SMART_DRY);
        } else {
            setDryType(DryType.OTHER);
        }

    }

    /**
     * 根据工作阶段属性值设置当前工作阶段
     *
     * @param attrValue 工作阶段attr的对应value
     */
    private void setOperationStage(String attrValue) {
        // Folds many stage codes into one coarse stage: five codes count as WASH, three as RINSE,
        // two as DRY, three as FINISH, and one each as DEHYDRATION and STANDBY. For example,
        // 30500b gives DEHYDRATION and 30500d gives DRY. Matching is case-sensitive, and anything
        // unlisted, including null, gives OTHER.
        if ("305003".equals(attrValue) ||
                "305004".equals(attrValue) ||
                "305005".equals(attrValue) ||
                "305006".equals(attrValue) ||
                "305007".equals(attrValue)) {
            setOperationStage(OperationStage.WASH);
        } else if ("305008".equals(attrValue) ||
                "305009".equals(attrValue) ||
                "30500a".equals(attrValue)) {
            setOperationStage(OperationStage.RINSE);
        } else if ("30500c".equals(attrValue) ||
                "30500d".equals(attrValue)) {
            setOperationStage(OperationStage.DRY);
        } else if ("30500b".equals(attrValue)) {
            setOperationStage(OperationStage.DEHYDRATION);
        } else if ("305000".equals(attrValue)) {
            setOperationStage(OperationStage.STANDBY);
        } else if ("30500e".equals(attrValue) ||
                "30500i".equals(attrValue) ||
                "30500j".equals(attrValue)) {
            setOperationStage(OperationStage.FINISH);
        } else {
            setOperationStage(OperationStage.OTHER);
        }

    }

    /**
     * Checks in priority order: any connection status other than READY wins, then the alarm flag,
     * then power. For example, READY with alarm and power both true gives ALARM, and READY with no
     * alarm and power off gives STANDBY. It only reads flags set earlier, so the result depends on
     * the alarm and attribute lists processed before it runs.
     */
    @Override
    protected void analysisDeviceStatus() {
        //首先判断设备离线状态，然后再刷新其余状态
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPower()) {//如果报警，就会在上述判断处理，如果没报警，就需要判断power
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }

    }

    /**
     * Picks one of two toggle codes and sends it as a one-entry map with null as the first
     * argument. The result goes only to the caller's callback, and this method does not call
     * setPower itself.
     */
    @Override
    public void execPower(boolean onOrOff, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> mapCmd = new LinkedHashMap<String, String>();
        if (onOrOff) {
            mapCmd.put("205001", "205001");
        } else {
            mapCmd.put("205002", "205002");

        }
        execDeviceOperation(null, mapCmd, callback);
    }

    /**
     * Single-code command like execPower; it changes no field of this class.
     */
    public void execStandby(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> mapCmd = new LinkedHashMap<String, String>();
        mapCmd.put("20501s", "20501s");
        execDeviceOperation(null, mapCmd, callback);
    }

    /**
     * Chooses its path from the current operation stage. In STANDBY it rebuilds the shared maps
     * from washProcedure and sends the whole group along with the expected-value map, ignoring
     * status. In any other stage washProcedure is ignored and only a start or pause code is sent.
     * A status other than START or PAUSE leaves the map empty, and the empty map is still passed
     * on.
     */
    public void execStartOrPause(WashProcedureXQG120 washProcedure, WorkingStatus status,
                                 UpOperationCallback<UpStringResult> upOperationCallback) {
        if (OperationStage.STANDBY == getOperationStage()) {
            // Must run before the send: it clears and refills mCmdMap and mExpectAttributeMap,
            // whose references are passed on the next line.
            setGroupCmdParams(washProcedure);
            // Unlike the single-code commands, this call passes 000001 as its first argument where
            // they pass null, and it adds the expected map holding the values seeded before the
            // procedure's settings were applied.
            execDeviceOperation("000001", mCmdMap, mExpectAttributeMap, upOperationCallback);
        } else {
            LinkedHashMap<String, String> mapCommand = new LinkedHashMap<String, String>();
            switch (status) {
                case START:
                    mapCommand.put("205003", "205003");
                    break;
                case PAUSE:
                    mapCommand.put("205004", "205004");
                    break;
                default:
                    break;
            }
            execDeviceOperation(null, mapCommand, upOperationCallback);
        }
    }

    /**
     * 设置命令组属性
     *
     * @param washProcedure 洗涤行为
     */
    private void setGroupCmdParams(WashProcedureXQG120 washProcedure) {
        // Builds the command map on top of the device's current values: initGroupCmd seeds it, and
        // then each setting from washProcedure overwrites its key. Switch settings always write
        // their keys, choosing between paired codes or between 305001 and 305000. Numeric settings
        // write only when greater than zero, so zero or a negative value keeps the seeded current
        // value, or leaves the key absent if it was never seeded.
        Log.d(TAG, "czf procedure=" + washProcedure);

        // KEY_GROUP_CMD_LIST1 is inherited, and its order fixes the order of the seeded keys.
        initGroupCmd(KEY_GROUP_CMD_LIST1);
        // An OTHER program is not sent, so 20500t keeps its seeded value; getWashProcValue would
        // return an empty string for OTHER.
        if (WashProc.OTHER != washProcedure.getProcedure()) {
            mCmdMap.put("20500t", getWashProcValue(washProcedure.getProcedure()));
        }
        // With an appointment, 20501v is on and 20500u carries the procedure's appointment time
        // doubled, so 3 becomes 6 before String.valueOf formats it. Without one, 20500u is sent as
        // an empty string.
        if (washProcedure.isSwitchOn(washProcedure.getAppointment())) {
            mCmdMap.put("20501v", "305001");
            mCmdMap.put("20500u", String.valueOf(washProcedure.getAppointmentTime() * 2));
        } else {
            mCmdMap.put("20501v", "305000");
            mCmdMap.put("20500u", "");
        }

        // The dry code comes from getDry only when drying is switched on. Otherwise 305000 is
        // sent, the same code getDry returns for NO.
        if (washProcedure.isSwitchOn(washProcedure.getDry())) {
            mCmdMap.put("20500D", getDry(washProcedure.getDryType()));
        } else {
            mCmdMap.put("20500D", "305000");
        }

        // Detergent uses two keys, one per direction: exactly one of 20500c and 20500d carries its
        // own code and the other is an empty string. Softener below follows the same pattern with
        // 205007 and 205008.
        if (washProcedure.isSwitchOn(washProcedure.getAutoAddDetergentSwitch())) {
            mCmdMap.put("20500c", "20500c");
            mCmdMap.put("20500d", "");
        } else {
            mCmdMap.put("20500c", "");
            mCmdMap.put("20500d", "20500d");
        }

        if (washProcedure.isSwitchOn(washProcedure.getAutoAddSoftenerSwitch())) {
            mCmdMap.put("205007", "205007");
            mCmdMap.put("205008", "");
        } else {
            mCmdMap.put("205007", "");
            mCmdMap.put("205008", "205008");
        }

        // A value of zero or less means not set, so the key keeps whatever initGroupCmd seeded.
        if (washProcedure.getClothesWeight() > 0) {
            mCmdMap.put("20500v", String.valueOf(washProcedure.getClothesWeight()));
        }
        if (washProcedure.getWashTempeature() > 0) {
            mCmdMap.put("20500w", String.valueOf(washProcedure.getWashTempeature()));
        }
        if (washProcedure.getWashMainTime() > 0) {
            mCmdMap.put("20500x", String.valueOf(washProcedure.getWashMainTime()));
        }
        if (washProcedure.getRotationRate() > 0) {
            mCmdMap.put("20500B", String.valueOf(washProcedure.getRotationRate()));
        }
        if (washProcedure.getRinseCount() > 0) {
            mCmdMap.put("20500y", String.valueOf(washProcedure.getRinseCount()));
        }

        // Each of the five wash option flags always overwrites its key with 305001 or 305000, the
        // same two codes analysisAttributeData accepts for them.
        if (washProcedure.isSwitchOn(washProcedure.getWaterHighLevel())) {
            mCmdMap.put("20500F", "305001");
        } else {
            mCmdMap.put("20500F", "305000");
        }

        if (washProcedure.isSwitchOn(washProcedure.getNonIroning())) {
            mCmdMap.put("20500G", "305001");
        } else {
            mCmdMap.put("20500G", "305000");
        }

        if (washProcedure.isSwitchOn(washProcedure.getUltraCleanWash())) {
            mCmdMap.put("20500H", "305001");
        } else {
            mCmdMap.put("20500H", "305000");
        }

        if (washProcedure.isSwitchOn(washProcedure.getEnergySaving())) {
            mCmdMap.put("20500I", "305001");
        } else {
            mCmdMap.put("20500I", "305000");
        }

        if (washProcedure.isSwitchOn(washProcedure.getNightWashing())) {
            mCmdMap.put("20500L", "305001");
        } else {
            mCmdMap.put("20500L", "305000");
        }

    }

    /**
     * 获取烘干参数
     * @param dryType 烘干类型
     * @return 烘干类型对应的命令值
     */
    private String getDry(DryType dryType) {
        // Encodes a DryType as the 20500D value. Because value starts as 305000, OTHER falls
        // through default and also yields 305000, the same as NO.
        String value = "305000";
        switch (dryType) {
            case NO:
                value = "305000";
                break;
            case IRONING:
                value = "305003";
                break;
            case STRONG_DRY_120_MIN:
                value = "305004";
                break;
            case STRONG_DRY_90_MIN:
                value = "305005";
                break;
            case STRONG_DRY_60_MIN:
                value = "305006";
                break;
            case STRONG_DRY_30_MIN:
                value = "305007";
                break;
            case DRY_150_MIN:
                value = "305008";
                break;
            case DRY_180_MIN:
                value = "305009";
                break;
            case SMART_DRY:
                value = "30500a";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 烘干类型
     */
    public enum DryType {
        /**
         * 没有烘干
         */
        NO,
        /**
         * 烘干熨烫
         */
        IRONING,
        /**
         * 强力烘干120分钟
         */
        STRONG_DRY_120_MIN,
        /**
         * 强力烘干90分钟
         */
        STRONG_DRY_90_MIN,
        /**
         * 强力烘干60分钟
         */
        STRONG_DRY_60_MIN,
        /**
         * 强力烘干30分钟
         */
        STRONG_DRY_30_MIN,
        /**
         * 烘干150分钟
         */
        DRY_150_MIN,
        /**
         * 烘干180分钟
         */
        DRY_180_MIN,
        /**
         * 智能烘干
         */
        SMART_DRY,
        /**
         * 默认value
         */
        OTHER
    }


    /**
     * Encodes a WashProc as its 20500t program code and is the exact inverse of
     * setWashProc(String) for every value except OTHER. For example, WOOL gives 30500a, which
     * decodes back to WOOL. OTHER falls to default and returns an empty string, which
     * setGroupCmdParams never sends.
     */
    private String getWashProcValue(WashProc washProc) {
        String value = "";
        switch (washProc) {
            case BLEND:
                value = "305005";
                break;
            case QUICK_WASH:
                value = "30500f";
                break;
            case COTTON:
                value = "305001";
                break;
            case CHEMICAL_FIBER:
                value = "305002";
                break;
            case SHIRT:
                value = "305006";
                break;
            case SHEET:
                value = "30500v";
                break;
            case WINDOW_CURTAINS:
                value = "305004";
                break;
            case COWBOY:
                value = "30500b";
                break;
            case ATHLETIC_WEAR:
                value = "30500w";
                break;
            case EIDERDOWN:
                value = "305003";
                break;
            case WOOL:
                value = "30500a";
                break;
            case SILK:
                value = "30500m";
                break;
            case CRADLE_GENTLE_WASH:
                value = "30500j";
                break;
            case BABY_CLOTHES:
                value = "30500k";
                break;
            case HOT_NET:
                value = "305009";
                break;
            case CHILDREN_CLOTHES:
                value = "305007";
                break;
            case SKIN_CARE_WASH:
                value = "30500A";
                break;
            case UNDERWEAR:
                value = "30500e";
                break;
            case CYLINDER_CLEANING:
                value = "30500d";
                break;
            case AIR_WASH:
                value = "30500c";
                break;
            case DRY:
                value = "30500t";
                break;
            case DISINFECTION_WASHING:
                value = "30500B";
                break;
            case RINSE:
                value = "30500r";
                break;
            case DEHYDRATION:
                value = "30500s";
                break;
            default:
                break;
        }
        return value;
    }


    public WashProc getWashProc() {
        return washProc;
    }

    /**
     * Matching uses String.equals, so codes are case-sensitive: 30500a gives WOOL while 30500A
     * gives SKIN_CARE_WASH. Codes not listed, such as 305008 or null, give OTHER.
     */
    private void setWashProc(String attrValue) {
        Log.d(TAG, "czf setWashProc =" + attrValue);
        if ("305001".equals(attrValue)) {
            setWashProc(WashProc.COTTON);
        } else if ("305002".equals(attrValue)) {
            setWashProc(WashProc.CHEMICAL_FIBER);
        } else if ("305003".equals(attrValue)) {
            setWashProc(WashProc.EIDERDOWN);
        } else if ("305004".equals(attrValue)) {
            setWashProc(WashProc.WINDOW_CURTAINS);
        } else if ("305005".equals(attrValue)) {
            setWashProc(WashProc.BLEND);
        } else if ("305006".equals(attrValue)) {
            setWashProc(WashProc.SHIRT);
        } else if ("305007".equals(attrValue)) {
            setWashProc(WashProc.CHILDREN_CLOTHES);
        } else if ("305009".equals(attrValue)) {
            setWashProc(WashProc.HOT_NET);
        } else if ("30500a".equals(attrValue)) {
            setWashProc(WashProc.WOOL);
        } else if ("30500b".equals(attrValue)) {
            setWashProc(WashProc.COWBOY);
        } else if ("30500c".equals(attrValue)) {
            setWashProc(WashProc.AIR_WASH);
        } else if ("30500d".equals(attrValue)) {
            setWashProc(WashProc.CYLINDER_CLEANING);
        } else if ("30500e".equals(attrValue)) {
            setWashProc(WashProc.UNDERWEAR);
        } else if ("30500f".equals(attrValue)) {
            setWashProc(WashProc.QUICK_WASH);
        } else if ("30500w".equals(attrValue)) {
            setWashProc(WashProc.ATHLETIC_WEAR);
        } else if ("30500j".equals(attrValue)) {
            setWashProc(WashProc.CRADLE_GENTLE_WASH);
        } else if ("30500k".equals(attrValue)) {
            setWashProc(WashProc.BABY_CLOTHES);
        } else if ("30500m".equals(attrValue)) {
            setWashProc(WashProc.SILK);
        } else if ("30500r".equals(attrValue)) {
            setWashProc(WashProc.RINSE);
        } else if ("30500s".equals(attrValue)) {
            setWashProc(WashProc.DEHYDRATION);
        } else if ("30500t".equals(attrValue)) {
            setWashProc(WashProc.DRY);
        } else if ("30500v".equals(attrValue)) {
            setWashProc(WashProc.SHEET);
        } else if ("30500A".equals(attrValue)) {
            setWashProc(WashProc.SKIN_CARE_WASH);
        } else if ("30500B".equals(attrValue)) {
            setWashProc(WashProc.DISINFECTION_WASHING);
        } else {
            setWashProc(WashProc.OTHER);
        }
    }

    /**
     * Public overload taking the enum directly; every branch of the String overload ends by
     * calling it.
     */
    public void setWashProc(WashProc washProc) {
        this.washProc = washProc;
    }

    /**
     * Stays -99 until a 20500w attribute has been parsed.
     */
    public int getSettingTemperature() {
        return settingTemperature;
    }

    public void setSettingTemperature(int settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    /**
     * Stays -99 until a 20500x attribute has been parsed.
     */
    public int getMainWashingTime() {
        return mainWashingTime;
    }

    public void setMainWashingTime(int mainWashingTime) {
        this.mainWashingTime = mainWashingTime;
    }

    /**
     * DEFAULT until a start or pause code arrives; START and PAUSE are the only values
     * analysisAttributeData assigns.
     */
    public WorkingStatus getWorkingStatus() {
        return workingStatus;
    }

    public void setWorkingStatus(WorkingStatus workingStatus) {
        this.workingStatus = workingStatus;
    }

    /**
     * Stays -99 until a 20500y attribute has been parsed.
     */
    public int getRinseCount() {
        return rinseCount;
    }

    public void setRinseCount(int rinseCount) {
        this.rinseCount = rinseCount;
    }

    /**
     * Turned on by 20500c and off by 20500d, each only when the value repeats its own code.
     */
    public boolean isAutoDetergent() {
        return isAutoDetergent;
    }

    private void setAutoDetergent(boolean autoDetergent) {
        isAutoDetergent = autoDetergent;
    }

    /**
     * Turned on by 205007 and off by 205008 under the same value-repeats-code rule.
     */
    public boolean isAutoSoftener() {
        return isAutoSoftener;
    }

    public void setAutoSoftener(boolean autoSoftener) {
        isAutoSoftener = autoSoftener;
    }

    /**
     * Stays -99 until a 20500B attribute has been parsed.
     */
    public int getDehydrationSpeed() {
        return dehydrationSpeed;
    }

    public void setDehydrationSpeed(int dehydrationSpeed) {
        this.dehydrationSpeed = dehydrationSpeed;
    }

    /**
     * Fed from 20500F reports, where 305001 means true and 305000 means false.
     */
    public boolean isHighWaterLevel() {
        return isHighWaterLevel;
    }

    public void setHighWaterLevel(boolean highWaterLevel) {
        isHighWaterLevel = highWaterLevel;
    }

    public boolean isEnergySavingWashing() {
        return isEnergySavingWashing;
    }

    public void setEnergySavingWashing(boolean energySavingWashing) {
        isEnergySavingWashing = energySavingWashing;
    }

    public boolean isNightWashing() {
        return isNightWashing;
    }

    public void setNightWashing(boolean nightWashing) {
        isNightWashing = nightWashing;
    }

    public boolean isNonIroning() {
        return isNonIroning;
    }

    public void setNonIroning(boolean nonIroning) {
        isNonIroning = nonIroning;
    }

    public boolean isUltraCleanWash() {
        return isUltraCleanWash;
    }

    public void setUltraCleanWash(boolean ultraCleanWash) {
        isUltraCleanWash = ultraCleanWash;
    }

    /**
     * Toggled on by 205005 and off by 205006 reports.
     */
    public boolean isChildLocked() {
        return isChildLocked;
    }

    public void setChildLocked(boolean childLocked) {
        isChildLocked = childLocked;
    }

    /**
     * Holds the parsed 20500u value as a float, -99 until one is reported.
     */
    public float getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(float appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    /**
     * The field has no initializer, so it is false by Java default until a 20501v report arrives.
     */
    public boolean isAppointment() {
        return isAppointment;
    }

    public void setAppointment(boolean appointment) {
        isAppointment = appointment;
    }

    public WashProcedureXQG120 getProcedure() {
        return procedure;
    }

    public void setProcedure(WashProcedureXQG120 procedure) {
        this.procedure = procedure;
    }

    /**
     * OTHER until a 705002 report is decoded by setDryType(String).
     */
    public DryType getDryType() {
        return dryType;
    }

    public void setDryType(DryType dryType) {
        this.dryType = dryType;
    }

    /**
     * 洗涤程序
     */
    public enum WashProc{
        /**
         * 混合面料
         */
        BLEND,
        /**
         * 快速洗
         */
        QUICK_WASH,
        /**
         * 摇床模式
         */
        CRADLE_GENTLE_WASH,
        /**
         * 棉麻面料
         */
        COTTON,
        /**
         * 化纤面料
         */
        CHEMICAL_FIBER,
        /**
         * 羽绒面料
         */
        EIDERDOWN,
        /**
         * 羊毛面料
         */
        WOOL,
        /**
         * 丝绸/羊绒
         */
        SILK,
        /**
         * 皮肤护理洗
         */
        SKIN_CARE_WASH,
        HOT_NET,
        /**
         * 衬衫/套装
         */
        SHIRT,
        /**
         * 牛仔
         */
        COWBOY,
        /**
         * 运动服装
         */
        ATHLETIC_WEAR,
        /**
         * 贴身衣物
         */
        UNDERWEAR,
        /**
         * 婴儿衣物
         */
        BABY_CLOTHES,
        /**
         * 童装
         */
        CHILDREN_CLOTHES,
        /**
         * 床单
         */
        SHEET,
        /**
         * 窗帘
         */
        WINDOW_CURTAINS,
        /**
         * 漂洗模式
         */
        RINSE,
        /**
         * 脱水模式
         */
        DEHYDRATION,
        /**
         * 洗衣机清洗
         */
        CYLINDER_CLEANING,
        /**
         * 空气洗
         */
        AIR_WASH,
        /**
         * 烘干模式
         */
        DRY,
        DISINFECTION_WASHING,
        /**
         * 默认其他类型
         */
        OTHER
    }

    public enum WashProcType {
        /**
         * 普通洗
         */
        COMMON,
        /**
         * 精致洗
         */
        CARE_WASH,
        /**
         * 除菌洗
         */
        CLEAN_WASH,
        /**
         * 默认
         */
        OTHER,
    }
}
