/*
 * Models a washing machine with two compartments, called the big and small buckets, on top of
 * UpLegacyDevice, and keeps one set of state fields for each. Reported attribute lists come into
 * analysisAttributeData, which routes each name to a setter. The String overloads of those setters
 * turn coded values into enums, and alarm lists decide the isAlarm flag. analysisDeviceStatus then
 * combines connection, alarm and power into one device status. Outgoing commands are maps of code
 * strings handed to execDeviceOperation. Start or pause sends a full group command built from a
 * WashProcedureFMS100 when that bucket last reported STANDBY, and a single start or pause code
 * otherwise; the get...Value helpers produce the codes that the String setters read back.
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
import com.galdarix.uhome.uplus.business.device.command.WashingMachineFMS100Command;
import com.galdarix.uhome.uplus.util.CommonUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Device object for both buckets. KEY_GROUP_CMD_LIST1 and KEY_GROUP_CMD_LIST4 are not declared in
 * this class, so they are inherited constants. Each start-or-pause call picks between group and
 * single command from the last parsed operation stage, so attribute parsing must have run for the
 * right path to be chosen.
 */
public class WashingMachineFMS100 extends UpLegacyDevice implements WashingMachineFMS100Command {
    private static final String TAG = WashingMachineFMS100.class.getSimpleName();

    /**
     * These three flags start false and change only through their setters. analysisAttributeData
     * sets power and child lock from paired codes, analysisAlarmData sets the alarm flag, and
     * analysisDeviceStatus reads power and alarm.
     */
    private boolean isPower = false;
    private boolean isChildLocked = false;
    private boolean isAlarm = false;
    /**
     * Only the accessors at the end of the class read or write this selection, so nothing in this
     * class acts on it.
     */
    private Bucket bucket = Bucket.BIG;
    //大桶属性
    private WashProc bigWashProc = WashProc.OTHER;
    /**
     * Set only through setBigProcedure. The start path takes its procedure as an argument and
     * never reads this field.
     */
    private WashProcedureFMS100 bigProcedure = null;
    private WorkingStatus bigWorkingStatus = WorkingStatus.DEFAULT;
    /**
     * -99 is the initial value for every int field of both buckets and stays until an attribute
     * report overwrites it. Reported values go through CommonUtils.getIntValue before they are
     * stored.
     */
    private int bigRemainTime = -99;
    private int bigAppointmentTime = -99;
    private DryType bigDryType = DryType.DEFAULT;
    private int bigWaterLevel = -99;
    private SoakTime bigSoakTime = SoakTime.DEFAULT;
    private int bigWashTime = -99;
    private WashTimeStatusUnit bigWashTimeStatusUnit = WashTimeStatusUnit.MINUTE;
    private RinseCount bigRinseCount = RinseCount.DEFAULT;
    private DehydrationTime bigDehydrationTime = DehydrationTime.DEFAULT;
    private Speed bigSpeed = Speed.DEFAULT;
    private LeaveWater bigLeaveWater = LeaveWater.DEFAULT;
    private OperationStage bigOperationStage = OperationStage.OTHER;
    /**
     * Working map for the big bucket's group command. It is cleared and refilled on every group
     * send. Because it is a LinkedHashMap, entries go out in insertion order: the key-list entries
     * first, then any keys added later, with overwritten keys staying in their first position.
     */
    private LinkedHashMap<String, String> bigCmdMap = new LinkedHashMap<>();
    /**
     * Filled with the device's current values for the key list at the same time as bigCmdMap. The
     * procedure values later written into bigCmdMap are not copied here.
     */
    private Map<String, String> bigExpectAttrMap = new HashMap<>();

    //小桶属性
    private WashProc smallWashProc = WashProc.OTHER;
    private WashProcedureFMS100 smallProcedure = null;
    private WorkingStatus smallWorkingStatus = WorkingStatus.DEFAULT;
    private int smallRemainTime = -99;
    private int smallAppointmentTime = -99;
    private int smallWaterLevel = -99;
    private int smallWashTime = -99;
    private WashTimeStatusUnit smallWashTimeStatusUnit = WashTimeStatusUnit.MINUTE;
    private RinseCount smallRinseCount = RinseCount.DEFAULT;
    private DehydrationTime smallDehydrationTime = DehydrationTime.DEFAULT;
    private OperationStage smallOperationStage = OperationStage.OTHER;
    private LinkedHashMap<String, String> smallCmdMap = new LinkedHashMap<>();
    private Map<String, String> smallExpectAttrMap = new HashMap<>();


    /**
     * Unit reported for the wash time. The String setters leave the current unit unchanged for any
     * code other than "304000" and "304001".
     */
    public enum WashTimeStatusUnit {
        MINUTE, HOUR;

        @Override
        public String toString() {
            String s;
            switch (this) {
                case MINUTE:
                    s = "分钟";
                    break;
                case HOUR:
                    s = "小时";
                    break;
                default:
                    s = "";
                    break;
            }
            return s;
        }
    }

    public enum Bucket {
        BIG, SMALL
    }


    /**
     * Hands the cloud device to UpLegacyDevice. All bucket state keeps its field defaults until
     * the first reports are parsed.
     */
    public WashingMachineFMS100(UpCloudDevice device) {
        super(device);
    }

