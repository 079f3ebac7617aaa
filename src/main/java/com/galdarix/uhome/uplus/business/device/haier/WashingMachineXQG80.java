/*
 * Maps one washer model onto the device SDK: attribute and alarm lists from the device, keyed by
 * code strings, are parsed into typed fields and enums, and commands go out as ordered
 * code-to-value maps through execDeviceOperation. analysisAlarmData and analysisAttributeData fill
 * the state that analysisDeviceStatus then reduces to one status. Starting from standby sends a
 * group command: setGroupCmdParams has initGroupCmd rebuild the shared mCmdMap and
 * mExpectAttributeMap from current attribute values, then overwrites entries from a
 * WashProcedureXQG80. The encoders getWashProcValue and getDry and the decoders
 * setWashProc(String) and setDryType(String) use the same code tables and must change together.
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
import com.galdarix.uhome.uplus.business.device.command.WashingMachineXQG80Command;
import com.galdarix.uhome.uplus.util.CommonUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Power, operation stage and remaining time are not declared here; this class writes them through
 * setters it does not declare, such as setPower and setOperationStage, while parsing attributes.
 */
public class WashingMachineXQG80 extends WashingMachine implements WashingMachineXQG80Command {

    /**
     * The numeric settings start at -99 to mark a value not yet set; analysisAttributeData
     * replaces them from 20500w, 20500x, 20500y and 20500B through CommonUtils.getIntValue.
     */
    private int settingTemperature = -99;//设置温度
    private int mainWashingTime = -99;//主洗时间
    private int rinseCount = -99;//漂洗次数
    private int dehydrationSpeed = -99;//脱水转速
    /**
     * Stays DEFAULT until attribute 205003 (START) or 205004 (PAUSE) arrives; nothing in this
     * class sets it back to DEFAULT.
     */
    private WorkingStatus workingStatus = WorkingStatus.DEFAULT;   //工作状态: START-开始，PAUSE-暂停
    /**
     * The five option flags change only when their attribute carries 305001 (true) or 305000
     * (false); any other value leaves the flag as it was.
     */
    private boolean highWaterLevel = false;//是否高水位
    private boolean energySavingWashing = false;//是否节能洗
    private boolean nightWashing = false;//是否夜间洗
    private boolean nonIroning = false;//是否免熨
    private boolean ultraCleanWash = false;//是否超净洗
    /**
     * autoDetergent, autoSoftener and isChildLocked use a different convention: each has an on
     * code and an off code, and an attribute counts only when its value equals its own name, e.g.
     * 20500c=20500c turns auto detergent on.
     */
    private boolean autoDetergent = false;//是否自动加洗衣液
    private boolean autoSoftener = false;//是否自动加柔顺剂
    private boolean isChildLocked = false;//是否童锁

