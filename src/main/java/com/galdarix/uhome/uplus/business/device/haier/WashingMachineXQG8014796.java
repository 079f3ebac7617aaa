/*
 * Adapts one cloud-connected washing machine to the WashingMachine base class by turning attribute
 * and alarm reports, keyed by short string codes, into typed fields, and by turning user actions
 * into ordered code maps sent through execDeviceOperation. On the inbound side,
 * analysisAttributeData routes each reported attribute to a setter and analysisAlarmData sets the
 * alarm flag. analysisDeviceStatus then combines connection, alarm and power into one device
 * status. On the outbound side, execStartOrPause checks the last reported operation stage. In
 * standby it rebuilds the shared mCmdMap and mExpectAttributeMap from the device's current
 * attributes plus the chosen procedure and sends them as group "000001"; otherwise it sends a
 * single start or pause code.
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
import com.galdarix.uhome.uplus.business.device.command.WashingMachineXQG8014796Command;
import com.galdarix.uhome.uplus.util.CommonUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WashingMachineXQG8014796 extends WashingMachine implements WashingMachineXQG8014796Command {

    /**
     * Program choices exchanged with the device; setWashProc(String) and getWashProcValue convert
     * between each value and one code. OTHER is the fallback for an unknown incoming code and has
     * no outgoing code, so setGroupCmdParams skips the program entry when it is selected.
     */
    public enum WashProc {
        EIDERDOWN,
        BLEND,
        CHENYI,
        CHILDREN_CLOTHES,
        HOT_NET,
        WOOL,
        CYLINDER_CLEANING,
        UNDERWEAR,
        QUICK_WASH,
        BIG_WASH,
        CRADLE_GENTLE_WASH,
        RINSE,
        DEHYDRATION,
        HUWAI,
        JIAQIANG_WASH,
        FANG_GUOMIN,
        OTHER
    }

    public enum WashProcType {
        COMMON,
        CARE_WASH,
        CLEAN_WASH,
        OTHER
    }

    /**
     * Drying choices; setDryType(String) and getDry map each value except OTHER to one code in
     * both directions. OTHER stands for an unrecognised incoming code, and getDry sends it as
     * "305000", the same code as NO.
     */
    public enum DryType {
        NO,
        IRONING,
        STRONG_DRY_120_MIN,
        STRONG_DRY_90_MIN,
        STRONG_DRY_60_MIN,
        STRONG_DRY_30_MIN,
        DRY_150_MIN,
        DRY_180_MIN,
        SMART_DRY,

        OTHER
    }


    /**
     * Numeric fields start at -99 and keep it until analysisAttributeData sees the matching
     * attribute or a setter is called, so -99 marks a value that has not been set yet.
     */
    private int settingTemperature = -99;
    private int mainWashingTime = -99;
    private int rinseCount = -99;
    private int dehydrationSpeed = -99;
    /**
     * Set only from the "205003"/"205004" attributes or the public setter; execStartOrPause takes
     * the desired status as a parameter and does not change this field.
     */
    private WorkingStatus workingStatus = WorkingStatus.DEFAULT;

    /**
     * Feature flags start false and are changed by analysisAttributeData only when the reported
     * value is exactly "305001" (true) or "305000" (false).
     */
    private boolean highWaterLevel = false;
    //是否节能洗
    private boolean energySavingWashing = false;
    //夜间洗
    private boolean nightWashing = false;
    //免熨烫
    private boolean nonIroning = false;
    //超净洗
    private boolean ultraCleanWash = false;
    private boolean autoDetergent = false;
    private boolean autoSoftener = false;


    private boolean isChildLocked = false;
    /**
     * Kept as a float because analysisAttributeData parses it with getFloatValue; -99 until the
     * "20500u" attribute is seen.
     */
    private float appointmentTime = -99;
    private boolean isAppointment;

    private WashProc washProc = WashProc.OTHER;

    /**
     * Written only through setProcedure; execStartOrPause works with the procedure passed to it,
     * not with this field.
     */
    private WashProcedureXQG8014796 procedure = null;

    private DryType dryType = DryType.OTHER;

    /**
     * Written only by analysisAlarmData and read by analysisDeviceStatus through isAlarm, where it
     * takes priority over the power state.
     */
    private boolean alarmState = false;


    /**
     * Name-to-value snapshot of the attributes in the group list, filled by initGroupCmd and
     * passed with the group command as its expected attributes; the overrides added by
     * setGroupCmdParams are not copied into it.
     */
    private Map<String, String> mExpectAttributeMap = new HashMap<String, String>();
    /**
     * Outgoing group command. A LinkedHashMap keeps insertion order, and putting an existing key
     * keeps its first position, so codes from the group list stay in list order and only codes not
     * in that list are appended at the end.
     */
    private LinkedHashMap<String, String> mCmdMap = new LinkedHashMap<String, String>();

    public WashingMachineXQG8014796(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    /**
     * Clears both maps, then seeds them with the device's current value for each code in
     * groupCmdList. Codes with no matching attribute are skipped, and later duplicates overwrite
     * earlier values. The resulting command repeats current settings unless setGroupCmdParams
     * overrides them.
     */
    private void initGroupCmd(String[] groupCmdList) {
        clearMap();
        for (String cmd : groupCmdList) {
            UpAttribute attribute = getAttributeByName(cmd);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();

                mCmdMap.put(name, value);
                mExpectAttributeMap.put(name, value);
            }
        }
    }

    /**
     * Both maps are created with the object and never reassigned here, so in practice the null
     * checks always pass; clearing keeps values from a previous group command from leaking into
     * the next one.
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
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZZ", null);
        execDeviceOperation(null, cmdMap, null);
    }

    /**
     * 清除报警
     */
    @Override
    public void disarmCurrentAlarm() {
        // The clear-alarm code is sent with itself as the value, the same name-equals-value form
        // used for the other one-shot commands in this class.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, cmdMap, null);
    }


    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        // A null or empty list leaves alarmState unchanged. Otherwise only the first entry counts:
        // "505000" clears the flag and any other name sets it. For example, the list ["505000",
        // "X"] clears the alarm even though a second entry exists.
        if (list != null) {
            // only the first alarm is evaluated
            for (UpAlarm alarm : list) {
                String name = alarm.name();
                if (name.equals("505000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        // Each attribute is matched on its name and, for one-shot codes, also on a value equal to
        // that name. If the name matches but the value differs, the chain has no other branch for
        // that name and falls through to the final debug log, leaving state unchanged.
        if (list != null) {
            for (UpAttribute attr : list) {
                String name = attr.name();
                String value = attr.value();

                Log.i(TAG, "analysisDeviceAttributesChangeData:" + "name=" + name
                        + "," + "value=" + value + "," + "wash-mac=" + getMac());
                if (name.equals("205001") &&
                        value.equals("205001")) {
                    //开机
                    setPower(true);
                } else if (name.equals("205002") &&
                        value.equals("205002")) {
                    //关机
                    setPower(false);
                } else if (name.equals("205003") && value.equals("205003")) {
                    setWorkingStatus(WorkingStatus.START);
                } else if (name.equals("205004") && value.equals("205004")) {
                    setWorkingStatus(WorkingStatus.PAUSE);
                } else if (name.equals("20500c") && value.equals("20500c")) {
                    setAutoDetergent(true);
                } else if (name.equals("20500d") && value.equals("20500d")) {
                    setAutoDetergent(false);
                } else if (name.equals("205007") && value.equals("205007")) {
                    setAutoSoftener(true);
                } else if (name.equals("205008") && value.equals("205008")) {
                    setAutoSoftener(false);
                } else if (name.equals("605007")) {
                    // Remaining time arrives as separate hour and minute attributes; each is
                    // parsed with CommonUtils.getIntValue and stored through the base-class
                    // setters independently.
                    setRemainingTimeHour(CommonUtils.getIntValue(value));
                } else if (name.equals("605008")) {
                    setRemainingTimeMinute(CommonUtils.getIntValue(value));
                } else if (name.equals("20500w")) {
                    setSettingTemperature(CommonUtils.getIntValue(value));
                } else if (name.equals("60500e")) {
                    // The raw code is mapped to a stage by setOperationStage(String). The stored
                    // stage is what execStartOrPause later checks to choose between sending a
                    // group command and a simple start or pause.
                    setOperationStage(value);
                } else if (name.equals("205005") && value.equals("205005")) {
                    setChildLocked(true);
                } else if (name.equals("205006") && value.equals("205006")) {
                    setChildLocked(false);
                } else if (name.equals("20500t")) {
                    setWashProc(value);
                } else if (name.equals("20500x")) {
                    setMainWashingTime(CommonUtils.getIntValue(value));
                } else if (name.equals("20500y")) {
                    setRinseCount(CommonUtils.getIntValue(value));
                } else if (name.equals("20500B")) {
                    setDehydrationSpeed(CommonUtils.getIntValue(value));
                } else if (name.equals("705002")) {
                    setDryType(value);
                } else if (name.equals("20500F")) {
                    // For this and the four flag attributes below, only "305001" and "305000" are
                    // acted on; any other value leaves the previous flag as it was.
                    if (value.equals("305001")) {
                        setHighWaterLevel(true);
                    } else if (value.equals("305000")) {
                        setHighWaterLevel(false);
                    }
                } else if (name.equals("20500I")) {
                    if (value.equals("305001")) {
                        setEnergySavingWashing(true);
                    } else if (value.equals("305000")) {
                        setEnergySavingWashing(false);
                    }
                } else if (name.equals("20500L")) {
                    if (value.equals("305001")) {
                        setNightWashing(true);
                    } else if (value.equals("305000")) {
                        setNightWashing(false);
                    }
                } else if (name.equals("20500G")) {
                    if (value.equals("305001")) {
                        setNonIroning(true);
                    } else if (value.equals("305000")) {
                        setNonIroning(false);
                    }
                } else if (name.equals("20500H")) {
                    if (value.equals("305001")) {
                        setUltraCleanWash(true);
                    } else if (value.equals("305000")) {
                        setUltraCleanWash(false);
                    }
                } else if (name.equals("20500u")) {
                    // Stored exactly as parsed, with no scaling applied on this inbound path.
                    setAppointmentTime(CommonUtils.getFloatValue(value));
                } else if (name.equals("20501v")) {
                    if (value.equals("305001")) {
                        setAppointment(true);
                    } else if (value.equals("305000")) {
                        setAppointment(false);
                    }
                } else {
                    // Codes with no branch, and one-shot codes whose value is not their own name,
                    // end up here; they are logged and ignored.
                    Log.d(TAG, "no attr name=" + name + ", and its value is " + value);
                }
            }
        }
    }

    /**
     * 查询故障
     */
    @Override
    public void queryDeviceAlarms() {
        // The value repeats the code, matching the other one-shot commands. The callback only logs
        // the error and data, so alarm state itself is updated through analysisAlarmData when the
        // device reports alarms.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        cmdMap.put("2000ZY", "2000ZY");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(WashingMachine.TAG,
                        "queryDeviceAlarms result = " + result.getError()
                                + ":" + result.getData());
            }
        });
    }

    private boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    /**
     * Inverse of getDry. A null or unrecognised value yields OTHER, and the constant-first equals
     * calls never throw on null.
     */
    private void setDryType(String value) {
        if ("305000".equals(value)) {
            setDryType(DryType.NO);
        } else if ("305003".equals(value)) {
            setDryType(DryType.IRONING);
        } else if ("305004".equals(value)) {
            setDryType(DryType.STRONG_DRY_120_MIN);
        } else if ("305005".equals(value)) {
            setDryType(DryType.STRONG_DRY_90_MIN);
        } else if ("305006".equals(value)) {
            setDryType(DryType.STRONG_DRY_60_MIN);
        } else if ("305007".equals(value)) {
            setDryType(DryType.STRONG_DRY_30_MIN);
        } else if ("305008".equals(value)) {
            setDryType(DryType.DRY_150_MIN);
        } else if ("305009".equals(value)) {
            setDryType(DryType.DRY_180_MIN);
        } else if ("30500a".equals(value)) {
            setDryType(DryType.SMART_DRY);
        } else {
            setDryType(DryType.OTHER);
        }
    }

    /**
     * Several codes share one stage, for example "305004" gives WASH and "30500a" gives RINSE. A
     * code that is not listed, such as "305007" or null, gives OTHER.
     */
    private void setOperationStage(String value) {
        if ("305001".equals(value) ||
                "305002".equals(value)) {
            setOperationStage(OperationStage.WEIGH);
        } else if ("305003".equals(value) ||
                "305004".equals(value) ||
                "305005".equals(value) ||
                "305006".equals(value)) {
            setOperationStage(OperationStage.WASH);
        } else if ("305008".equals(value) ||
                "305009".equals(value) ||
                "30500a".equals(value)) {
            setOperationStage(OperationStage.RINSE);
        } else if ("30500b".equals(value)) {
            setOperationStage(OperationStage.DEHYDRATION);
        } else if ("30500c".equals(value) ||
                "30500d".equals(value) ||
                "30500h".equals(value) ||
                "30500i".equals(value)) {
            setOperationStage(OperationStage.DRY);
        } else if ("30500g".equals(value) ||
                "30500j".equals(value) ||
                "30500k".equals(value)) {
            setOperationStage(OperationStage.DOUSAN);
        } else if ("305000".equals(value)) {
            setOperationStage(OperationStage.STANDBY);
        } else if ("30500e".equals(value)) {
            setOperationStage(OperationStage.FINISH);
        } else if ("30500f".equals(value)) {
            setOperationStage(OperationStage.YUYUE);
        } else {
            setOperationStage(OperationStage.OTHER);
        }
    }

    /**
     * Checks are ordered by priority: not READY gives OFFLINE whatever else is true, then alarm,
     * then power. For example, a READY device with alarmState true and power off reports ALARM,
     * not STANDBY.
     */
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


    // 开机/关机
    @Override
    public void execPower(boolean power, UpOperationCallback<UpStringResult> callback) {
        // On and off are separate codes, each sent with itself as the value; the caller's callback
        // receives the result of execDeviceOperation.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        if (power) {
            cmdMap.put("205001", "205001");
        } else {
            cmdMap.put("205002", "205002");
        }
        execDeviceOperation(null, cmdMap, callback);
    }

    // 待机
    public void execStandby(UpOperationCallback<UpStringResult> callback) {
        // Sends the standby code on its own, without touching the group maps.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("20501s", "20501s");
        execDeviceOperation(null, cmdMap, callback);
    }

    /**
     * The branch depends on the last reported operation stage, not on workingStatus. In STANDBY
     * the procedure must be non-null because setGroupCmdParams dereferences it, and workingStatus
     * is ignored. In any other stage the procedure is ignored and only START or PAUSE adds a code;
     * any other status sends an empty map.
     */
    public void execStartOrPause(WashProcedureXQG8014796 procedure, WorkingStatus workingStatus, UpOperationCallback<UpStringResult> callback) {
        if (OperationStage.STANDBY == this.getOperationStage()) {
            //如果当前洗衣机处于准备状态，则先下发，根据选择的procedure数据，下发多种指令，再开机或者暂停
            setGroupCmdParams(procedure);
            // The shared instance maps are passed as they are, together with the group id
            // "000001". The next group start clears and refills these same map objects.
            execDeviceOperation("000001", mCmdMap, mExpectAttributeMap, callback);
        } else {
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            switch (workingStatus) {
                case START:
                    cmdMap.put("205003",
                            "205003");
                    break;
                case PAUSE:
                    cmdMap.put("205004",
                            "205004");
                    break;
                default:
                    break;
            }
            execDeviceOperation(null, cmdMap, callback);
        }
    }

    /**
     * Starts from a snapshot of current device values, then overrides or adds each setting from
     * the procedure. When the program is OTHER no "20500t" entry is written here, so whatever the
     * snapshot held for that code is sent unchanged.
     */
    private void setGroupCmdParams(WashProcedureXQG8014796 procedure) {
        Log.d(TAG, "abc procedure=" + procedure);

        initGroupCmd(GROUP_CMD_LIST1);

        if (WashProc.OTHER != procedure.getProcedure()) {
            mCmdMap.put("20500t",
                    getWashProcValue(procedure.getProcedure()));
        }
        if (procedure.isSwitchOn(procedure.getAppointment())) {
            mCmdMap.put("20501v",
                    "305001");

            // The procedure's appointment time is doubled and formatted as a float string, for
            // example 3.5 becomes "7.0". When appointments are off, the time is sent as an empty
            // string.
            mCmdMap.put("20500u",
                    String.valueOf(procedure.getAppointmentTime() * 2.0F));
        } else {
            mCmdMap.put("20501v",
                    "305000");

            mCmdMap.put("20500u", "");
        }

        if (procedure.isSwitchOn(procedure.getDry())) {
            // The "20500D" code is written on both branches, so the drying setting is always
            // present; with the switch off it is "305000", the same code getDry returns for NO.
            mCmdMap.put("20500D", getDry(procedure.getDryType()));
        } else {
            mCmdMap.put("20500D", "305000");
        }

        // Paired on/off codes: the selected one carries its own code as its value and the other
        // carries an empty string. The softener pair below uses the same scheme.
        if (procedure.isSwitchOn(procedure.getAutoAddDetergentSwitch())) {
            mCmdMap.put("20500c",
                    "20500c");
            mCmdMap.put("20500d", "");
        } else {
            mCmdMap.put("20500c", "");
            mCmdMap.put("20500d",
                    "20500d");
        }

        if (procedure.isSwitchOn(procedure.getAutoAddSoftenerSwitch())) {
            mCmdMap.put("205007",
                    "205007");
            mCmdMap.put("205008", "");
        } else {
            mCmdMap.put("205007", "");
            mCmdMap.put("205008",
                    "205008");

        }

        // Each numeric setting is sent as "0" unless it is strictly positive. For example, a
        // clothes weight of -1 or 0 becomes "0", and 8 becomes "8". The same rule applies to
        // temperature, main wash time, rotation rate and rinse count.
        if (procedure.getClothesWeight() > 0) {
            mCmdMap.put("20500v",
                    String.valueOf(procedure.getClothesWeight()));
        } else {
            mCmdMap.put("20500v", String.valueOf(0));
        }

        if (procedure.getWashTempeature() > 0) {
            mCmdMap.put("20500w",
                    String.valueOf(procedure.getWashTempeature()));
        } else {
            mCmdMap.put("20500w", String.valueOf(0));
        }

        if (procedure.getWashMainTime() > 0) {
            mCmdMap.put("20500x",
                    String.valueOf(procedure.getWashMainTime()));
        } else {
            mCmdMap.put("20500x", String.valueOf(0));
        }

        if (procedure.getRotationRate() > 0) {
            mCmdMap.put("20500B",
                    String.valueOf(procedure.getRotationRate()));
        } else {
            mCmdMap.put("20500B", String.valueOf(0));
        }

        if (procedure.getRinseCount() > 0) {
            mCmdMap.put("20500y",
                    String.valueOf(procedure.getRinseCount()));
        } else {
            mCmdMap.put("20500y", String.valueOf(0));
        }

        // The flags are sent with the same "305001"/"305000" codes that analysisAttributeData
        // reads back, so a reported value can be compared with the one sent.
        if (procedure.isSwitchOn(procedure.getWaterHighLevel())) {
            mCmdMap.put("20500F",
                    "305001");
        } else {
            mCmdMap.put("20500F",
                    "305000");
        }

        if (procedure.isSwitchOn(procedure.getNonIroning())) {
            mCmdMap.put("20500G",
                    "305001");
        } else {
            mCmdMap.put("20500G",
                    "305000");
        }

        if (procedure.isSwitchOn(procedure.getUltraCleanWash())) {
            mCmdMap.put("20500H",
                    "305001");
        } else {
            mCmdMap.put("20500H",
                    "305000");
        }

        if (procedure.isSwitchOn(procedure.getEnergySaving())) {
            mCmdMap.put("20500I",
                    "305001");
        } else {
            mCmdMap.put("20500I",
                    "305000");
        }

        if (procedure.isSwitchOn(procedure.getNightWashing())) {
            mCmdMap.put("20500L",
                    "305001");
        } else {
            mCmdMap.put("20500L",
                    "305000");
        }
    }

    /**
     * Inverse of setDryType(String). The default branch leaves the initial "305000", so OTHER is
     * sent the same as NO; a null dryType makes the enum switch throw NullPointerException.
     */
    private String getDry(DryType dryType) {
        String dryValue = "305000";
        switch (dryType) {
            case NO:
                dryValue = "305000";
                break;
            case IRONING:
                dryValue = "305003";
                break;
            case STRONG_DRY_120_MIN:
                dryValue = "305004";
                break;
            case STRONG_DRY_90_MIN:
                dryValue = "305005";
                break;
            case STRONG_DRY_60_MIN:
                dryValue = "305006";
                break;
            case STRONG_DRY_30_MIN:
                dryValue = "305007";
                break;
            case DRY_150_MIN:
                dryValue = "305008";
                break;
            case DRY_180_MIN:
                dryValue = "305009";
                break;
            case SMART_DRY:
                dryValue = "30500a";
                break;

            default:
                break;
        }

        return dryValue;
    }

    /**
     * Inverse of setWashProc(String). OTHER, like any unlisted value, returns an empty string;
     * setGroupCmdParams avoids calling this with OTHER.
     */
    private String getWashProcValue(WashProc washProc) {
        String procValue = "";
        switch (washProc) {
            case EIDERDOWN:
                procValue = "305003";
                break;
            case BLEND:
                procValue = "305005";
                break;
            case CHENYI:
                procValue = "305006";
                break;
            case CHILDREN_CLOTHES:
                procValue = "305007";
                break;
            case HOT_NET:
                procValue = "305009";
                break;
            case WOOL:
                procValue = "30500a";
                break;

            case CYLINDER_CLEANING:
                procValue = "30500d";
                break;
            case UNDERWEAR:
                procValue = "30500e";
                break;
            case QUICK_WASH:
                procValue = "30500f";
                break;
            case BIG_WASH:
                procValue = "30500h";
                break;
            case CRADLE_GENTLE_WASH:
                procValue = "30500j";
                break;
            case RINSE:
                procValue = "30500r";
                break;
            case DEHYDRATION:
                procValue = "30500s";
                break;
            case HUWAI:
                procValue = "30500w";
                break;
            case JIAQIANG_WASH:
                procValue = "30500E";
                break;
            case FANG_GUOMIN:
                procValue = "30500N";
                break;
            default:
                break;
        }
        return procValue;
    }


    public WashProc getWashProc() {
        return washProc;
    }

    /**
     * Matches the incoming code against the same table as getWashProcValue. A null or unknown code
     * maps to OTHER rather than throwing.
     */
    private void setWashProc(String value) {
        Log.d(TAG, "abc setWashProc =" + value);
        if ("305003".equals(value)) {
            setWashProc(WashProc.EIDERDOWN);
        } else if ("305005".equals(value)) {
            setWashProc(WashProc.BLEND);
        } else if ("305006".equals(value)) {
            setWashProc(WashProc.CHENYI);
        } else if ("305007".equals(value)) {
            setWashProc(WashProc.CHILDREN_CLOTHES);
        } else if ("305009".equals(value)) {
            setWashProc(WashProc.HOT_NET);
        } else if ("30500a".equals(value)) {
            setWashProc(WashProc.WOOL);
        } else if ("30500d".equals(value)) {
            setWashProc(WashProc.CYLINDER_CLEANING);
        } else if ("30500e".equals(value)) {
            setWashProc(WashProc.UNDERWEAR);
        } else if ("30500f".equals(value)) {
            setWashProc(WashProc.QUICK_WASH);
        } else if ("30500h".equals(value)) {
            setWashProc(WashProc.BIG_WASH);
        } else if ("30500j".equals(value)) {
            setWashProc(WashProc.CRADLE_GENTLE_WASH);
        } else if ("30500r".equals(value)) {
            setWashProc(WashProc.RINSE);
        } else if ("30500s".equals(value)) {
            setWashProc(WashProc.DEHYDRATION);
        } else if ("30500w".equals(value)) {
            setWashProc(WashProc.HUWAI);
        } else if ("30500N".equals(value)) {
            setWashProc(WashProc.FANG_GUOMIN);
        } else if ("30500E".equals(value)) {
            setWashProc(WashProc.JIAQIANG_WASH);
        } else {
            setWashProc(WashProc.OTHER);
        }
    }


    /**
     * Public overload that stores an enum value directly; analysisAttributeData reaches it only
     * through the String overload above.
     */
    public void setWashProc(WashProc washProc) {
        this.washProc = washProc;
    }

    public int getSettingTemperature() {
        return settingTemperature;
    }

    public void setSettingTemperature(int settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    public int getMainWashingTime() {
        return mainWashingTime;
    }

    public void setMainWashingTime(int mainWashingTime) {
        this.mainWashingTime = mainWashingTime;
    }

    public WorkingStatus getWorkingStatus() {
        return workingStatus;
    }

    public void setWorkingStatus(WorkingStatus workingStatus) {
        this.workingStatus = workingStatus;
    }

    public int getRinseCount() {
        return rinseCount;
    }

    public void setRinseCount(int rinseCount) {
        this.rinseCount = rinseCount;
    }

    public boolean isAutoDetergent() {
        return autoDetergent;
    }

    public void setAutoDetergent(boolean autoDetergent) {
        this.autoDetergent = autoDetergent;
    }

    public boolean isAutoSoftener() {
        return autoSoftener;
    }

    public void setAutoSoftener(boolean autoSoftener) {
        this.autoSoftener = autoSoftener;
    }

    public int getDehydrationSpeed() {
        return dehydrationSpeed;
    }

    public void setDehydrationSpeed(int dehydrationSpeed) {
        this.dehydrationSpeed = dehydrationSpeed;
    }

    public boolean isHighWaterLevel() {
        return highWaterLevel;
    }

    public void setHighWaterLevel(boolean highWaterLevel) {
        this.highWaterLevel = highWaterLevel;
    }

    public boolean isEnergySavingWashing() {
        return energySavingWashing;
    }

    public void setEnergySavingWashing(boolean energySavingWashing) {
        this.energySavingWashing = energySavingWashing;
    }

    public boolean isNightWashing() {
        return nightWashing;
    }

    public void setNightWashing(boolean nightWashing) {
        this.nightWashing = nightWashing;
    }

    public boolean isNonIroning() {
        return nonIroning;
    }

    public void setNonIroning(boolean nonIroning) {
        this.nonIroning = nonIroning;
    }

    public boolean isUltraCleanWash() {
        return ultraCleanWash;
    }

    public void setUltraCleanWash(boolean ultraCleanWash) {
        this.ultraCleanWash = ultraCleanWash;
    }

    /**
     * Writes the same field as setChildLocked below; the two names are interchangeable.
     */
    public void setIsChildLocked(boolean isChildLocked) {
        this.isChildLocked = isChildLocked;
    }

    public boolean isChildLocked() {
        return isChildLocked;
    }

    public void setChildLocked(boolean childLocked) {
        isChildLocked = childLocked;
    }

    /**
     * Returns the raw parsed value, or -99 if no "20500u" attribute has been reported yet.
     */
    public float getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(float appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public boolean isAppointment() {
        return isAppointment;
    }

    public void setAppointment(boolean appointment) {
        isAppointment = appointment;
    }

    public WashProcedureXQG8014796 getProcedure() {
        return procedure;
    }

    /**
     * Only stores the reference; nothing else shown in this class reads it apart from
     * getProcedure.
     */
    public void setProcedure(WashProcedureXQG8014796 procedure) {
        this.procedure = procedure;
    }

    public DryType getDryType() {
        return dryType;
    }

    public void setDryType(DryType dryType) {
        this.dryType = dryType;
    }
}
