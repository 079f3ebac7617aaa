/*
 * Models a two-drum washing machine on top of a legacy device base class. Incoming attribute lists
 * are decoded into per-drum fields (upper and lower), alarm lists into a single alarm flag, and
 * the connection, alarm and power state into one overall device status. Outgoing control builds
 * ordered maps of attribute codes and passes them to execDeviceOperation. These are either single
 * codes (power, start, pause, alarm query and alarm clear) or a group command that first copies
 * the device's current values for a fixed name list and then overwrites them from a
 * WashProcedureC8. Each drum has its own procedure objects, working status, operation stage,
 * remaining time and a pair of command maps that are cleared and rebuilt on every group send. The
 * on/off options are mirrored per drum: the upper drum reads 305001 as ON, the lower drum reads
 * 305000 as ON, and each drum's encoder writes back the code its own decoder reads.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.WashingMachineC8Command;
import com.galdarix.uhome.uplus.util.CommonUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All state lives in plain unsynchronized fields. The analysis methods write these fields from
 * device reports, and the getters and the exec methods read them.
 */
public class WashingMachineC8 extends UpLegacyDevice implements WashingMachineC8Command {

    private static final String TAG = WashingMachineC8.class.getSimpleName();
    /**
     * Changes only when analysisAttributeData sees the power codes; execPower sends a command but
     * does not touch this flag itself.
     */
    private boolean isPower = false;
    /**
     * Stays false until a 205005 report arrives, and goes back to false only on a 205006 report.
     */
    private boolean isChildLocked = false;
    /**
     * Written only by analysisAlarmData (through setAlarm); an alarm takes precedence over power
     * when analysisDeviceStatus picks the overall status.
     */
    private boolean isAlarm = false;

    /**
     * Read only when building group commands, where it is passed to getMainWashTimeValue for both
     * drums; it stays UPPER unless setBucket is called.
     */
    private Bucket bucket = Bucket.UPPER;

    //上仓属性
    private WashProcedureC8 upperProcedure1 = new WashProcedureC8();
    /**
     * Neither the analysis code nor the command builders read or write this second upper
     * procedure; only its getter and setter reach it.
     */
    private WashProcedureC8 upperProcedure2 = new WashProcedureC8();
    /**
     * Holds DEFAULT until the device reports 205003 (START) or 205004 (PAUSE); no code in this
     * class sets it back to DEFAULT.
     */
    private WorkingStatus upperWorkingStatus = WorkingStatus.DEFAULT;
    /**
     * execUpperStartOrPause sends a full group command only when this equals STAGE_0. While it is
     * still OTHER, before any 605002 report, only single start/pause codes go out.
     */
    private OperationUpperStage upperOperationStage = OperationUpperStage.OTHER;
    /**
     * Hours and minutes are stored as two separate ints taken from 605008 and 605009, with no
     * combining or range check here.
     */
    private int upperRemainHour;
    private int upperRemainMinute;

    /**
     * A LinkedHashMap, so codes are sent in insertion order. It is cleared and refilled on every
     * upper group send, and its contents stay in place afterwards until the next send.
     */
    private LinkedHashMap<String, String> upperCmdMap = new LinkedHashMap<>();
    /**
     * Filled with the same current device values as upperCmdMap, but never overwritten with
     * procedure values. It therefore carries the values as they were before the send.
     */
    private Map<String, String> upperAttrMap = new HashMap<>();

    //下仓属性
    private WashProcedureC8 underProcedure1 = new WashProcedureC8();
    /**
     * Like upperProcedure2, this one is reached only through its getter and setter.
     */
    private WashProcedureC8 underProcedure2 = new WashProcedureC8();
    /**
     * Set to START by 20500u and to PAUSE by 20500v; otherwise it stays DEFAULT.
     */
    private WorkingStatus underWorkingStatus = WorkingStatus.DEFAULT;
    /**
     * Compared with STAGE_0 in execUnderStartOrPause to choose between a group command and a
     * single code.
     */
    private OperationUnderStage underOperationStage = OperationUnderStage.OTHER;
    /**
     * Taken from 60500z (hours) and 60500A (minutes) respectively.
     */
    private int underRemainHour;
    private int underRemainMinute;

    /**
     * The lower-drum counterpart of upperCmdMap, rebuilt from KEY_GROUP_CMD_LIST2 on each lower
     * group send.
     */
    private LinkedHashMap<String, String> underCmdMap = new LinkedHashMap<>();
    /**
     * Keeps the unmodified current values for the lower group names, just as upperAttrMap does for
     * the upper drum.
     */
    private Map<String, String> underAttrMap = new HashMap<>();

    public WashingMachineC8(UpCloudDevice deviceDelegate) {
        super(deviceDelegate);
    }