    public WashingMachineXQG80(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    /**
     * -99f until a 20500u attribute is parsed as a float.
     */
    private float appointmentTime = -99f;
    private boolean isAppointment;
    /**
     * Set from the first alarm of each alarm list and read by analysisDeviceStatus, where an alarm
     * outranks power.
     */
    private boolean alarmState; //是否有告警
    /**
     * Filled only by initGroupCmd with the values the device currently reports for
     * GROUP_CMD_LIST1; setGroupCmdParams writes mCmdMap but not this map, and both are passed
     * together to execDeviceOperation for group command 000001.
     */
    private Map<String, String> mExpectAttributeMap = new HashMap<>();
    /**
     * A LinkedHashMap keeps the order in which keys were first put, so the group command lists
     * GROUP_CMD_LIST1 attributes first and appends new keys after them; overwriting a key keeps
     * its original position.
     */
    private LinkedHashMap<String, String> mCmdMap = new LinkedHashMap<>();


    //--------------------------------------下发命令开始--------------------------------------
    //初始化组合命令信息
    private void initGroupCmd(String[] groupCmdList) {

        // Both maps are cleared first so a later start does not carry entries from an earlier
        // procedure.
        clearMap();

        // Names for which getAttributeByName returns null are skipped, so neither map has a key
        // for them until setGroupCmdParams adds its own keys at the end of the order.
        for (String element : groupCmdList) {
            UpAttribute attr = getAttributeByName(element);
            if (attr != null) {
                String propName = attr.name();
                String propValue = attr.value();

                mCmdMap.put(propName, propValue);
                mExpectAttributeMap.put(propName, propValue);
            }
        }
    }

    private void clearMap() {
        if (mCmdMap != null) {
            mCmdMap.clear();
        }
        if (mExpectAttributeMap != null) {
            mExpectAttributeMap.clear();
        }
    }

    //查询设备属性
    @Override
    public void queryDeviceAttributes() {

        LinkedHashMap<String, String> cmdP = new LinkedHashMap<>();
        String deviceStatus = "2000ZZ";
        // The query code 2000ZZ is sent with a null value and no callback, unlike the alarm
        // commands, which repeat the code as the value.
        cmdP.put(deviceStatus, null);

        execDeviceOperation(null, cmdP, null);
    }

    //解除告警
    @Override
    public void disarmCurrentAlarm() {

        LinkedHashMap<String, String> cmdP = new LinkedHashMap<>();
        String alarmStatus = "2000ZX";
        // Clearing the alarm uses the name-equals-value form, 2000ZX mapped to 2000ZX, the same
        // form used for power, start and pause.
        cmdP.put(alarmStatus, alarmStatus);

        execDeviceOperation(null, cmdP, null);
    }
    //--------------------------------------下发命令结束--------------------------------------


    //--------------------------------------解析属性开始--------------------------------------

    //告警解析，只看第一条告警
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmList) {

        // A null list keeps the current alarm state.
        if (alarmList == null) {
            return;
        }
        // Only the first alarm is considered because the loop breaks after one element: an empty
        // list leaves alarmState unchanged, and a list whose first entry is 505000 clears it even
        // if later entries differ.
        for (UpAlarm element : alarmList) {
            String propName = element.name();
            if (propName.equals("505000")) {
                //没有告警
                setAlarm(false);
            } else {
                setAlarm(true);
            }

            break;
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeList) {

        if (attributeList == null) {
            return;
        }

        // Each attribute takes one branch. Toggle codes such as 205001 (power on) apply only when
        // the value repeats the name; setting codes such as 20500w pass their value through
        // CommonUtils or a decoder; unknown names are only logged.
        for (UpAttribute element : attributeList) {
            String propName = element.name();
            String propValue = element.value();
            Log.i(TAG, "analysisDeviceAttributesChangeData:name=" + propName + ",value=" + propValue + ",wash-mac=" + getMac());
            if (propName.equals("205001")
                    && propValue.equals("205001")) {
                //开机
                setPower(true);
            } else if (propName.equals("205002")
                    && propValue.equals("205002")) {
                //关机
                setPower(false);
            } else if (propName.equals("205003")
                    && propValue.equals("205003")) {
                setWorkingStatus(WorkingStatus.START);
            } else if (propName.equals("205004")
                    && propValue.equals("205004")) {
                setWorkingStatus(WorkingStatus.PAUSE);
            } else if (propName.equals("20500c")
                    && propValue.equals("20500c")) {

                setAutoDetergent(true);
            } else if (propName.equals("20500d")
                    && propValue.equals("20500d")) {

                setAutoDetergent(false);
            } else if (propName.equals("205007")
                    && propValue.equals("205007")) {

                setAutoSoftener(true);
            } else if (propName.equals("205008")
                    && propValue.equals("205008")) {

                setAutoSoftener(false);
            } else if (propName.equals("605007")) {
                // Remaining time arrives as separate hour and minute attributes, each stored as
                // soon as it is seen.
                setRemainingTimeHour(CommonUtils.getIntValue(propValue));
            } else if (propName.equals("605008")) {
                setRemainingTimeMinute(CommonUtils.getIntValue(propValue));
            } else if (propName.equals("20500w")) {
                setSettingTemperature(CommonUtils.getIntValue(propValue));
            } else if (propName.equals("60500e")) {
                // The stage decoded here decides in execStartOrPause whether the full procedure is
                // sent or only a start or pause code.
                setOperationStage(propValue);
            } else if (propName.equals("205005")
                    && propValue.equals("205005")) {
                setChildLocked(true);
            } else if (propName.equals("205006")
                    && propValue.equals("205006")) {
                setChildLocked(false);
            } else if (propName.equals("20500t")) {
                // 20500t holds a wash program code; the same code strings mean drying modes under
                // 705002, so the attribute name selects the table.
                setWashProc(propValue);
            } else if (propName.equals("20500x")) {
                setMainWashingTime(CommonUtils.getIntValue(propValue));
            } else if (propName.equals("20500y")) {
                setRinseCount(CommonUtils.getIntValue(propValue));
            } else if (propName.equals("20500B")) {
                setDehydrationSpeed(CommonUtils.getIntValue(propValue));
            } else if (propName.equals("705002")) {
                setDryType(propValue);
            } else if (propName.equals("20500F")) {
                //是否高水位
                if (propValue.equals("305001")) {

                    setHighWaterLevel(true);
                } else if (propValue.equals("305000")) {

                    setHighWaterLevel(false);
                }
            } else if (propName.equals("20500I")) {
                //是否节能洗
                if (propValue.equals("305001")) {

                    setEnergySavingWashing(true);
                } else if (propValue.equals("305000")) {

                    setEnergySavingWashing(false);
                }
            } else if (propName.equals("20500L")) {
                //是否夜间洗
                if (propValue.equals("305001")) {

                    setNightWashing(true);
                } else if (propValue.equals("305000")) {

                    setNightWashing(false);
                }
            } else if (propName.equals("20500G")) {
                //是否免熨
                if (propValue.equals("305001")) {

                    setNonIroning(true);
                } else if (propValue.equals("305000")) {

                    setNonIroning(false);
                }
            } else if (propName.equals("20500H")) {
                //是否超净洗
                if (propValue.equals("305001")) {

                    setUltraCleanWash(true);
                } else if (propValue.equals("305000")) {

                    setUltraCleanWash(false);
                }
            } else if (propName.equals("20500u")) {
                // The appointment time is parsed as a float, while setGroupCmdParams sends 20500u
                // as twice the procedure's appointment time.
                setAppointmentTime(CommonUtils.getFloatValue(propValue));
            } else if (propName.equals("20501v")) {
                //是否预约
                if (propValue.equals("305001")) {
                    setAppointment(true);
                } else if (propValue.equals("305000")) {
                    setAppointment(false);
                }

            } else {
                // Unrecognised attributes are logged and otherwise ignored.
                Log.d(TAG, "no attr name=" + propName + ", and its value is " + propValue);
            }
        }
    }

    //查询设备故障
    @Override
    public void queryDeviceAlarms() {

        LinkedHashMap<String, String> cmdP = new LinkedHashMap<>();
        String alarmStatus = "2000ZY";
        // Unlike queryDeviceAttributes, this passes the code as its own value and attaches a
        // callback, which only logs the error and data of the reply.
        cmdP.put(alarmStatus, alarmStatus);

        UpOperationCallback<UpStringResult> operationCallback = new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {

                Log.i(TAG, "queryDeviceAlarms result = " + upStringResult.getError() + ":" + upStringResult.getData());
            }
        };

        execDeviceOperation(null, cmdP, operationCallback);
    }