    /**
     * Resets both big-bucket maps, then seeds them with the current name and value of each listed
     * attribute. Later puts in setBigGroupCmdParams override the seeded values, so this call must
     * come first, or the overrides would be wiped by clear().
     */
    private void initBigGroupCmd(String[] KEY_GROUP_CMD_LIST){
        if (bigCmdMap != null) {
            bigCmdMap.clear();
        }
        if (bigExpectAttrMap != null) {
            bigExpectAttrMap.clear();
        }
        // Names for which getAttributeByName returns null are skipped, so the maps may hold fewer
        // entries than the key list.
        for (String cmd : KEY_GROUP_CMD_LIST) {
            UpAttribute attribute = getAttributeByName(cmd);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                bigCmdMap.put(name,value);
                bigExpectAttrMap.put(name,value);
            }
        }
    }

    /**
     * Same seeding as the big-bucket version, applied to the small-bucket maps.
     * setSmallGroupCmdParams calls it with KEY_GROUP_CMD_LIST4.
     */
    private void initSmallGroupCmd(String[] KEY_GROUP_CMD_LIST){
        if (smallCmdMap != null) {
            smallCmdMap.clear();
        }
        if (smallExpectAttrMap != null) {
            smallExpectAttrMap.clear();
        }
        for (String cmd : KEY_GROUP_CMD_LIST) {
            UpAttribute attribute = getAttributeByName(cmd);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                smallCmdMap.put(name,value);
                smallExpectAttrMap.put(name,value);
            }
        }
    }


    @Override
    public void queryDeviceAlarms() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Key and value are the same code, the shape every single command in this class uses.
        map.put("2000ZY", "2000ZY");
        execDeviceOperation(null, map, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult data) {
                Log.i(TAG, "queryDeviceAlarms result = " + data.getError() + ":" + data.getData());
            }
        });
    }


    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("2000ZZ", "2000ZZ");

        execDeviceOperation(null, map, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult data) {
                Log.i(TAG, "queryDeviceAttributes result = " + data.getError() + ":" + data.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("2000ZX", "2000ZX");
        execDeviceOperation(null, map, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult data) {
                Log.e(TAG, "disarmTheAlarm result = " + data.getError() + ":" + data.getData());
            }
        });
    }


    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean isAlarm) {
        this.isAlarm = isAlarm;
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            // only the first alarm decides the alarm state
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals("504000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            for (UpAttribute attribute : attributeData) {
                String name = attribute.name();
                String value = attribute.value();
                Log.i(TAG, "analysisDeviceAttributesChangeData:" + "name=" + name + ",value=" + value + ",wash-mac=" + getMac());
                // For example, name "204001" with value "204001" sets power on, while name
                // "204001" with any other value matches no branch and is logged as unknown.
                if(name.equals("204001") && value.equals("204001")){
                    setPower(true);
                }else if(name.equals("204002") && value.equals("204002")){
                    setPower(false);
                }else if(name.equals("204005") && value.equals("204005")){
                    setChildLocked(true);
                }else if(name.equals("204006") && value.equals("204006")){
                    setChildLocked(false);
                }else if(name.equals("204003") && value.equals("204003")){
                    setBigWorkingStatus(WorkingStatus.START);

                }else if(name.equals("204004") && value.equals("204004")){
                    setBigWorkingStatus(WorkingStatus.PAUSE);
                }else if(name.equals("60400j")){
                    // Numeric attributes are stored as the int returned by
                    // CommonUtils.getIntValue. Enum-coded ones go to the String overloads, which
                    // Java picks over the enum overloads by argument type.
                    setBigRemainTime(CommonUtils.getIntValue(value));
                }else if(name.equals("604004")){
                    setBigOperationStage(value);
                }else if(name.equals("20400d")){
                    setBigWashProc(value);
                }else if(name.equals("20400e")){
                    setBigAppointmentTime(CommonUtils.getIntValue(value));
                }else if(name.equals("20400f")){
                    setBigDryType(value);
                }else if(name.equals("20400k")){
                    setBigWaterLevel(CommonUtils.getIntValue(value));
                }else if(name.equals("20400l")){
                    setBigSoakTime(value);
                }else if(name.equals("60400g")){
                    setBigWashTime(CommonUtils.getIntValue(value));
                }else if(name.equals("60400k")){
                    setBigWashTimeStatusUnit(value);
                }else if(name.equals("20400n")){
                    setBigRinseCount(value);
                }else if(name.equals("20400o")){
                    setBigDehydrationTime(value);
                }else if(name.equals("20400p")){
                    setBigSpeed(value);
                }else if(name.equals("20400q")){
                    setBigLeaveWater(value);
                }else if(name.equals("204053") && value.equals("204053")){
                    setSmallWorkingStatus(WorkingStatus.START);
                }else if(name.equals("204054") && value.equals("204054")){
                    setSmallWorkingStatus(WorkingStatus.PAUSE);
                }else if(name.equals("60405j")){
                    setSmallRemainTime(CommonUtils.getIntValue(value));
                }else if(name.equals("604054")){
                    setSmallOperationStage(value);
                }else if(name.equals("20405d")){
                    setSmallWashProc(value);
                }else if(name.equals("20405e")){
                    setSmallAppointmentTime(CommonUtils.getIntValue(value));
                }else if(name.equals("20405k")){
                    setSmallWaterLevel(CommonUtils.getIntValue(value));
                }else if(name.equals("60405g")){
                    setSmallWashTime(CommonUtils.getIntValue(value));
                }else if(name.equals("60405k")){
                    setSmallWashTimeStatusUnit(value);
                }else if(name.equals("20405n")){
                    setSmallRinseCount(value);
                }else if(name.equals("20405o")){
                    setSmallDehydrationTime(value);
                }else{
                    Log.d(TAG, "unknown attr name=" + name + ",value=" + value);
                }
            }
        }
    }

    /**
     * Maps a reported program code to a big-bucket WashProc. Any code not listed, including null,
     * becomes OTHER. getWashProcValue is the reverse mapping for the BIG_ constants.
     */
    private void setBigWashProc(String value) {
        if ("304001".equals(value)) {
            setBigWashProc(WashProc.BIG_COMMON);
        } else if ("304003".equals(value)) {
            setBigWashProc(WashProc.BIG_QUICK_WASH);
        } else if ("304004".equals(value)) {
            setBigWashProc(WashProc.BIG_HOME_TEXTILES);
        } else if ("304005".equals(value)) {
            setBigWashProc(WashProc.BIG_STRONG);
        } else if ("304006".equals(value)) {
            setBigWashProc(WashProc.BIG_STANDARD);
        } else if ("304007".equals(value)) {
            setBigWashProc(WashProc.BIG_WOOL);
        } else if ("304008".equals(value)) {
            setBigWashProc(WashProc.BIG_NON_IRONING);
        } else if ("304009".equals(value)) {
            setBigWashProc(WashProc.BIG_EIDERDOWN);
        } else {
            setBigWashProc(WashProc.OTHER);
        }
    }

    /**
     * The small bucket shares codes "304001", "304003" and "304006" with the big bucket but maps
     * them to SMALL_ constants. Its other codes differ from the big bucket's, so the same code can
     * mean different programs per bucket.
     */
    private void setSmallWashProc(String value) {
        if ("304001".equals(value)) {
            setSmallWashProc(WashProc.SMALL_COMMON);
        } else if ("304003".equals(value)) {
            setSmallWashProc(WashProc.SMALL_QUICK_WASH);
        } else if ("304006".equals(value)) {
            setSmallWashProc(WashProc.SMALL_STANDARD);
        } else if ("30400a".equals(value)) {
            setSmallWashProc(WashProc.SMALL_SOFT);
        } else if ("30400f".equals(value)) {
            setSmallWashProc(WashProc.SMALL_SOAK_WASH);
        } else if ("304011".equals(value)) {
            setSmallWashProc(WashProc.SMALL_UNDERWEAR);
        } else if ("304013".equals(value)) {
            setSmallWashProc(WashProc.SMALL_SPORTS);
        } else if ("304015".equals(value)) {
            setSmallWashProc(WashProc.SMALL_CHILDREN_CLOTHES);
        } else {
            setSmallWashProc(WashProc.OTHER);
        }
    }

    /**
     * The stage parsed here decides the branch in execBigStartOrPause. Only "304000" yields
     * STANDBY, which enables the group command; unknown codes yield OTHER.
     */
    private void setBigOperationStage(String value) {
        if ("304000".equals(value)) {
            setBigOperationStage(OperationStage.STANDBY);
        } else if ("304001".equals(value)) {
            setBigOperationStage(OperationStage.APPOINTMENT);
        } else if ("304002".equals(value)) {
            setBigOperationStage(OperationStage.WEIGH);
        } else if ("304003".equals(value)) {
            setBigOperationStage(OperationStage.SOAK);
        } else if ("304004".equals(value)) {
            setBigOperationStage(OperationStage.WASH);
        } else if ("304005".equals(value)) {
            setBigOperationStage(OperationStage.RINSE);
        } else if ("304006".equals(value)) {
            setBigOperationStage(OperationStage.DEHYDRATION);
        } else if ("304007".equals(value)
                || "304009".equals(value)
                || "30400b".equals(value)
                ) {
            setBigOperationStage(OperationStage.FINISH);
        } else {
            setBigOperationStage(OperationStage.OTHER);
        }
    }

    private void setSmallOperationStage(String value) {
        // Same code table as the big-bucket stage parser, and it drives the branch in
        // execSmallStartOrPause.
        if ("304000".equals(value)) {
            setSmallOperationStage(OperationStage.STANDBY);
        } else if ("304001".equals(value)) {
            setSmallOperationStage(OperationStage.APPOINTMENT);
        } else if ("304002".equals(value)) {
            setSmallOperationStage(OperationStage.WEIGH);
        } else if ("304003".equals(value)) {
            setSmallOperationStage(OperationStage.SOAK);
        } else if ("304004".equals(value)) {
            setSmallOperationStage(OperationStage.WASH);
        } else if ("304005".equals(value)) {
            setSmallOperationStage(OperationStage.RINSE);
        } else if ("304006".equals(value)) {
            setSmallOperationStage(OperationStage.DEHYDRATION);
        } else if ("304007".equals(value)
                || "304009".equals(value)
                || "30400b".equals(value)) {
            setSmallOperationStage(OperationStage.FINISH);
        } else {
            setSmallOperationStage(OperationStage.OTHER);
        }
    }

    /**
     * Codes "304000" to "304004" select a dry setting. Every other code, "304005" included, gives
     * DEFAULT. setBigGroupCmdParams writes "304002" for dry on, which this parser reads back as
     * DRY_60_MIN.
     */
    private void setBigDryType(String value) {
        if ("304000".equals(value)) {
            setBigDryType(DryType.NO);
        } else if ("304001".equals(value)) {
            setBigDryType(DryType.DRY_30_MIN);
        } else if ("304002".equals(value)) {
            setBigDryType(DryType.DRY_60_MIN);
        } else if ("304003".equals(value)) {
            setBigDryType(DryType.DRY_90_MIN);
        } else if ("304004".equals(value)) {
            setBigDryType(DryType.SMART_DRY);
        } else if ("304005".equals(value)) {
            setBigDryType(DryType.DEFAULT);
        } else {
            setBigDryType(DryType.DEFAULT);
        }
    }

    /**
     * Codes "304000" to "304004" map to NO and the four soak constants, and anything else gives
     * DEFAULT. getBigSoakValue produces these codes from minute counts.
     */
    private void setBigSoakTime(String value) {
        if ("304000".equals(value)) {
            setBigSoakTime(SoakTime.NO);
        } else if ("304001".equals(value)) {
            setBigSoakTime(SoakTime.SOAK_10_MIN);
        } else if ("304002".equals(value)) {
            setBigSoakTime(SoakTime.SOAK_20_MIN);
        } else if ("304003".equals(value)) {
            setBigSoakTime(SoakTime.SOAK_30_MIN);
        } else if ("304004".equals(value)) {
            setBigSoakTime(SoakTime.SOAK_40_MIN);
        } else if ("304005".equals(value)) {
            setBigSoakTime(SoakTime.DEFAULT);
        } else {
            setBigSoakTime(SoakTime.DEFAULT);
        }
    }

    /**
     * An unrecognised code leaves the unit unchanged instead of resetting it. This setter is the
     * only one here that can skip its assignment.
     */
    private void setBigWashTimeStatusUnit(String value) {
        if ("304000".equals(value)) {
            setBigWashTimeStatusUnit(WashTimeStatusUnit.MINUTE);
        } else if ("304001".equals(value)) {
            setBigWashTimeStatusUnit(WashTimeStatusUnit.HOUR);
        }
    }

    private void setSmallWashTimeStatusUnit(String value) {
        if ("304000".equals(value)) {
            setSmallWashTimeStatusUnit(WashTimeStatusUnit.MINUTE);
        } else if ("304001".equals(value)) {
            setSmallWashTimeStatusUnit(WashTimeStatusUnit.HOUR);
        }
    }

    /**
     * Code "304007" and every unlisted code give DEFAULT. getBigRinseCountValue returns "304007"
     * for counts outside 0 to 3, so such a count round-trips to DEFAULT.
     */
    private void setBigRinseCount(String value) {
        if ("304000".equals(value)) {
            setBigRinseCount(RinseCount.NO);
        } else if ("304001".equals(value)) {
            setBigRinseCount(RinseCount.RINSE_1_COUNT);
        } else if ("304002".equals(value)) {
            setBigRinseCount(RinseCount.RINSE_2_COUNT);
        } else if ("304003".equals(value)) {
            setBigRinseCount(RinseCount.RINSE_3_COUNT);
        } else if ("304007".equals(value)) {
            setBigRinseCount(RinseCount.DEFAULT);
        } else {
            setBigRinseCount(RinseCount.DEFAULT);
        }
    }

    private void setSmallRinseCount(String value) {
        // Same table as the big-bucket rinse parser, paired with getSmallRinseCountValue.
        if ("304000".equals(value)) {
            setSmallRinseCount(RinseCount.NO);
        } else if ("304001".equals(value)) {
            setSmallRinseCount(RinseCount.RINSE_1_COUNT);
        } else if ("304002".equals(value)) {
            setSmallRinseCount(RinseCount.RINSE_2_COUNT);
        } else if ("304003".equals(value)) {
            setSmallRinseCount(RinseCount.RINSE_3_COUNT);
        } else if ("304007".equals(value)) {
            setSmallRinseCount(RinseCount.DEFAULT);
        } else {
            setSmallRinseCount(RinseCount.DEFAULT);
        }
    }

    /**
     * Codes "304000" to "304009" give NO and the nine minute constants in order, and everything
     * else gives DEFAULT. For example, "304004" gives DEHYDRATION_4_MIN, whose toInt is 4, and
     * getBigDehydrationTimeValue(4) returns "304004" again.
     */
    private void setBigDehydrationTime(String value) {
        if ("304000".equals(value)) {
            setBigDehydrationTime(DehydrationTime.NO);
        } else if ("304001".equals(value)) {
            setBigDehydrationTime(DehydrationTime.DEHYDRATION_1_MIN);
        } else if ("304002".equals(value)) {
            setBigDehydrationTime(DehydrationTime.DEHYDRATION_2_MIN);
        } else if ("304003".equals(value)) {
            setBigDehydrationTime(DehydrationTime.DEHYDRATION_3_MIN);
        } else if ("304004".equals(value)) {
            setBigDehydrationTime(DehydrationTime.DEHYDRATION_4_MIN);
        } else if ("304005".equals(value)) {
            setBigDehydrationTime(DehydrationTime.DEHYDRATION_5_MIN);
        } else if ("304006".equals(value)) {
            setBigDehydrationTime(DehydrationTime.DEHYDRATION_6_MIN);
        } else if ("304007".equals(value)) {
            setBigDehydrationTime(DehydrationTime.DEHYDRATION_7_MIN);
        } else if ("304008".equals(value)) {
            setBigDehydrationTime(DehydrationTime.DEHYDRATION_8_MIN);
        } else if ("304009".equals(value)) {
            setBigDehydrationTime(DehydrationTime.DEHYDRATION_9_MIN);
        } else if ("30400a".equals(value)) {
            setBigDehydrationTime(DehydrationTime.DEFAULT);
        } else {
            setBigDehydrationTime(DehydrationTime.DEFAULT);
        }
    }

    private void setSmallDehydrationTime(String value) {
        // Same table as the big-bucket dehydration parser, paired with
        // getSmallDehydrationTimeValue.
        if ("304000".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.NO);
        } else if ("304001".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.DEHYDRATION_1_MIN);
        } else if ("304002".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.DEHYDRATION_2_MIN);
        } else if ("304003".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.DEHYDRATION_3_MIN);
        } else if ("304004".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.DEHYDRATION_4_MIN);
        } else if ("304005".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.DEHYDRATION_5_MIN);
        } else if ("304006".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.DEHYDRATION_6_MIN);
        } else if ("304007".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.DEHYDRATION_7_MIN);
        } else if ("304008".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.DEHYDRATION_8_MIN);
        } else if ("304009".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.DEHYDRATION_9_MIN);
        } else if ("30400a".equals(value)) {
            setSmallDehydrationTime(DehydrationTime.DEFAULT);
        } else {
            setSmallDehydrationTime(DehydrationTime.DEFAULT);
        }
    }

    /**
     * Codes "304001" to "304004" give speed levels 1 to 4. "304000" has no branch here, so it
     * falls to DEFAULT with every other unlisted code.
     */
    private void setBigSpeed(String value) {
        if ("304001".equals(value)) {
            setBigSpeed(Speed.SPEED_1_LEVEL);
        } else if ("304002".equals(value)) {
            setBigSpeed(Speed.SPEED_2_LEVEL);
        } else if ("304003".equals(value)) {
            setBigSpeed(Speed.SPEED_3_LEVEL);
        } else if ("304004".equals(value)) {
            setBigSpeed(Speed.SPEED_4_LEVEL);
        } else if ("304005".equals(value)) {
            setBigSpeed(Speed.DEFAULT);
        } else {
            setBigSpeed(Speed.DEFAULT);
        }
    }

    /**
     * Only "304000" and "304001" give NO and LEAVE_WATER_1, and all other codes give DEFAULT. The
     * group command writes "304001" when the procedure's leave-water switch is ON.
     */
    private void setBigLeaveWater(String value) {
        if ("304000".equals(value)) {
            setBigLeaveWater(LeaveWater.NO);
        } else if ("304001".equals(value)) {
            setBigLeaveWater(LeaveWater.LEAVE_WATER_1);
        } else if ("304005".equals(value)) {
            setBigLeaveWater(LeaveWater.DEFAULT);
        } else {
            setBigLeaveWater(LeaveWater.DEFAULT);
        }
    }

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

    /**
     * DEFAULT is the state before any start or pause report. It also adds no code when passed to
     * the start-or-pause methods.
     */
    public enum WorkingStatus {
        DEFAULT, START, PAUSE
    }

    public enum LeaveWater {
        NO, LEAVE_WATER_1, DEFAULT
    }

    public enum Speed {
        SPEED_1_LEVEL, SPEED_2_LEVEL, SPEED_3_LEVEL, SPEED_4_LEVEL, DEFAULT;

        /**
         * Returns the level number 1 to 4, and -1 for DEFAULT. getBigSpeedValue maps every int
         * outside 1 to 4, -1 included, to the same code as DEFAULT.
         */
        public int toInt() {
            int i;
            switch (this) {
                case SPEED_1_LEVEL:
                    i = 1;
                    break;
                case SPEED_2_LEVEL:
                    i = 2;
                    break;
                case SPEED_3_LEVEL:
                    i = 3;
                    break;
                case SPEED_4_LEVEL:
                    i = 4;
                    break;
                default:
                    i = -1;
                    break;
            }
            return i;
        }
    }

    public enum DehydrationTime {
        NO, DEHYDRATION_1_MIN, DEHYDRATION_2_MIN, DEHYDRATION_3_MIN, DEHYDRATION_4_MIN, DEHYDRATION_5_MIN, DEHYDRATION_6_MIN, DEHYDRATION_7_MIN, DEHYDRATION_8_MIN, DEHYDRATION_9_MIN, DEFAULT;

        /**
         * Returns 0 for NO, 1 to 9 for the minute constants and -1 for DEFAULT. These are the ints
         * that getBigDehydrationTimeValue and getSmallDehydrationTimeValue accept.
         */
        public int toInt() {
            int i;
            switch (this) {
                case NO:
                    i = 0;
                    break;
                case DEHYDRATION_1_MIN:
                    i = 1;
                    break;
                case DEHYDRATION_2_MIN:
                    i = 2;
                    break;
                case DEHYDRATION_3_MIN:
                    i = 3;
                    break;
                case DEHYDRATION_4_MIN:
                    i = 4;
                    break;
                case DEHYDRATION_5_MIN:
                    i = 5;
                    break;
                case DEHYDRATION_6_MIN:
                    i = 6;
                    break;
                case DEHYDRATION_7_MIN:
                    i = 7;
                    break;
                case DEHYDRATION_8_MIN:
                    i = 8;
                    break;
                case DEHYDRATION_9_MIN:
                    i = 9;
                    break;
                default:
                    i = -1;
                    break;
            }
            return i;
        }
    }

    public enum RinseCount {
        NO, RINSE_1_COUNT, RINSE_2_COUNT, RINSE_3_COUNT, DEFAULT;

        /**
         * Returns 0 to 3 for NO through RINSE_3_COUNT and -1 for DEFAULT. The rinse value helpers
         * map -1 to "304007", which the parsers read as DEFAULT.
         */
        public int toInt() {
            int i;
            switch (this) {
                case NO:
                    i = 0;
                    break;
                case RINSE_1_COUNT:
                    i = 1;
                    break;
                case RINSE_2_COUNT:
                    i = 2;
                    break;
                case RINSE_3_COUNT:
                    i = 3;
                    break;
                default:
                    i = -1;
                    break;
            }
            return i;
        }

    }

    public enum SoakTime {
        NO, SOAK_10_MIN, SOAK_20_MIN, SOAK_30_MIN, SOAK_40_MIN, DEFAULT;

        /**
         * Returns the minutes 0, 10, 20, 30 or 40, and -1 for DEFAULT. getBigSoakValue accepts
         * exactly these minute values, so an int of 15 falls to its default branch.
         */
        public int toInt() {
            int i;
            switch (this) {
                case NO:
                    i = 0;
                    break;
                case SOAK_10_MIN:
                    i = 10;
                    break;
                case SOAK_20_MIN:
                    i = 20;
                    break;
                case SOAK_30_MIN:
                    i = 30;
                    break;
                case SOAK_40_MIN:
                    i = 40;
                    break;
                default:
                    i = -1;
                    break;
            }
            return i;
        }
    }

    public enum DryType {
        NO, DRY_30_MIN, DRY_60_MIN, DRY_90_MIN, SMART_DRY, DEFAULT
    }


    /**
     * One enum holds both buckets' programs, split by prefix. OTHER stands for an unknown code and
     * is never turned into a command value.
     */
    public enum WashProc {
        BIG_COMMON, BIG_QUICK_WASH, BIG_HOME_TEXTILES, BIG_STRONG, BIG_STANDARD, BIG_WOOL, BIG_NON_IRONING, BIG_EIDERDOWN,
        SMALL_COMMON, SMALL_QUICK_WASH, SMALL_STANDARD, SMALL_SOFT, SMALL_SOAK_WASH, SMALL_UNDERWEAR, SMALL_SPORTS, SMALL_CHILDREN_CLOTHES,
        OTHER
    }

    public enum OperationStage {
        STANDBY, APPOINTMENT, WEIGH, SOAK, WASH, RINSE, DEHYDRATION, FINISH, OTHER;

        @Override
        public String toString() {
            String s = "";
            switch (this) {
                case STANDBY:
                    s = "待机";
                    break;
                case APPOINTMENT:
                    s = "预约";
                    break;
                case WEIGH:
                    s = "称重";
                    break;
                case SOAK:
                    s = "浸泡";
                    break;
                case WASH:
                    s = "洗涤";
                    break;
                case RINSE:
                    s = "漂洗";
                    break;
                case DEHYDRATION:
                    s = "脱水";
                    break;
                case FINISH:
                    s = "结束";
                    break;
                default:
                    s = "其他";
                    break;
            }
            return s;
        }
    }

    /**
     * Sends the same single codes that analysisAttributeData reads back into isPower. The callback
     * is passed through unchanged.
     */
    public void execPower(boolean isPowerOn, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (isPowerOn) {
            map.put("204001", "204001");
        } else {
            map.put("204002", "204002");
        }
        execDeviceOperation(null, map, callback);
    }


    /**
     * Sends the big bucket's standby code as a single command. Its result reaches the caller only
     * through the given callback.
     */
    public void execBigStandby(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("204015", "204015");
        execDeviceOperation(null, map, callback);
    }

    /**
     * Small-bucket counterpart of execBigStandby, using a different code.
     */
    public void execSmallStandby(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("204065", "204065");
        execDeviceOperation(null, map, callback);
    }


    /**
     * When the last parsed big stage is STANDBY, builds the full group command from item and
     * ignores workingStatus. Otherwise it sends one start or pause code and ignores item. item
     * must therefore be non-null on the STANDBY path, because its getters are called directly
     * there.
     */
    public void execBigStartOrPause(WashProcedureFMS100 item, WorkingStatus workingStatus, UpOperationCallback<UpStringResult> callback) {
        // Reads bigOperationStage, which starts as OTHER. Until a stage report has been parsed,
        // this always takes the single-command branch.
        if (OperationStage.STANDBY == getBigOperationStage()) {
            Log.d(TAG, "czf execUpperStartOrPause to send group cmd");
            setBigGroupCmdParams(item);
            // The group command goes out with group id "000001" and the expected-attribute map.
            // The small bucket uses its own group id.
            execDeviceOperation("000001", bigCmdMap, bigExpectAttrMap, callback);
        } else {
            Log.d(TAG, "czf execUpperStartOrPause to send single cmd");
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // START and PAUSE send the same codes that analysisAttributeData parses back into
            // bigWorkingStatus. DEFAULT adds nothing to the map.
            switch (workingStatus) {
                case START:
                    map.put("204003", "204003");
                    break;
                case PAUSE:
                    map.put("204004", "204004");
                    break;
                default:
                    break;
            }
            execDeviceOperation(null, map, callback);
        }
    }

    /**
     * Same decision as execBigStartOrPause for the small bucket, driven by smallOperationStage and
     * using group id "032769" with the small-bucket maps.
     */
    public void execSmallStartOrPause(WashProcedureFMS100 item, WorkingStatus workingStatus, UpOperationCallback<UpStringResult> callback) {
        if (OperationStage.STANDBY == getSmallOperationStage()) {
            setSmallGroupCmdParams(item);
            execDeviceOperation("032769", smallCmdMap, smallExpectAttrMap, callback);
        } else {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            switch (workingStatus) {
                case START:
                    map.put("204053", "204053");
                    break;
                case PAUSE:
                    map.put("204054", "204054");
                    break;
                default:
                    break;
            }
            execDeviceOperation(null, map, callback);
        }
    }


    /**
     * Fills bigCmdMap in a fixed order: seed from current attributes, then write the procedure's
     * values, then append "2000ZU". Values from item replace the seeded ones for the same names.
     * Keys whose condition fails keep any seeded value.
     */
    private void setBigGroupCmdParams(WashProcedureFMS100 item) {

        Log.d(TAG, "czf procedure=" + item);
        initBigGroupCmd(KEY_GROUP_CMD_LIST1);
        if (WashProc.OTHER != item.getWashProc()) {
            // The program code is written only for a known program; OTHER leaves whatever value
            // was seeded. getWashProcValue returns the code that setBigWashProc reads back.
            bigCmdMap.put("20400d", getWashProcValue(item.getWashProc()));
        }

        int washTime = item.getWashTime();
        // A wash time of 0 or more is sent as is, and -99 is replaced by 128. Any other negative
        // number adds no entry. For example, 15 gives "15", -99 gives "128" and -5 leaves the
        // seeded value, if there is one.
        if(washTime >= 0){
            bigCmdMap.put("20400m", String.valueOf(washTime));
        }else if(washTime == -99){
            bigCmdMap.put("20400m", String.valueOf(128));
        }


        // These four keys are always written. Out-of-range ints fall to each helper's default
        // code; for example, a rinse count of -1 gives "304007".
        bigCmdMap.put("20400n", getBigRinseCountValue(item.getRinseCount()));
        bigCmdMap.put("20400o",getBigDehydrationTimeValue( item.getDehydrationTime()));
        bigCmdMap.put("20400p", getBigSpeedValue(item.getSpeed()));
        bigCmdMap.put("20400l", getBigSoakValue(item.getSoakTime()));

        int waterLevel = item.getWaterLevel();
        // Only a positive level is sent. Both 0 and negatives become 128, so a level of 0 never
        // reaches the map.
        if(waterLevel > 0){
            bigCmdMap.put("20400k", String.valueOf(waterLevel));
        }else {
            bigCmdMap.put("20400k", String.valueOf(128));
        }

        // A zero or negative appointment time writes nothing, so any value seeded for that name is
        // kept.
        if(item.getAppointmentTime() > 0){
            bigCmdMap.put("20400e", String.valueOf(item.getAppointmentTime()));
        }

        // ON writes "304002" and OFF writes "304000". Any other switch value also writes "304000".
        switch (item.getDrySwitch()) {
            case ON:
                bigCmdMap.put("20400f", "304002");
                break;
            case OFF:
                bigCmdMap.put("20400f", "304000");
                break;
            default://默认为OFF
                bigCmdMap.put("20400f", "304000");
                break;
        }

        // ON writes "304001" and everything else writes "304000", matching the codes
        // setBigLeaveWater reads as LEAVE_WATER_1 and NO.
        switch (item.getLeaveWaterSwitch()) {
            case ON:
                bigCmdMap.put("20400q", "304001");
                break;
            case OFF:
                bigCmdMap.put("20400q", "304000");
                break;
            default://默认为OFF
                bigCmdMap.put("20400q", "304000");
                break;
        }

        // Written last, so it comes after the procedure keys in send order, unless the key list
        // already put it earlier in the map.
        bigCmdMap.put("2000ZU", "2000ZU");
    }


    /**
     * Small-bucket counterpart of setBigGroupCmdParams. It writes program, wash time, rinse,
     * dehydration, water level and appointment under the 20405 names, with no dry, leave-water,
     * speed or soak keys.
     */
    private void setSmallGroupCmdParams(WashProcedureFMS100 item) {

        Log.d(TAG, "czf procedure=" + item);
        initSmallGroupCmd(KEY_GROUP_CMD_LIST4);
        if (WashProc.OTHER != item.getWashProc()) {
            smallCmdMap.put("20405d", getWashProcValue(item.getWashProc()));
        }

        int washTime = item.getWashTime();
        // Same wash-time rule as the big bucket: 0 or more is sent as is, -99 becomes 128, and any
        // other negative adds no entry.
        if(washTime >= 0){
            smallCmdMap.put("20405m", String.valueOf(washTime));
        }else if(washTime == -99){
            smallCmdMap.put("20405m", String.valueOf(128));
        }

        smallCmdMap.put("20405n", getSmallRinseCountValue(item.getRinseCount()));
        smallCmdMap.put("20405o", getSmallDehydrationTimeValue(item.getDehydrationTime()));

        int waterLevel = item.getWaterLevel();
        // Same rule as the big bucket: any level of 0 or less is sent as 128.
        if(waterLevel > 0){
            smallCmdMap.put("20405k", String.valueOf(waterLevel));
        }else{
            smallCmdMap.put("20405k", String.valueOf(128));
        }


        if(item.getAppointmentTime() > 0){
            smallCmdMap.put("20405e", String.valueOf(item.getAppointmentTime()));
        }

        smallCmdMap.put("2000ZU", "2000ZU");
    }


    /**
     * Reverse of the String WashProc setters. Big and small constants can share a code, for
     * example BIG_COMMON and SMALL_COMMON both give "304001". OTHER, or any constant without a
     * case, returns the empty string, which the group builders never send because they skip OTHER.
     */
    public String getWashProcValue(WashProc value) {
        String s = "";
        switch (value) {
            case BIG_COMMON:
                s = "304001";
                break;
            case BIG_QUICK_WASH:
                s = "304003";
                break;
            case BIG_HOME_TEXTILES:
                s = "304004";
                break;
            case BIG_STRONG:
                s = "304005";
                break;
            case BIG_STANDARD:
                s = "304006";
                break;
            case BIG_WOOL:
                s = "304007";
                break;
            case BIG_NON_IRONING:
                s = "304008";
                break;
            case BIG_EIDERDOWN:
                s = "304009";
                break;

            case SMALL_COMMON:
                s = "304001";
                break;
            case SMALL_QUICK_WASH:
                s = "304003";
                break;
            case SMALL_STANDARD:
                s = "304006";
                break;
            case SMALL_SOFT:
                s = "30400a";
                break;
            case SMALL_SOAK_WASH:
                s = "30400f";
                break;
            case SMALL_UNDERWEAR:
                s = "304011";
                break;
            case SMALL_SPORTS:
                s = "304013";
                break;
            case SMALL_CHILDREN_CLOTHES:
                s = "304015";
                break;
            default:
                break;
        }
        return s;
    }


    /**
     * Turns a rinse count into its code: 0 to 3 give "304000" to "304003", and every other int
     * gives "304007".
     */
    private String getBigRinseCountValue(int i) {
        String s;
        switch (i) {
            case 0:
                s = "304000";
                break;
            case 1:
                s = "304001";
                break;
            case 2:
                s = "304002";
                break;
            case 3:
                s = "304003";
                break;
            default:
                s = "304007";
                break;
        }
        return s;
    }


    /**
     * Turns dehydration minutes into codes: 0 to 9 give "304000" to "304009", and every other int,
     * such as -1 or 12, gives "30400a", which the parser reads as DEFAULT.
     */
    private String getBigDehydrationTimeValue(int i) {
        String s;
        switch (i) {
            case 0:
                s = "304000";
                break;
            case 1:
                s = "304001";
                break;
            case 2:
                s = "304002";
                break;
            case 3:
                s = "304003";
                break;
            case 4:
                s = "304004";
                break;
            case 5:
                s = "304005";
                break;
            case 6:
                s = "304006";
                break;
            case 7:
                s = "304007";
                break;
            case 8:
                s = "304008";
                break;
            case 9:
                s = "304009";
                break;
            default:
                s = "30400a";
                break;
        }
        return s;
    }


    /**
     * Turns speed levels 1 to 4 into "304001" to "304004". Every other int, 0 included, gives
     * "304005", which setBigSpeed reads as DEFAULT.
     */
    private String getBigSpeedValue(int i) {
        String s;
        switch (i) {
            case 1:
                s = "304001";
                break;
            case 2:
                s = "304002";
                break;
            case 3:
                s = "304003";
                break;
            case 4:
                s = "304004";
                break;
            default:
                s = "304005";
                break;
        }
        return s;
    }

    /**
     * Only 0, 10, 20, 30 and 40 have their own codes. Every other int gives "304000", the same
     * code as 0, so an unmatched soak time is sent as the code for no soak.
     */
    private String getBigSoakValue(int i) {
        String s;
        switch (i) {
            case 0:
                s = "304000";
                break;
            case 10:
                s = "304001";
                break;
            case 20:
                s = "304002";
                break;
            case 30:
                s = "304003";
                break;
            case 40:
                s = "304004";
                break;
            default:
                s = "304000";
                break;
        }
        return s;
    }


    /**
     * Same table as getBigRinseCountValue, used for the small bucket's rinse key.
     */
    private String getSmallRinseCountValue(int i) {
        String s;
        switch (i) {
            case 0:
                s = "304000";
                break;
            case 1:
                s = "304001";
                break;
            case 2:
                s = "304002";
                break;
            case 3:
                s = "304003";
                break;
            default:
                s = "304007";
                break;
        }
        return s;
    }

    /**
     * Same table as getBigDehydrationTimeValue, used for the small bucket's dehydration key.
     */
    private String getSmallDehydrationTimeValue(int i) {
        String s;
        switch (i) {
            case 0:
                s = "304000";
                break;
            case 1:
                s = "304001";
                break;
            case 2:
                s = "304002";
                break;
            case 3:
                s = "304003";
                break;
            case 4:
                s = "304004";
                break;
            case 5:
                s = "304005";
                break;
            case 6:
                s = "304006";
                break;
            case 7:
                s = "304007";
                break;
            case 8:
                s = "304008";
                break;
            case 9:
                s = "304009";
                break;
            default:
                s = "30400a";
                break;
        }
        return s;
    }


    /**
     * The value returned here decides between the group and single-command paths in
     * execBigStartOrPause.
     */
    public OperationStage getBigOperationStage() {
        return bigOperationStage;
    }

    /**
     * Public enum overload. The private String overload with the same name parses codes and then
     * delegates here.
     */
    public void setBigOperationStage(OperationStage bigOperationStage) {
        this.bigOperationStage = bigOperationStage;
    }

    public WashProc getBigWashProc() {
        return bigWashProc;
    }

    public void setBigWashProc(WashProc bigWashProc) {
        this.bigWashProc = bigWashProc;
    }

    public boolean isChildLocked() {
        return isChildLocked;
    }

    public void setChildLocked(boolean isChildLocked) {
        this.isChildLocked = isChildLocked;
    }

    /**
     * Read by analysisDeviceStatus, where it counts only after the connection and alarm checks.
     */
    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean isPower) {
        this.isPower = isPower;
    }


    public WorkingStatus getBigWorkingStatus() {
        return bigWorkingStatus;
    }

    public void setBigWorkingStatus(WorkingStatus bigWorkingStatus) {
        this.bigWorkingStatus = bigWorkingStatus;
    }

    public int getBigRemainTime() {
        return bigRemainTime;
    }

    public void setBigRemainTime(int bigRemainTime) {
        this.bigRemainTime = bigRemainTime;
    }

    public int getBigAppointmentTime() {
        return bigAppointmentTime;
    }

    public void setBigAppointmentTime(int bigAppointmentTime) {
        this.bigAppointmentTime = bigAppointmentTime;
    }

    public DryType getBigDryType() {
        return bigDryType;
    }

    public void setBigDryType(DryType bigDryType) {
        this.bigDryType = bigDryType;
    }

    public int getBigWaterLevel() {
        return bigWaterLevel;
    }

    public void setBigWaterLevel(int bigWaterLevel) {
        this.bigWaterLevel = bigWaterLevel;
    }

    public WashTimeStatusUnit getBigWashTimeStatusUnit() {
        return bigWashTimeStatusUnit;
    }

    public void setBigWashTimeStatusUnit(WashTimeStatusUnit bigWashTimeStatusUnit) {
        this.bigWashTimeStatusUnit = bigWashTimeStatusUnit;
    }

    public WashTimeStatusUnit getSmallWashTimeStatusUnit() {
        return smallWashTimeStatusUnit;
    }

    public void setSmallWashTimeStatusUnit(WashTimeStatusUnit smallWashTimeStatusUnit) {
        this.smallWashTimeStatusUnit = smallWashTimeStatusUnit;
    }

    public SoakTime getBigSoakTime() {
        return bigSoakTime;
    }

    public void setBigSoakTime(SoakTime bigSoakTime) {
        this.bigSoakTime = bigSoakTime;
    }

    public int getBigWashTime() {
        return bigWashTime;
    }

    public void setBigWashTime(int bigWashTime) {
        this.bigWashTime = bigWashTime;
    }

    public RinseCount getBigRinseCount() {
        return bigRinseCount;
    }

    public void setBigRinseCount(RinseCount bigRinseCount) {
        this.bigRinseCount = bigRinseCount;
    }

    public DehydrationTime getBigDehydrationTime() {
        return bigDehydrationTime;
    }

    public void setBigDehydrationTime(DehydrationTime bigDehydrationTime) {
        this.bigDehydrationTime = bigDehydrationTime;
    }

    public Speed getBigSpeed() {
        return bigSpeed;
    }

    public void setBigSpeed(Speed bigSpeed) {
        this.bigSpeed = bigSpeed;
    }

    public LeaveWater getBigLeaveWater() {
        return bigLeaveWater;
    }

    public void setBigLeaveWater(LeaveWater bigLeaveWater) {
        this.bigLeaveWater = bigLeaveWater;
    }

    public WashProc getSmallWashProc() {
        return smallWashProc;
    }

    public void setSmallWashProc(WashProc smallWashProc) {
        this.smallWashProc = smallWashProc;
    }

    public WorkingStatus getSmallWorkingStatus() {
        return smallWorkingStatus;
    }

    public void setSmallWorkingStatus(WorkingStatus smallWorkingStatus) {
        this.smallWorkingStatus = smallWorkingStatus;
    }

    public int getSmallRemainTime() {
        return smallRemainTime;
    }

    public void setSmallRemainTime(int smallRemainTime) {
        this.smallRemainTime = smallRemainTime;
    }

    public int getSmallAppointmentTime() {
        return smallAppointmentTime;
    }

    public void setSmallAppointmentTime(int smallAppointmentTime) {
        this.smallAppointmentTime = smallAppointmentTime;
    }

    public int getSmallWaterLevel() {
        return smallWaterLevel;
    }

    public void setSmallWaterLevel(int smallWaterLevel) {
        this.smallWaterLevel = smallWaterLevel;
    }

    public int getSmallWashTime() {
        return smallWashTime;
    }

    public void setSmallWashTime(int smallWashTime) {
        this.smallWashTime = smallWashTime;
    }

    public RinseCount getSmallRinseCount() {
        return smallRinseCount;
    }

    public void setSmallRinseCount(RinseCount smallRinseCount) {
        this.smallRinseCount = smallRinseCount;
    }

    public DehydrationTime getSmallDehydrationTime() {
        return smallDehydrationTime;
    }

    public void setSmallDehydrationTime(DehydrationTime smallDehydrationTime) {
        this.smallDehydrationTime = smallDehydrationTime;
    }

    public OperationStage getSmallOperationStage() {
        return smallOperationStage;
    }

    public void setSmallOperationStage(OperationStage smallOperationStage) {
        this.smallOperationStage = smallOperationStage;
    }

    /**
     * Returns only what setBigProcedure stored, or null before that call.
     */
    public WashProcedureFMS100 getBigProcedure() {
        return bigProcedure;
    }

    public void setBigProcedure(WashProcedureFMS100 bigProcedure) {
        this.bigProcedure = bigProcedure;
    }

    public WashProcedureFMS100 getSmallProcedure() {
        return smallProcedure;
    }

    public void setSmallProcedure(WashProcedureFMS100 smallProcedure) {
        this.smallProcedure = smallProcedure;
    }

    /**
     * Defaults to BIG. No other code in this class reads it.
     */
    public Bucket getBucket() {
        return bucket;
    }

    public void setBucket(Bucket bucket) {
        this.bucket = bucket;
    }
}