    @Override
    protected void analysisDeviceStatus() {
        // The checks run in a fixed order, so a connection other than READY wins over everything
        // else. For example, a disconnected machine with isAlarm true is reported as OFFLINE, not
        // ALARM.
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

    /**
     * 查询设备告警代码
     */
    @Override
    public void queryDeviceAlarms() {
        // Sends a single code as both name and value. The callback only logs the outcome, so any
        // resulting alarm state arrives later through analysisAlarmData.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        String alarmCmd = "2000ZY";
        cmdMap.put(alarmCmd, alarmCmd);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "queryDeviceAlarms result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    /**
     * 获取设备属性
     */
    @Override
    public void queryDeviceAttributes() {
        // Works like queryDeviceAlarms but with its own code. Attribute values come back later
        // through analysisAttributeData, not through this callback.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        String queryAttrCmd = "2000ZZ";
        cmdMap.put(queryAttrCmd, queryAttrCmd);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    /**
     * 洗衣机设备开关
     */
    public void execPower(boolean isPower, UpOperationCallback<UpStringResult> callback) {
        // The same code is used as key and value: 205001 for true, 205002 for false. These are
        // exactly the pairs analysisAttributeData matches to set isPower once the device reports
        // back.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        if (isPower) {
            cmdMap.put("205001", "205001");
        } else {
            cmdMap.put("205002", "205002");
        }
        execDeviceOperation(null, cmdMap, callback);
    }

    /**
     * 执行当前告警清除
     */
    @Override
    public void disarmCurrentAlarm() {
        // Sends the clear code and only logs the result; isAlarm is not reset here and changes
        // only when a later alarm list arrives.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        String disarmCmd = "2000ZX";
        cmdMap.put(disarmCmd, disarmCmd);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.e(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    /**
     * 解析洗衣机设备告警（只看第一条）
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null or empty list leaves isAlarm as it was. Otherwise only the first element decides,
        // because of the break. For example, [505000, X] clears the flag, while [X, 505000] sets
        // it.
        if (alarmData != null) {
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals("505000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    /**
     * 解析设备属性变更
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // The else-if chain stops at the first matching name, and names that match nothing are
        // only logged. The on/off codes (power, child lock, start, pause) require the value to
        // equal the name. For instance, name 205001 with value 205002 changes nothing.
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String attrName = attr.name();
                String attrValue = attr.value();
                Log.i(TAG, "analysisDeviceAttributesChangeData:name=" + attrName + ",value=" + attrValue + ",wash-mac=" + getMac());
                if (attrName.equals("205001") && attrValue.equals("205001")) {
                    setPower(true);
                } else if (attrName.equals("205002") && attrValue.equals("205002")) {
                    setPower(false);
                } else if (attrName.equals("205005") && attrValue.equals("205005")) {
                    setChildLocked(true);
                } else if (attrName.equals("205006") && attrValue.equals("205006")) {
                    setChildLocked(false);
                } else if (attrName.equals("205003") && attrValue.equals("205003")) {
                    setUpperWorkingStatus(WorkingStatus.START);
                } else if (attrName.equals("20500u") && attrValue.equals("20500u")) {
                    setUnderWorkingStatus(WorkingStatus.START);
                } else if (attrName.equals("205004") && attrValue.equals("205004")) {
                    setUpperWorkingStatus(WorkingStatus.PAUSE);
                } else if (attrName.equals("20500v") && attrValue.equals("20500v")) {
                    setUnderWorkingStatus(WorkingStatus.PAUSE);
                } else if (attrName.equals("605008")) {
                    setUpperRemainHour(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("60500z")) {
                    setUnderRemainHour(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("605009")) {
                    setUpperRemainMinute(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("60500A")) {
                    setUnderRemainMinute(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("605002")) {
                    setUpperOperationStage(attrValue);
                } else if (attrName.equals("60500t")) {
                    setUnderOperationStage(attrValue);
                } else if (attrName.equals("20500N")) {
                    setUpperWashProc(attrValue);
                } else if (attrName.equals("20500Y")) {
                    setUnderWashProc(attrValue);
                } else if (attrName.equals("20500Q")) {
                    setUpperWashTemperature(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("205011")) {
                    setUnderWashTemperature(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("20500V")) {
                    setUpperWashRotateSpeed(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("205016")) {
                    setUnderWashRotateSpeed(CommonUtils.getIntValue(attrValue));
                } else if (attrName.equals("20501b")) {
                    setUpperWaterHighLevel(attrValue);
                } else if (attrName.equals("20501j")) {
                    setUnderWaterHighLevel(attrValue);
                } else if (attrName.equals("20501c")) {
                    setUpperFreeIroning(attrValue);
                } else if (attrName.equals("20501k")) {
                    setUnderFreeIroning(attrValue);
                } else if (attrName.equals("20501d")) {
                    setUpperSilenceWash(attrValue);
                } else if (attrName.equals("20501l")) {
                    setUnderSilenceWash(attrValue);
                } else if (attrName.equals("20501e")) {
                    setUpperEconomizeWash(attrValue);
                } else if (attrName.equals("20501m")) {
                    setUnderEconomizeWash(attrValue);
                } else if (attrName.equals("20501f")) {
                    setUpperSteep(attrValue);
                } else if (attrName.equals("20501n")) {
                    setUnderSteep(attrValue);
                } else if (attrName.equals("20501g")) {
                    setUpperNightWash(attrValue);
                } else if (attrName.equals("20501o")) {
                    setUnderNightWash(attrValue);
                }
            }
        }
    }

    /**
     * Codes not listed fall back to PROC_OTHER. The value spaces are per attribute, so 305007
     * means CHILDREN_CLOTHES here under 20500N but STAGE_7 under 605002. Only upperProcedure1 is
     * written.
     */
    private void setUpperWashProc(String attrValue) {
        if ("30500k".equals(attrValue)) {//婴幼儿
            upperProcedure1.setWashProc(WashProcedureC8.WashProc.UPPER_BABYWEAR);
        } else if ("30500e".equals(attrValue)) {//内衣
            upperProcedure1.setWashProc(WashProcedureC8.WashProc.UPPER_UNDERWEAR);
        } else if ("30500l".equals(attrValue)) {//即时洗
            upperProcedure1.setWashProc(WashProcedureC8.WashProc.UPPER_TIMELY);
        } else if ("30500j".equals(attrValue)) {//轻柔
            upperProcedure1.setWashProc(WashProcedureC8.WashProc.UPPER_SOFT);
        } else if ("30500q".equals(attrValue)) {//毛巾
            upperProcedure1.setWashProc(WashProcedureC8.WashProc.UPPER_TOWEL);
        } else if ("305007".equals(attrValue)) {//儿童衣物
            upperProcedure1.setWashProc(WashProcedureC8.WashProc.UPPER_CHILDREN_CLOTHES);
        } else {
            upperProcedure1.setWashProc(WashProcedureC8.WashProc.PROC_OTHER);
        }
    }

    /**
     * The lower drum shares some raw codes with the upper one (30500j maps to UNDER_SOFT here,
     * UPPER_SOFT above), but the attribute name 20500Y keeps the two apart. Unknown codes become
     * PROC_OTHER.
     */
    private void setUnderWashProc(String attrValue) {
        if ("305001".equals(attrValue)) {//麻棉
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_RAMIEANDCOTTON);
        } else if ("305002".equals(attrValue)) {//化纤
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_CHENICAL_FIBER);
        } else if ("30500a".equals(attrValue)) {//羊毛
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_WOOL);
        } else if ("30500h".equals(attrValue)) {//强力
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_STRONG);
        } else if ("305005".equals(attrValue)) {//混合
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_COMPOUND);
        } else if ("30500b".equals(attrValue)) {//牛仔
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_JEAN);
        } else if ("30500i".equals(attrValue)) {//运动
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_SPORTS);
        } else if ("305006".equals(attrValue)) {//衬衫
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_SHIRT);
        } else if ("305003".equals(attrValue)) {//羽绒
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_DOWN_FEATHER);
        } else if ("30500f".equals(attrValue)) {//快洗
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_QUICK);
        } else if ("305009".equals(attrValue)) {//熨烫衣物
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_IRON_CLOSHER);
        } else if ("30500j".equals(attrValue)) {//轻柔
            underProcedure1.setWashProc(WashProcedureC8.WashProc.UNDER_SOFT);
        } else {
            underProcedure1.setWashProc(WashProcedureC8.WashProc.PROC_OTHER);
        }
    }

    /**
     * The raw integer goes through WashTemperature.getTemperature to become an enum value; what
     * that lookup returns for an unlisted number is decided there, not here.
     */
    private void setUpperWashTemperature(int attrValue) {
        upperProcedure1.setWashTemperatureUpper(WashProcedureC8.WashTemperature.getTemperature(attrValue));
    }

    private void setUnderWashTemperature(int attrValue) {
        underProcedure1.setWashTemperatureUnder(WashProcedureC8.WashTemperature.getTemperature(attrValue));
    }

    /**
     * Converts the raw integer with WashRotateSpeed.getRotateSpeed and stores it on the upper
     * procedure, just as the temperature setters do.
     */
    private void setUpperWashRotateSpeed(int attrValue) {
        upperProcedure1.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.getRotateSpeed(attrValue));
    }

    private void setUnderWashRotateSpeed(int attrValue) {
        underProcedure1.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.getRotateSpeed(attrValue));
    }

    /**
     * Upper-drum options read 305001 as ON and 305000 as OFF. The switch has no default, so any
     * other value, for example 305002, leaves the current setting untouched.
     */
    private void setUpperNightWash(String attrValue) {
        switch (attrValue) {
            case "305000":
                upperProcedure1.setNightWashUpper(WashProcedure.SwitchStatus.OFF);
                break;
            case "305001":
                upperProcedure1.setNightWashUpper(WashProcedure.SwitchStatus.ON);
                break;
        }
    }

    /**
     * Lower-drum options use the opposite reading, 305000 = ON and 305001 = OFF.
     * getUnderNightWashValue encodes ON back as 305000, so a value read and resent keeps the same
     * code.
     */
    private void setUnderNightWash(String attrValue) {
        switch (attrValue) {
            case "305000":
                underProcedure1.setNightWashUnder(WashProcedure.SwitchStatus.ON);
                break;
            case "305001":
                underProcedure1.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
                break;
        }
    }

    /**
     * Upper steep follows the upper rule: 305001 turns it on, 305000 turns it off, and other
     * values are ignored.
     */
    private void setUpperSteep(String attrValue) {
        switch (attrValue) {
            case "305000":
                upperProcedure1.setSteepWashUpper(WashProcedure.SwitchStatus.OFF);
                break;
            case "305001":
                upperProcedure1.setSteepWashUpper(WashProcedure.SwitchStatus.ON);
                break;
        }
    }

    /**
     * Lower steep follows the reversed lower rule; getUnderSteepWashValue uses the same reversed
     * pairing.
     */
    private void setUnderSteep(String attrValue) {
        switch (attrValue) {
            case "305000":
                underProcedure1.setSteepWashUnder(WashProcedure.SwitchStatus.ON);
                break;
            case "305001":
                underProcedure1.setSteepWashUnder(WashProcedure.SwitchStatus.OFF);
                break;
        }
    }

    /**
     * Upper economy wash maps 305001 to ON and 305000 to OFF and ignores other values.
     */
    private void setUpperEconomizeWash(String attrValue) {
        switch (attrValue) {
            case "305000":
                upperProcedure1.setEconomizeWashUpper(WashProcedure.SwitchStatus.OFF);
                break;
            case "305001":
                upperProcedure1.setEconomizeWashUpper(WashProcedure.SwitchStatus.ON);
                break;
        }
    }

    /**
     * Lower economy wash uses the reversed lower pairing, matching getUnderEconomizeWashValue.
     */
    private void setUnderEconomizeWash(String attrValue) {
        switch (attrValue) {
            case "305000":
                underProcedure1.setEconomizeWashUnder(WashProcedure.SwitchStatus.ON);
                break;
            case "305001":
                underProcedure1.setEconomizeWashUnder(WashProcedure.SwitchStatus.OFF);
                break;
        }
    }

    /**
     * Upper silence wash uses the upper pairing.
     */
    private void setUpperSilenceWash(String attrValue) {
        switch (attrValue) {
            case "305000":
                upperProcedure1.setSilenceWashUpper(WashProcedure.SwitchStatus.OFF);
                break;
            case "305001":
                upperProcedure1.setSilenceWashUpper(WashProcedure.SwitchStatus.ON);
                break;
        }
    }

    /**
     * Lower silence wash uses the reversed pairing, matching getUnderSilenceWashValue.
     */
    private void setUnderSilenceWash(String attrValue) {
        switch (attrValue) {
            case "305000":
                underProcedure1.setSilenceWashUnder(WashProcedure.SwitchStatus.ON);
                break;
            case "305001":
                underProcedure1.setSilenceWashUnder(WashProcedure.SwitchStatus.OFF);
                break;
        }
    }

    /**
     * Upper free ironing uses the upper pairing.
     */
    private void setUpperFreeIroning(String attrValue) {
        switch (attrValue) {
            case "305000":
                upperProcedure1.setFreeIroningUpper(WashProcedure.SwitchStatus.OFF);
                break;
            case "305001":
                upperProcedure1.setFreeIroningUpper(WashProcedure.SwitchStatus.ON);
                break;
        }
    }

    /**
     * Lower free ironing uses the reversed pairing, matching getUnderFreeIroningValue.
     */
    private void setUnderFreeIroning(String attrValue) {
        switch (attrValue) {
            case "305000":
                underProcedure1.setFreeIroningUnder(WashProcedure.SwitchStatus.ON);
                break;
            case "305001":
                underProcedure1.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
                break;
        }
    }

    /**
     * Upper high water level uses the upper pairing.
     */
    private void setUpperWaterHighLevel(String attrValue) {
        switch (attrValue) {
            case "305000":
                upperProcedure1.setWaterHighLevelUpper(WashProcedure.SwitchStatus.OFF);
                break;
            case "305001":
                upperProcedure1.setWaterHighLevelUpper(WashProcedure.SwitchStatus.ON);
                break;
        }
    }

    /**
     * Lower high water level uses the reversed pairing, matching getUnderWaterHighLevelValue.
     */
    private void setUnderWaterHighLevel(String attrValue) {
        switch (attrValue) {
            case "305000":
                underProcedure1.setWaterHighLevelUnder(WashProcedure.SwitchStatus.ON);
                break;
            case "305001":
                underProcedure1.setWaterHighLevelUnder(WashProcedure.SwitchStatus.OFF);
                break;
        }
    }

    /**
     * Maps 305000–305009 to STAGE_0–STAGE_9 and 30500a–30500k to STAGE_A–STAGE_K, in that order,
     * with anything else becoming OTHER. For example, 30500c gives STAGE_C. This overload takes a
     * String and delegates to the public enum overload.
     */
    private void setUpperOperationStage(String attrValue) {
        if ("305000".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_0);
        } else if ("305001".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_1);
        } else if ("305002".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_2);
        } else if ("305003".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_3);
        } else if ("305004".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_4);
        } else if ("305005".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_5);
        } else if ("305006".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_6);
        } else if ("305007".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_7);
        } else if ("305008".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_8);
        } else if ("305009".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_9);
        } else if ("30500a".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_A);
        } else if ("30500b".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_B);
        } else if ("30500c".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_C);
        } else if ("30500d".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_D);
        } else if ("30500e".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_E);
        } else if ("30500f".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_F);
        } else if ("30500g".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_G);
        } else if ("30500h".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_H);
        } else if ("30500i".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_I);
        } else if ("30500j".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_J);
        } else if ("30500k".equals(attrValue)) {
            setUpperOperationStage(OperationUpperStage.STAGE_K);
        } else {
            setUpperOperationStage(OperationUpperStage.OTHER);
        }
    }

    /**
     * Uses the same code-to-stage table as the upper drum, but for the lower drum's own enum. Only
     * STAGE_0 changes how execUnderStartOrPause behaves.
     */
    private void setUnderOperationStage(String attrValue) {
        if ("305000".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_0);
        } else if ("305001".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_1);
        } else if ("305002".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_2);
        } else if ("305003".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_3);
        } else if ("305004".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_4);
        } else if ("305005".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_5);
        } else if ("305006".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_6);
        } else if ("305007".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_7);
        } else if ("305008".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_8);
        } else if ("305009".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_9);
        } else if ("30500a".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_A);
        } else if ("30500b".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_B);
        } else if ("30500c".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_C);
        } else if ("30500d".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_D);
        } else if ("30500e".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_E);
        } else if ("30500f".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_F);
        } else if ("30500g".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_G);
        } else if ("30500h".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_H);
        } else if ("30500i".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_I);
        } else if ("30500j".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_J);
        } else if ("30500k".equals(attrValue)) {
            setUnderOperationStage(OperationUnderStage.STAGE_K);
        } else {
            setUnderOperationStage(OperationUnderStage.OTHER);
        }
    }

    /**
     * 童锁状态
     */
    public boolean isChildLocked() {
        return isChildLocked;
    }

    public void setChildLocked(boolean childLocked) {
        isChildLocked = childLocked;
    }

    /**
     * 当前的洗涤仓
     */
    public Bucket getBucket() {
        return bucket;
    }

    public void setBucket(Bucket bucket) {
        this.bucket = bucket;
    }

    /**
     * 洗涤程序
     */
    public WashProcedureC8 getUpperProcedure1() {
        return upperProcedure1;
    }

    /**
     * Replaces the object that setUpperWashProc and the other upper setters write into. A caller
     * still holding the old instance stops seeing later device updates.
     */
    public void setUpperProcedure1(WashProcedureC8 upperProcedure1) {
        this.upperProcedure1 = upperProcedure1;
    }

    public WashProcedureC8 getUpperProcedure2() {
        return upperProcedure2;
    }

    public void setUpperProcedure2(WashProcedureC8 upperProcedure2) {
        this.upperProcedure2 = upperProcedure2;
    }

    /**
     * 上仓工作状态（启动/暂停）
     */
    public WorkingStatus getUpperWorkingStatus() {
        return upperWorkingStatus;
    }

    public void setUpperWorkingStatus(WorkingStatus upperWorkingStatus) {
        this.upperWorkingStatus = upperWorkingStatus;
    }

    /**
     * 上仓运行阶段
     */
    public OperationUpperStage getUpperOperationStage() {
        // Returns OTHER until the first 605002 report arrives.
        return upperOperationStage;
    }

    public void setUpperOperationStage(OperationUpperStage upperOperationStage) {
        this.upperOperationStage = upperOperationStage;
    }

    public int getUpperRemainHour() {
        return upperRemainHour;
    }

    public void setUpperRemainHour(int upperRemainHour) {
        this.upperRemainHour = upperRemainHour;
    }

    public int getUpperRemainMinute() {
        return upperRemainMinute;
    }

    public void setUpperRemainMinute(int upperRemainMinute) {
        this.upperRemainMinute = upperRemainMinute;
    }

    public WashProcedureC8 getUnderProcedure1() {
        return underProcedure1;
    }

    /**
     * Replacing this object redirects all later lower-drum attribute updates to the new instance.
     */
    public void setUnderProcedure1(WashProcedureC8 underProcedure1) {
        this.underProcedure1 = underProcedure1;
    }

    public WashProcedureC8 getUnderProcedure2() {
        return underProcedure2;
    }

    public void setUnderProcedure2(WashProcedureC8 underProcedure2) {
        this.underProcedure2 = underProcedure2;
    }

    public WorkingStatus getUnderWorkingStatus() {
        return underWorkingStatus;
    }

    public void setUnderWorkingStatus(WorkingStatus underWorkingStatus) {
        this.underWorkingStatus = underWorkingStatus;
    }

    public OperationUnderStage getUnderOperationStage() {
        return underOperationStage;
    }

    public void setUnderOperationStage(OperationUnderStage underOperationStage) {
        this.underOperationStage = underOperationStage;
    }

    public int getUnderRemainHour() {
        return underRemainHour;
    }

    public void setUnderRemainHour(int underRemainHour) {
        this.underRemainHour = underRemainHour;
    }

    public int getUnderRemainMinute() {
        return underRemainMinute;
    }

    public void setUnderRemainMinute(int underRemainMinute) {
        this.underRemainMinute = underRemainMinute;
    }

    /**
     * 设备是否开机
     */
    public boolean isPower() {
        // Reflects the last power report from the device, not the last execPower call.
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    /**
     * 当前选择洗衣仓（上仓或下仓）
     */
    public enum Bucket {
        UPPER,
        UNDER
    }

    /**
     * 洗涤时长单位
     */
    public enum WashTimeStatusUnit {

        MINUTE,
        HOUR;

        /**
         * Gives the Chinese unit label for display; the default branch is never reached with only
         * these two constants.
         */
        @Override
        public String toString() {
            switch (this) {
                case MINUTE:
                    return "分钟";
                case HOUR:
                    return "小时";
                default:
                    return "";
            }
        }
    }

    /**
     * Several constants share one display text, for example STAGE_1 and STAGE_2 both show
     * weighing, so callers that need to tell stages apart must compare constants, not text. OTHER
     * shows an empty string.
     */
    public enum OperationUpperStage {
        STAGE_0("待机"),
        STAGE_1("称重"),
        STAGE_2("称重"),
        STAGE_3("洗涤中"),
        STAGE_4("洗涤中"),
        STAGE_5("洗涤中"),
        STAGE_6("洗涤中"),
        STAGE_7("洗涤中"),
        STAGE_8("漂洗中"),
        STAGE_9("漂洗中"),
        STAGE_A("漂洗中"),
        STAGE_B("脱水中"),
        STAGE_C("烘干中"),
        STAGE_D("烘干中"),
        STAGE_E("洗涤结束"),
        STAGE_F("预约进行中"),
        STAGE_G("抖散中"),
        STAGE_H("烘干中"),
        STAGE_I("烘干中"),
        STAGE_J("抖散中"),
        STAGE_K("抖散中"),
        OTHER("");

        private final String desc;

        /**
         * The description is fixed per constant and returned unchanged by getShowValue.
         */
        OperationUpperStage(String desc) {
            this.desc = desc;
        }

        public String getShowValue() {
            return desc;
        }
    }

    /**
     * Has the same constants and texts as OperationUpperStage, but is a separate type so the two
     * drums' stages cannot be mixed up.
     */
    public enum OperationUnderStage {
        STAGE_0("待机"),
        STAGE_1("称重"),
        STAGE_2("称重"),
        STAGE_3("洗涤中"),
        STAGE_4("洗涤中"),
        STAGE_5("洗涤中"),
        STAGE_6("洗涤中"),
        STAGE_7("洗涤中"),
        STAGE_8("漂洗中"),
        STAGE_9("漂洗中"),
        STAGE_A("漂洗中"),
        STAGE_B("脱水中"),
        STAGE_C("烘干中"),
        STAGE_D("烘干中"),
        STAGE_E("洗涤结束"),
        STAGE_F("预约进行中"),
        STAGE_G("抖散中"),
        STAGE_H("烘干中"),
        STAGE_I("烘干中"),
        STAGE_J("抖散中"),
        STAGE_K("抖散中"),
        OTHER("");

        private final String desc;

        OperationUnderStage(String desc) {
            this.desc = desc;
        }

        public String getShowValue() {
            return desc;
        }
    }

    /**
     * DEFAULT is the starting value of both working-status fields. In the exec methods it selects
     * neither start nor pause.
     */
    public enum WorkingStatus {
        DEFAULT,
        START,
        PAUSE
    }

    /**
     * 上仓启动或暂停
     * 待机时下发组合指令执行洗涤程序，否则下发单条启动/暂停指令
     */
    public void execUpperStartOrPause(WashProcedureC8 procedure, WorkingStatus workingStatus, UpOperationCallback<UpStringResult> callback) {
        // When the upper stage is STAGE_0, the whole procedure goes out as a group command and
        // workingStatus is ignored. Otherwise a single start or pause code is sent; DEFAULT leaves
        // the map empty and it is still passed on.
        if (upperOperationStage == OperationUpperStage.STAGE_0) {
            Log.d(TAG, "czf execUpperStartOrPause to send group cmd");
            // Rebuilds both upper maps before the send, because they are shared fields reused by
            // every group call.
            setUpperGroupCmdParams(procedure);
            // This four-argument form takes the group identifier 000001 along with the new values
            // and the prior-value map.
            execDeviceOperation("000001", upperCmdMap, upperAttrMap, callback);
        } else {
            Log.d(TAG, "czf execUpperStartOrPause to send single cmd");
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            switch (workingStatus) {
                case START://启动
                    cmdMap.put("205003", "205003");
                    break;
                case PAUSE://暂停
                    cmdMap.put("205004", "205004");
                    break;
                default:
                    break;
            }
            // Single codes go out through the three-argument form with a null first argument, as
            // in the other single-code commands.
            execDeviceOperation(null, cmdMap, callback);
        }
    }

    /**
     * 下仓启动或暂停
     * 待机时下发组合指令执行洗涤程序，否则下发单条启动/暂停指令
     */
    public void execUnderStartOrPause(WashProcedureC8 procedure, WorkingStatus workingStatus, UpOperationCallback<UpStringResult> callback) {
        // Mirrors the upper method with the lower stage, the lower maps, group identifier 000002
        // and the codes 20500u/20500v.
        if (underOperationStage == OperationUnderStage.STAGE_0) {
            setUnderGroupCmdParams(procedure);
            execDeviceOperation("000002", underCmdMap, underAttrMap, callback);
        } else {
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            switch (workingStatus) {
                case START://启动
                    cmdMap.put("20500u", "20500u");
                    break;
                case PAUSE://暂停
                    cmdMap.put("20500v", "20500v");
                    break;
                default:
                    break;
            }
            execDeviceOperation(null, cmdMap, callback);
        }
    }

    /**
     * For each name in the list, it looks up the device's current attribute and copies its name
     * and value into both maps. Names with no attribute are skipped, so the maps can hold fewer
     * entries than the list.
     */
    private void initUpperGroupCmd(String[] groupCmdList) {
        // Clearing both maps first keeps entries from an earlier group send from leaking into this
        // one.
        upperCmdMap.clear();
        upperAttrMap.clear();
        for (String item : groupCmdList) {
            UpAttribute attr = getAttributeByName(item);
            if (attr != null) {
                String attrName = attr.name();
                String attrValue = attr.value();
                upperCmdMap.put(attrName, attrValue);
                upperAttrMap.put(attrName, attrValue);
            }
        }
    }

    /**
     * Same as initUpperGroupCmd, but fills the lower-drum maps.
     */
    private void initUnderGroupCmd(String[] groupCmdList) {
        underCmdMap.clear();
        underAttrMap.clear();
        for (String item : groupCmdList) {
            UpAttribute attr = getAttributeByName(item);
            if (attr != null) {
                String attrName = attr.name();
                String attrValue = attr.value();
                underCmdMap.put(attrName, attrValue);
                underAttrMap.put(attrName, attrValue);
            }
        }
    }

    /**
     * The map starts from the current device values and is then overwritten from the procedure.
     * Because of LinkedHashMap, a key already in KEY_GROUP_CMD_LIST1 keeps its original position,
     * while keys not in the list are appended in the order below.
     */
    private void setUpperGroupCmdParams(WashProcedureC8 procedure) {
        Log.d(TAG, "czf procedure=" + procedure);
        initUpperGroupCmd(KEY_GROUP_CMD_LIST1);
        // An empty string is sent when the procedure's program is PROC_OTHER or not one of the
        // listed programs, since getWashProcValue has no default.
        upperCmdMap.put("20500N", getWashProcValue(procedure.getWashProc()));
        // The main wash time comes from WashProcedureC8Collection using the current bucket field,
        // not a fixed UPPER value.
        upperCmdMap.put("20500R", String.valueOf(WashProcedureC8Collection.getMainWashTimeValue(procedure, getBucket())));
        // The appointment time is doubled before sending; for example, 3 is sent as "6".
        upperCmdMap.put("20500O", String.valueOf(procedure.getAppointmentTimeUpper() * 2));
        // The weight string from the procedure is sent as is, while the counts below are converted
        // with String.valueOf.
        upperCmdMap.put("20500P", procedure.getWashWeightUpper().getWeight());
        upperCmdMap.put("20500S", String.valueOf(procedure.getRinseSizeUpper()));
        upperCmdMap.put("20500U", String.valueOf(procedure.getDehydrationTimeUpper()));
        upperCmdMap.put("20500Q", String.valueOf(procedure.getWashTemperatureUpper().getTemperature()));
        upperCmdMap.put("20500V", String.valueOf(procedure.getWashRotateSpeedUpper().getRotateSpeed()));
        // The upper encoders write 305001 for ON and 305000 otherwise, so values decoded by the
        // upper setters are sent back with the same codes.
        upperCmdMap.put("20501b", getUpperWaterHighLevelValue(procedure.getWaterHighLevelUpper()));
        upperCmdMap.put("20501c", getUpperFreeIroningValue(procedure.getFreeIroningUpper()));
        upperCmdMap.put("20501d", getUpperSilenceWashValue(procedure.getSilenceWashUpper()));
        upperCmdMap.put("20501e", getUpperEconomizeWashValue(procedure.getEconomizeWashUpper()));
        upperCmdMap.put("20501f", getUpperSteepWashValue(procedure.getSteepWashUpper()));
        upperCmdMap.put("20501g", getUpperNightWashValue(procedure.getNightWashUpper()));
    }

    /**
     * Builds the lower group command the same way, from KEY_GROUP_CMD_LIST2 and the procedure's
     * Under getters. It also passes getBucket() for the main wash time.
     */
    private void setUnderGroupCmdParams(WashProcedureC8 procedure) {
        Log.d(TAG, "czf procedure=" + procedure);
        initUnderGroupCmd(KEY_GROUP_CMD_LIST2);
        underCmdMap.put("20500Y", getWashProcValue(procedure.getWashProc()));
        underCmdMap.put("205012", String.valueOf(WashProcedureC8Collection.getMainWashTimeValue(procedure, getBucket())));
        // Doubles the lower appointment time in the same way, so 4 is sent as "8".
        underCmdMap.put("20500Z", String.valueOf(procedure.getAppointmentTimeUnder() * 2));
        underCmdMap.put("205010", procedure.getWashWeightUnder().getWeight());
        underCmdMap.put("205013", String.valueOf(procedure.getRinseSizeUnder()));
        underCmdMap.put("205015", String.valueOf(procedure.getDehydrationTimeUnder()));
        underCmdMap.put("205011", String.valueOf(procedure.getWashTemperatureUnder().getTemperature()));
        underCmdMap.put("205016", String.valueOf(procedure.getWashRotateSpeedUnder().getRotateSpeed()));
        // The lower encoders write 305000 for ON, matching the reversed reading in the lower
        // decoder setters.
        underCmdMap.put("20501j", getUnderWaterHighLevelValue(procedure.getWaterHighLevelUnder()));
        underCmdMap.put("20501k", getUnderFreeIroningValue(procedure.getFreeIroningUnder()));
        underCmdMap.put("20501l", getUnderSilenceWashValue(procedure.getSilenceWashUnder()));
        underCmdMap.put("20501m", getUnderEconomizeWashValue(procedure.getEconomizeWashUnder()));
        underCmdMap.put("20501n", getUnderSteepWashValue(procedure.getSteepWashUnder()));
        underCmdMap.put("20501o", getUnderNightWashValue(procedure.getNightWashUnder()));
    }

    /**
     * The inverse of the two setWashProc decoders, giving the code for each listed program.
     * PROC_OTHER and any unlisted constant return an empty string.
     */
    private String getWashProcValue(WashProcedureC8.WashProc washProc) {
        String procValue = "";
        // Switching on a null enum throws NullPointerException, so the procedure must have a
        // program set before a group command is built.
        switch (washProc) {
            case UPPER_BABYWEAR:
                procValue = "30500k";
                break;
            case UPPER_UNDERWEAR:
                procValue = "30500e";
                break;
            case UPPER_TIMELY:
                procValue = "30500l";
                break;
            case UPPER_SOFT:
                procValue = "30500j";
                break;
            case UPPER_TOWEL:
                procValue = "30500q";
                break;
            case UPPER_CHILDREN_CLOTHES:
                procValue = "305007";
                break;
            case UNDER_RAMIEANDCOTTON:
                procValue = "305001";
                break;
            case UNDER_CHENICAL_FIBER:
                procValue = "305002";
                break;
            case UNDER_WOOL:
                procValue = "30500a";
                break;
            case UNDER_STRONG:
                procValue = "30500h";
                break;
            case UNDER_COMPOUND:
                procValue = "305005";
                break;
            case UNDER_JEAN:
                procValue = "30500b";
                break;
            case UNDER_SPORTS:
                procValue = "30500i";
                break;
            case UNDER_SHIRT:
                procValue = "305006";
                break;
            case UNDER_DOWN_FEATHER:
                procValue = "305003";
                break;
            case UNDER_QUICK:
                procValue = "30500f";
                break;
            case UNDER_IRON_CLOSHER:
                procValue = "305009";
                break;
            case UNDER_SOFT:
                procValue = "30500j";
                break;
        }
        return procValue;
    }

    /**
     * Returns 305001 for ON and 305000 for OFF or null, the same pairing setUpperWaterHighLevel
     * reads.
     */
    private String getUpperWaterHighLevelValue(WashProcedure.SwitchStatus waterHighLevelUpper) {
        return waterHighLevelUpper == WashProcedure.SwitchStatus.ON ? "305001" : "305000";
    }

    /**
     * Returns 305001 only for ON; anything else gives 305000.
     */
    private String getUpperFreeIroningValue(WashProcedure.SwitchStatus freeIroningUpper) {
        return freeIroningUpper == WashProcedure.SwitchStatus.ON ? "305001" : "305000";
    }

    /**
     * Uses the upper pairing, so OFF and null both encode as 305000.
     */
    private String getUpperSilenceWashValue(WashProcedure.SwitchStatus silenceWashUpper) {
        return silenceWashUpper == WashProcedure.SwitchStatus.ON ? "305001" : "305000";
    }

    /**
     * Uses the upper pairing, consistent with setUpperEconomizeWash.
     */
    private String getUpperEconomizeWashValue(WashProcedure.SwitchStatus economizeWashUpper) {
        return economizeWashUpper == WashProcedure.SwitchStatus.ON ? "305001" : "305000";
    }

    /**
     * Uses the upper pairing, consistent with setUpperSteep.
     */
    private String getUpperSteepWashValue(WashProcedure.SwitchStatus steepWashUpper) {
        return steepWashUpper == WashProcedure.SwitchStatus.ON ? "305001" : "305000";
    }

    /**
     * Uses the upper pairing, consistent with setUpperNightWash.
     */
    private String getUpperNightWashValue(WashProcedure.SwitchStatus nightWashUpper) {
        return nightWashUpper == WashProcedure.SwitchStatus.ON ? "305001" : "305000";
    }

    /**
     * Returns 305000 for ON and 305001 for OFF or null, mirroring setUnderWaterHighLevel. The
     * parameter name says Upper, but the value comes from the lower getter.
     */
    private String getUnderWaterHighLevelValue(WashProcedure.SwitchStatus waterHighLevelUpper) {
        return waterHighLevelUpper == WashProcedure.SwitchStatus.ON ? "305000" : "305001";
    }

    /**
     * Lower pairing: ON encodes as 305000 and anything else as 305001.
     */
    private String getUnderFreeIroningValue(WashProcedure.SwitchStatus freeIroningUpper) {
        return freeIroningUpper == WashProcedure.SwitchStatus.ON ? "305000" : "305001";
    }

    /**
     * Lower pairing, consistent with setUnderSilenceWash.
     */
    private String getUnderSilenceWashValue(WashProcedure.SwitchStatus silenceWashUpper) {
        return silenceWashUpper == WashProcedure.SwitchStatus.ON ? "305000" : "305001";
    }

    /**
     * Lower pairing, consistent with setUnderEconomizeWash.
     */
    private String getUnderEconomizeWashValue(WashProcedure.SwitchStatus economizeWashUpper) {
        return economizeWashUpper == WashProcedure.SwitchStatus.ON ? "305000" : "305001";
    }

    /**
     * Lower pairing, consistent with setUnderSteep.
     */
    private String getUnderSteepWashValue(WashProcedure.SwitchStatus steepWashUpper) {
        return steepWashUpper == WashProcedure.SwitchStatus.ON ? "305000" : "305001";
    }

    /**
     * Lower pairing, consistent with setUnderNightWash; a null status encodes as 305001.
     */
    private String getUnderNightWashValue(WashProcedure.SwitchStatus nightWashUpper) {
        return nightWashUpper == WashProcedure.SwitchStatus.ON ? "305000" : "305001";
    }
}