    private boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    /**
     * 烘干类型
     */
    public enum DryType {
        /**
         * OTHER stands for any dry code setDryType(String) does not recognise; getDry encodes
         * OTHER the same as NO.
         */
        NO, //不烘干
        IRONING,//熨烫
        STRONG_DRY_120_MIN,//强劲烘干120分钟
        STRONG_DRY_90_MIN,//强劲烘干90分钟
        STRONG_DRY_60_MIN,//强劲烘干60分钟
        STRONG_DRY_30_MIN,//强劲烘干30分钟
        DRY_150_MIN,//烘干150分钟
        DRY_180_MIN,//烘干180分钟
        SMART_DRY,//智能烘干
        OTHER//其他类型的烘干，暂时不支持
    }

    /**
     * 洗涤程序
     */
    public enum WashProc {
        /**
         * OTHER is what setWashProc(String) gives for unknown codes; setGroupCmdParams checks for
         * OTHER and never sends it.
         */
        EIDERDOWN,      // 羽绒服
        BLEND,          // 混合洗
        CHENYI,         // 衬衣洗
        CHILDREN_CLOTHES, // 童装洗
        HOT_NET,        // 热棉网
        WOOL,           // 羊毛羊绒
        CYLINDER_CLEANING, // 筒自洁
        UNDERWEAR,      // 内衣
        QUICK_WASH,     // 快洗
        BIG_WASH,        //大快洗
        CRADLE_GENTLE_WASH,        // 摇篮轻柔洗
        RINSE, 		    //漂洗
        DEHYDRATION,     //脱水
        HUWAI,			//户外
        JIAQIANG_WASH,    //加强洗
        FANG_GUOMIN,	//防过敏
        OTHER,            //其他程序，暂时不支持
    }


    public enum WashProcType {
        COMMON,//常规
        CARE_WASH,//护理
        CLEAN_WASH,//洁净
        OTHER //其他
    }

    private String getDry(WashingMachineXQG80.DryType dryType) {
        // Starts at 305000 (no drying), which is also the result for OTHER because the switch has
        // no case for it; a null dryType throws NullPointerException at the switch. Example:
        // STRONG_DRY_90_MIN returns 305005.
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
        }
        return value;
    }

    /**
     * 将 WashProc 转换成对应的CMD字符串
     */
    private String getWashProcValue(WashProc washProc) {
        // Returns an empty string for OTHER, which has no case; the only caller here skips OTHER,
        // so the empty value is not written to 20500t. Example: WOOL returns 30500a.
        String value = "";

        switch(washProc) {
            case EIDERDOWN:
                value = "305003";      // 羽绒服
                break;
            case BLEND:
                value = "305005";         // 混合洗
                break;
            case CHENYI:
                value = "305006";        // 衬衣洗
                break;
            case CHILDREN_CLOTHES:
                value = "305007"; // 童装洗
                break;
            case HOT_NET:
                value = "305009";       // 热棉网
                break;
            case WOOL:
                value = "30500a";          // 羊毛羊绒
                break;
            case CYLINDER_CLEANING:
                value = "30500d"; // 筒自洁
                break;
            case UNDERWEAR:
                value = "30500e";     // 内衣
                break;
            case QUICK_WASH:
                value = "30500f";    // 快洗
                break;
            case BIG_WASH:
                value = "30500h";       //大快洗
                break;
            case CRADLE_GENTLE_WASH:
                value = "30500j";       // 摇篮轻柔洗
                break;
            case RINSE:
                value = "30500r";		//漂洗
                break;
            case DEHYDRATION:
                value = "30500s";    //脱水
                break;
            case HUWAI:
                value = "30500w";			//户外
                break;
            case JIAQIANG_WASH:
                value = "30500E";   //加强洗
                break;
            case FANG_GUOMIN:
                value = "30500N";	//防过敏
                break;
        }
        return value;
    }

    /**
     * OTHER until a 20500t attribute is decoded.
     */
    private WashProc washProc = WashProc.OTHER;
    public WashProc getWashProc() {
        return washProc;
    }

    private void setWashProc(String value) {
        Log.d(TAG,"dbg setWashProc ="+value);
        // Inverse of getWashProcValue. Calling equals on the literal makes a null value fall
        // through to OTHER instead of throwing, as any unlisted code does.
        if ("305003".equals(value)) {
            setWashProc(WashProc.EIDERDOWN);
        } else if("305005".equals(value)) {
            setWashProc(WashProc.BLEND);
        } else if("305006".equals(value)) {
            setWashProc(WashProc.CHENYI);
        } else if("305007".equals(value)) {
            setWashProc(WashProc.CHILDREN_CLOTHES);
        } else if("305009".equals(value)) {
            setWashProc(WashProc.HOT_NET);
        } else if("30500a".equals(value)) {
            setWashProc(WashProc.WOOL);
        } else if("30500d".equals(value)) {
            setWashProc(WashProc.CYLINDER_CLEANING);
        } else if("30500e".equals(value)) {
            setWashProc(WashProc.UNDERWEAR);
        } else if("30500f".equals(value)) {
            setWashProc(WashProc.QUICK_WASH);
        } else if("30500h".equals(value)) {
            setWashProc(WashProc.BIG_WASH);
        } else if("30500j".equals(value)) {
            setWashProc(WashProc.CRADLE_GENTLE_WASH);
        } else if("30500r".equals(value)) {
            setWashProc(WashProc.RINSE);
        } else if("30500s".equals(value)) {
            setWashProc(WashProc.DEHYDRATION);
        } else if("30500w".equals(value)) {
            setWashProc(WashProc.HUWAI);
        } else if("30500N".equals(value)) {
            setWashProc(WashProc.FANG_GUOMIN);
        } else if("30500E".equals(value)) {
            setWashProc(WashProc.JIAQIANG_WASH);
        } else {
            setWashProc(WashProc.OTHER);
        }
    }


    public void setWashProc(WashProc washProc) {
        this.washProc = washProc;
    }

    private void setDryType(String value) {
        // Inverse of getDry, but it decodes attribute 705002 while getDry's result is sent under
        // 20500D. A null or unlisted value becomes OTHER.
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
        } else if("305007".equals(value)) {
            setDryType(DryType.STRONG_DRY_30_MIN);
        } else if("305008".equals(value)) {
            setDryType(DryType.DRY_150_MIN);
        } else if("305009".equals(value)) {
            setDryType(DryType.DRY_180_MIN);
        } else if("30500a".equals(value)) {
            setDryType(DryType.SMART_DRY);
        } else {
            setDryType(DryType.OTHER);
        }
    }

    /**
     * 设置运行阶段
     * @param value 运行阶段的值
     */
    private void setOperationStage(String value) {
        // Several device codes fold into one stage: 305001 and 305002 both give WEIGH, and 30500c,
        // 30500d, 30500h and 30500i all give DRY. Unlisted codes such as 305007, and null, give
        // OTHER.
        if ("305001".equals(value) || "305002".equals(value)) {
            setOperationStage(OperationStage.WEIGH);
        } else if ("305003".equals(value) || "305004".equals(value) || "305005".equals(value) || "305006".equals(value)) {
            setOperationStage(OperationStage.WASH);
        }else if ("305008".equals(value) || "305009".equals(value) || "30500a".equals(value)) {
            setOperationStage(OperationStage.RINSE);
        }else if ("30500b".equals(value)) {
            setOperationStage(OperationStage.DEHYDRATION);
        } else if ("30500c".equals(value) || "30500d".equals(value) || "30500h".equals(value) || "30500i".equals(value)) {
            setOperationStage(OperationStage.DRY);
        } else if ("305000".equals(value)) {
            setOperationStage(OperationStage.STANDBY);
        } else if ("30500e".equals(value)) {
            setOperationStage(OperationStage.FINISH);
        } else if ("30500f".equals(value)) {     //预约
            setOperationStage(OperationStage.YUYUE);
        }   else if ("30500g".equals(value) || "30500j".equals(value) || "30500k".equals(value)) {
            setOperationStage(OperationStage.DOUSAN);
        }   else {
            setOperationStage(OperationStage.OTHER);
        }
    }



    //设备状态
    @Override
    protected void analysisDeviceStatus() {

        // Precedence: a connection that is not READY means OFFLINE regardless of the other fields;
        // then an alarm beats power, and power on is reported as RUNNING whatever the working
        // status or stage.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else if (isPower()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
        }
    }
    //--------------------------------------解析属性结束--------------------------------------

    //-------------------------------------操作方法开始-------------------------------
    @Override
    public void execPower(boolean power, UpOperationCallback<UpStringResult> operationCallback) {

        LinkedHashMap<String, String> cmdP = new LinkedHashMap<>();

        // Uses the same codes, 205001 and 205002, that analysisAttributeData reads to set power.
        if (power) {
            //开机
            String turnOn = "205001";
            cmdP.put(turnOn, turnOn);
        } else {
            //关机
            String turnOff = "205002";
            cmdP.put(turnOff, turnOff);
        }

        execDeviceOperation(null, cmdP, operationCallback);
    }

    public void execStandby(UpOperationCallback<UpStringResult> operationCallback) {

        LinkedHashMap<String, String> cmdP = new LinkedHashMap<>();

        // 20501s is sent in name-equals-value form with no other settings.
        String back = "20501s";
        cmdP.put(back, back);

        execDeviceOperation(null, cmdP, operationCallback);
    }

    public void execStartOrPause(WashProcedureXQG80 procedure, WorkingStatus workingStatus, UpOperationCallback<UpStringResult> operationCallback) {

        // Only in the STANDBY stage does the full procedure go out as group command 000001 with
        // mCmdMap and mExpectAttributeMap, and workingStatus is ignored. In any other stage,
        // including OTHER after an unknown stage code, the procedure is ignored and only a start
        // or pause code is sent.
        if (OperationStage.STANDBY == getOperationStage()) {
            setGroupCmdParams(procedure);
            execDeviceOperation("000001", mCmdMap, mExpectAttributeMap, operationCallback);
        } else {
            LinkedHashMap<String, String> cmdP = new LinkedHashMap<>();

            // START sends 205003 and PAUSE sends 205004, the codes analysisAttributeData maps back
            // to the working status.
            switch (workingStatus) {
                case START:
                    String start = "205003";
                    cmdP.put(start, start);
                    break;
                case PAUSE:
                    String pause = "205004";
                    cmdP.put(pause, pause);
                    break;
            }
            execDeviceOperation(null, cmdP, operationCallback);
        }
    }

    private void setGroupCmdParams(WashProcedureXQG80 procedure) {

        // Must run before execDeviceOperation, because it rebuilds the shared maps in place. Every
        // key below overwrites the value initGroupCmd copied from the device, except 20500t when
        // the procedure is OTHER.
        Log.d(TAG,"dbg procedure="+procedure);

        //以设备当前的组合命令参数值初始化
        initGroupCmd(GROUP_CMD_LIST1);

        // With OTHER, 20500t keeps the device's current program from initGroupCmd, or is absent if
        // that attribute is unknown.
        if (WashProc.OTHER != procedure.getProcedure()) {
            mCmdMap.put("20500t", getWashProcValue(procedure.getProcedure()));
        }

        //预约开关
        if (procedure.isSwitchOn(procedure.getAppointment())) {
            mCmdMap.put("20501v", "305001");
            // The time is doubled and formatted as a float: 1.5 becomes "3.0" and 4 becomes "8.0".
            // With the switch off, 20500u is sent as an empty string.
            mCmdMap.put("20500u", String.valueOf(procedure.getAppointmentTime() * 2.0F));
        } else {
            mCmdMap.put("20501v", "305000");
            mCmdMap.put("20500u", "");
        }
        //烘干类型
        if (procedure.isSwitchOn(procedure.getDry())) {
            // The dry type is sent only when the dry switch is on; otherwise 305000, the same code
            // getDry uses for NO.
            mCmdMap.put("20500D", getDry(procedure.getDryType()));
        } else {
            mCmdMap.put("20500D", "305000");
        }
        //是否自动加洗衣液
        if (procedure.isSwitchOn(procedure.getAutoAddDetergentSwitch())) {
            // Detergent and softener each use a pair of keys: the active one carries its own code
            // and the other an empty string, the name-equals-value form analysisAttributeData
            // reads for 20500c/20500d and 205007/205008.
            mCmdMap.put("20500c", "20500c");
            mCmdMap.put("20500d", "");
        } else {
            mCmdMap.put("20500c", "");
            mCmdMap.put("20500d", "20500d");
        }
        //是否自动添加柔顺剂
        if (procedure.isSwitchOn(procedure.getAutoAddSoftenerSwitch())) {
            mCmdMap.put("205007", "205007");
            mCmdMap.put("205008", "");
        } else {
            mCmdMap.put("205007", "");
            mCmdMap.put("205008", "205008");
        }

        //衣物重量
        if (procedure.getClothesWeight() > 0) {
            mCmdMap.put("20500v", String.valueOf(procedure.getClothesWeight()));
        } else {
            mCmdMap.put("20500v", String.valueOf(0));
        }
        //洗涤温度
        if (procedure.getWashTempeature() > 0) {
            mCmdMap.put("20500w", String.valueOf(procedure.getWashTempeature()));
        } else {
            mCmdMap.put("20500w", String.valueOf(0));
        }
        //主洗时间
        if (procedure.getWashMainTime() > 0) {
            mCmdMap.put("20500x", String.valueOf(procedure.getWashMainTime()));
        } else {
            mCmdMap.put("20500x", String.valueOf(0));
        }
        //脱水转速
        if (procedure.getRotationRate() > 0) {
            mCmdMap.put("20500B", String.valueOf(procedure.getRotationRate()));
        } else {
            mCmdMap.put("20500B", String.valueOf(0));
        }
        //漂洗次数
        if (procedure.getRinseCount() > 0) {
            mCmdMap.put("20500y", String.valueOf(procedure.getRinseCount()));
        } else {
            mCmdMap.put("20500y", String.valueOf(0));
        }
        //是否高水位
        if (procedure.isSwitchOn(procedure.getWaterHighLevel())) {
            mCmdMap.put("20500F", "305001");
        } else {
            mCmdMap.put("20500F", "305000");
        }
        //是否免熨
        if (procedure.isSwitchOn(procedure.getNonIroning())) {
            mCmdMap.put("20500G", "305001");
        } else {
            mCmdMap.put("20500G", "305000");
        }
        //是否超净洗
        if (procedure.isSwitchOn(procedure.getUltraCleanWash())) {
            mCmdMap.put("20500H", "305001");
        } else {
            mCmdMap.put("20500H", "305000");
        }
        //是否节能洗
        if (procedure.isSwitchOn(procedure.getEnergySaving())) {
            mCmdMap.put("20500I", "305001");
        } else {
            mCmdMap.put("20500I", "305000");
        }
        //是否夜间洗
        if (procedure.isSwitchOn(procedure.getNightWashing())) {
            mCmdMap.put("20500L", "305001");
        } else {
            mCmdMap.put("20500L", "305000");
        }
    }
    //-------------------------------------操作方法结束-------------------------------

    //-------------------------------------setter/getter方法开始-------------------------------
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
     * setIsChildLocked and setChildLocked write the same field; analysisAttributeData calls
     * setChildLocked.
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

    /**
     * execStartOrPause takes the procedure as an argument and does not read this field.
     */
    public WashProcedureXQG80 getProcedure() {
        return procedure;
    }

    public void setProcedure(WashProcedureXQG80 procedure) {
        this.procedure = procedure;
    }

    //-------------------------------------setter/getter方法结束-------------------------------

    private WashProcedureXQG80 procedure = null;

    /**
     * OTHER until a 705002 attribute is decoded by setDryType(String).
     */
    private DryType dryType = DryType.OTHER;

    public DryType getDryType() {
        return dryType;
    }

    public void setDryType(DryType dryType) {
        this.dryType = dryType;
    }
}
