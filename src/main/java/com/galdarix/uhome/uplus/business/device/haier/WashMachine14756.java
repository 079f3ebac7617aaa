/*
 * Keeps a washing-machine logic device's state in fields and sends its control commands. The
 * constructor subscribes a callback, so every change or alarm notification runs
 * updateCustomAttribute. That method sets the overall device status and re-reads a few named
 * attributes into isPower, isChildLock, time, isRuning, cyclePhase and laundryCycle. The command
 * methods (execPower, execRuningMode, execStop) decide whether to call setAttr, and which value to
 * send, from those cached fields. They only match the device once a notification has run the
 * refresh. The other fields change only through their plain setters.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.business.device.command.WashingMachine14756Command;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.List;

public class WashMachine14756 extends UpLogicDevice implements WashingMachine14756Command {

    /**
     * Log tag for the Log.d calls in syncRunningMode, syncCycleState and syncLaundryPro, so those
     * lines can be filtered by this class's simple name.
     */
    private static final String TAG = WashMachine14756.class.getSimpleName();

    /**
     * 控制板状态
     */
    public enum CyclePhaseState {
        /**
         * Each constant WASH_STAGE_n is chosen by syncCycleState when the "cyclePhase" attribute
         * is the decimal string "n". The mapping is done by string cases, not by ordinal, so
         * reordering constants does not change it. WASH_STAGE_0 is the one phase execRuningMode
         * treats as blocking.
         */
        WASH_STAGE_0,
        WASH_STAGE_1,
        WASH_STAGE_2,
        WASH_STAGE_3,
        WASH_STAGE_4,
        WASH_STAGE_5,
        WASH_STAGE_6,
        WASH_STAGE_7,
        WASH_STAGE_8,
        WASH_STAGE_9,
        WASH_STAGE_10,
        WASH_STAGE_11,
        WASH_STAGE_12,
        WASH_STAGE_13,
        WASH_STAGE_14,
        WASH_STAGE_15,

        /**
         * Codes 16 to 20 go through the same string switch as 0 to 15. toString gives 16, 19 and
         * 20 one shared label and 17 and 18 the drying label that 12 and 13 also use.
         */
        WASH_STAGE_16,
        WASH_STAGE_17,
        WASH_STAGE_18,
        WASH_STAGE_19,
        WASH_STAGE_20,

        ;

        /**
         * Overridden so that string concatenation and display show a Chinese phase label instead
         * of the constant name; name() and equals are unaffected, which is why execRuningMode
         * compares constants rather than text. Several codes share a label: 1–2 weighing, 3–7
         * washing, 8–10 rinsing, 12, 13, 17 and 18 drying, and 16, 19 and 20 loosening.
         */
        @Override
        public String toString() {
            // Initial label, returned only for a constant that has no case below. Every constant
            // from 0 to 20 currently has its own case, so a new constant added without a case
            // would show this text.
            String cyclePhaseStr = "待机中";
            // Switching on this is switching over the receiver itself, so the cases are plain
            // constant names and no null check is needed.
            switch (this) {
                case WASH_STAGE_0:
                    cyclePhaseStr = "待机";
                    break;
                case WASH_STAGE_1:
                    cyclePhaseStr = "称重";
                    break;
                case WASH_STAGE_2:
                    cyclePhaseStr = "称重";
                    break;
                case WASH_STAGE_3:
                    cyclePhaseStr = "洗涤中";
                    break;
                case WASH_STAGE_4:
                    cyclePhaseStr = "洗涤中";
                    break;
                case WASH_STAGE_5:
                    cyclePhaseStr = "洗涤中";
                    break;
                case WASH_STAGE_6:
                    cyclePhaseStr = "洗涤中";
                    break;
                case WASH_STAGE_7:
                    cyclePhaseStr = "洗涤中";
                    break;
                case WASH_STAGE_8:
                    cyclePhaseStr = "漂洗中";
                    break;
                case WASH_STAGE_9:
                    cyclePhaseStr = "漂洗中";
                    break;
                case WASH_STAGE_10:
                    cyclePhaseStr = "漂洗中";
                    break;
                case WASH_STAGE_11:
                    cyclePhaseStr = "脱水中";
                    break;
                case WASH_STAGE_12:
                    cyclePhaseStr = "烘干中";
                    break;
                case WASH_STAGE_13:
                    cyclePhaseStr = "烘干中";
                    break;
                case WASH_STAGE_14:
                    cyclePhaseStr = "洗涤结束";
                    break;
                case WASH_STAGE_15:
                    cyclePhaseStr = "预约进行中";
                    break;
                case WASH_STAGE_16:
                    cyclePhaseStr = "抖散中";
                    break;
                case WASH_STAGE_17:
                    cyclePhaseStr = "烘干中";
                    break;
                case WASH_STAGE_18:
                    cyclePhaseStr = "烘干中";
                    break;
                case WASH_STAGE_19:
                    cyclePhaseStr = "抖散中";
                    break;
                case WASH_STAGE_20:
                    cyclePhaseStr = "抖散中";
                    break;
            }
            // Returns the label chosen above, for example WASH_STAGE_9 gives the rinsing label and
            // WASH_STAGE_14 the wash-finished label.
            return cyclePhaseStr;
        }
    }

    /**
     * 留言功能
     */
    public enum Message {
        /**
         * No parsing from a device attribute exists for these constants in this class; a value
         * reaches the message field only through setMessage.
         */
        MESSAGE_0,
        MESSAGE_1,
        MESSAGE_2,
        MESSAGE_3,
        MESSAGE_4,
        MESSAGE_5,
        MESSAGE_6,
        MESSAGE_7,
        MESSAGE_8,
        MESSAGE_9,
        MESSAGE_10,
        MESSAGE_11,
        MESSAGE_12,
        MESSAGE_13,
        MESSAGE_14,
        MESSAGE_15,
        MESSAGE_16,
        MESSAGE_17,
        MESSAGE_18,
    }

    /**
     * Held only through the downloadCycleX getter and setter; nothing here converts an attribute
     * string into one of these constants.
     */
    public enum DownloadCycleX {
        DOWNLOAD_CYCLE_X_0,
        DOWNLOAD_CYCLE_X_1,
        DOWNLOAD_CYCLE_X_2,
    }

    /**
     * 洗护衣物功能
     */
    public enum LaundryCycle {
        /**
         * syncLaundryPro maps the "laundryCycle" attribute strings "0" to "50" onto these
         * constants by number. execLaundry maps only part of them back to strings, so not every
         * constant round-trips.
         */
        LAUNDRY_CYCLE_0,
        LAUNDRY_CYCLE_1,
        LAUNDRY_CYCLE_2,
        LAUNDRY_CYCLE_3,
        LAUNDRY_CYCLE_4,
        LAUNDRY_CYCLE_5,
        LAUNDRY_CYCLE_6,
        LAUNDRY_CYCLE_7,
        LAUNDRY_CYCLE_8,
        LAUNDRY_CYCLE_9,
        LAUNDRY_CYCLE_10,
        LAUNDRY_CYCLE_11,
        LAUNDRY_CYCLE_12,
        LAUNDRY_CYCLE_13,
        LAUNDRY_CYCLE_14,
        LAUNDRY_CYCLE_15,
        LAUNDRY_CYCLE_16,
        LAUNDRY_CYCLE_17,
        LAUNDRY_CYCLE_18,
        LAUNDRY_CYCLE_19,
        LAUNDRY_CYCLE_20,
        LAUNDRY_CYCLE_21,
        LAUNDRY_CYCLE_22,
        LAUNDRY_CYCLE_23,
        LAUNDRY_CYCLE_24,
        LAUNDRY_CYCLE_25,
        LAUNDRY_CYCLE_26,
        LAUNDRY_CYCLE_27,
        LAUNDRY_CYCLE_28,
        LAUNDRY_CYCLE_29,
        LAUNDRY_CYCLE_30,
        LAUNDRY_CYCLE_31,
        LAUNDRY_CYCLE_32,
        LAUNDRY_CYCLE_33,
        LAUNDRY_CYCLE_34,
        LAUNDRY_CYCLE_35,
        LAUNDRY_CYCLE_36,
        LAUNDRY_CYCLE_37,
        LAUNDRY_CYCLE_38,
        LAUNDRY_CYCLE_39,
        LAUNDRY_CYCLE_40,
        LAUNDRY_CYCLE_41,
        LAUNDRY_CYCLE_42,
        LAUNDRY_CYCLE_43,

        /**
         * Constants 44 to 50 can be produced by syncLaundryPro, but execLaundry has no case for
         * them and returns an empty string.
         */
        LAUNDRY_CYCLE_44,
        LAUNDRY_CYCLE_45,
        LAUNDRY_CYCLE_46,
        LAUNDRY_CYCLE_47,
        LAUNDRY_CYCLE_48,
        LAUNDRY_CYCLE_49,
        LAUNDRY_CYCLE_50,

        ;
    }

    /**
     * 干燥方式
     */
    public enum DryMode {
        /**
         * Stored in dryMode only through setDryMode; this class never parses it from the device.
         */
        DRY_MODE_0,
        DRY_MODE_1,
        DRY_MODE_2,
        DRY_MODE_3,
        DRY_MODE_4,
        DRY_MODE_5,
        DRY_MODE_6,
        DRY_MODE_7,
        DRY_MODE_8,
        DRY_MODE_9,
        DRY_MODE_10,
    }

    /**
     * 浸泡预洗选择
     */
    public enum SoakPrewashSelection {
        /**
         * Stored in soakPrewashSelection only through its setter; no attribute parsing exists for
         * it here.
         */
        SOAK_PREWASH_SELECTION_0,
        SOAK_PREWASH_SELECTION_1,
        SOAK_PREWASH_SELECTION_2,
        ;
    }

    /**
     * 感知污渍类型
     */
    public enum StainType {
        /**
         * Stored in stainType only through setStainType; no code here derives it from a device
         * attribute.
         */
        STAIN_TYPE_0,
        STAIN_TYPE_1,
        STAIN_TYPE_2,
        STAIN_TYPE_3,
        STAIN_TYPE_4,
        STAIN_TYPE_5,
        STAIN_TYPE_6,
        STAIN_TYPE_7,
        STAIN_TYPE_8,
        STAIN_TYPE_9,
        STAIN_TYPE_10,
        STAIN_TYPE_11,
        STAIN_TYPE_12,
        STAIN_TYPE_13,
        STAIN_TYPE_14,
        STAIN_TYPE_15,
        STAIN_TYPE_16,
        STAIN_TYPE_17,
        STAIN_TYPE_18,
        STAIN_TYPE_19,
        STAIN_TYPE_20,
        STAIN_TYPE_21,
        STAIN_TYPE_22,
        STAIN_TYPE_23,
        STAIN_TYPE_24,
        STAIN_TYPE_25,
        STAIN_TYPE_26,

    }

    /**
     * 脏污等级
     */
    public enum DirtyLevel {
        /**
         * Stored in dirtyLevel only through setDirtyLevel; nothing in this class maps attribute
         * values onto it.
         */
        DIRTY_LEVEL_0,
        DIRTY_LEVEL_1,
        DIRTY_LEVEL_2,
        DIRTY_LEVEL_3,
        DIRTY_LEVEL_4,
    }

    /**
     * 报警
     */
    public enum Alarm {
        /**
         * The alarm field of this type is set only through setAlarm. isAlarm works from the base
         * class's alarm list and compares names as text against "alarmCancel", not against these
         * constants.
         */
        ALARM_CANCEL,
        ALARM_FAN_ERR,
        ALARM_WATER_HEATING_ERR,
        ALARM_HALL_ERR,
        ALARM_RPM_ERR,
        ALARM_VOLTAGE_HIGH,
        ALARM_VOLTAGE_LOW,
        ALARM_DD_MOTOR_NTC_ERR,
        ALARM_MOTOR_STATOR_HIGH_TEMP_PROTECTION,
        ALARM_CURRENT_SENSING_CIRCUIT_ERR,
        ALARM_OVER_CURRENT,
        ALARM_IPM_ERR,
        ALARM_PHASE_BREAK_PROTECTION,
        ALARM_LAUNCH_FAILED,
        ALARM_NO_POWER_ON_SIGNAL,
        ALARM_HEATER_RELAY_ERR,
        ALARM_HEATER_ERR,
        ALARM_TEMP_SENSOR_ERR,
        ALARM_IN_AIR_SENSOR_ERR,
        ALARM_CONDENSER_SENSOR_ERR,
        ALARM_DOOR_LOCK_FAIL,
        ALARM_DOOR_UNLOCK_FAIL,
        ALARM_FC_BOARD_COMM_ERR,
        ALARM_DRIVER_COMM_ERR,
        ALARM_DISPLAY_BOARD_COMM_ERR,
        ALARM_MAIN_RELAY_ADHESION,
        ALARM_WATER_LEVEL_SENSOR_ERR,
        ALARM_IN_WATER_ERR,
        ALARM_DRAIN_ERR,
        ALARM_WATER_OVER_HIGH,
        ALARM_DRY_WATER_LEVEL,
        ALARM_DRY_HEATING,
        ALARM_WATER_OVER_LOW,
        ALARM_WATER_LEVEL,
        ALARM_SPIN_UNBALANCE,
        ALARM_WEIGHT_ERR,
        ALARM_DRY_OVER_WEIGHT,
        ALARM_MAIN_EEPROM_ERR,
        ALARM_H,
        ALARM_WASH_FINISH,
        ALARM_DRY_DRIVER_COMM_ERR,
        ALARM_WATER_LEAKAGE,
        ALARM_PURIFICATION_REDUCTION_WARNINT,
        ALARM_PURIFICATION_REDUCTION,
        ALARM_PURIFICATION_DRIVER_COMM_ERR,
        ALARM_MU_COMM_ERR,
        ALARM_BUS_COMM_ERR,
        ALARM_WP_COMM_ERR,
        ALARM_CLUTCH_MOTOR_ERR,
    }

    /**
     * 洗涤剂类型
     */
    public enum DetergentType {
        /**
         * Numbering starts at 1, not 0. The detergentType field is a String rather than this enum,
         * so callers convert between them themselves.
         */
        DETERGENT_TYPE_1,
        DETERGENT_TYPE_2,
    }

    /**
     * Filled by updateCustomAttribute from the "onOffStatus" attribute. execPower reads it both to
     * build the toggled value and to bypass the child-lock check when the machine is already on.
     */
    private boolean isPower;// 电源开关
    /**
     * Set by syncRunningMode: true for attribute "1", false for "2" or a missing attribute.
     * execRuningMode sends the opposite code.
     */
    private boolean isRuning;// 运行开关
    /**
     * Filled from the "childLockStatus" attribute on each refresh. While true, execStop sends
     * nothing and execPower can only turn the machine off.
     */
    private boolean isChildLock;// 童锁开关
    /**
     * Remaining minutes computed by syncRemainTime as hours times 60 plus minutes; stays 0 until
     * the first notification arrives.
     */
    private int time;// 剩余时间（分钟）
    /**
     * Separate from isPower and never written by the refresh path; only setOnOffStatus changes it.
     */
    private boolean onOffStatus;// 电源开关
    /**
     * Raw running-mode text, set only via setRunningMode; the refresh path writes the parsed
     * boolean isRuning instead.
     */
    private String runningMode;// 运行开关
    private boolean remoteCtrValid;// 远程控制有效
    /**
     * Kept apart from isChildLock, which is what the commands consult; the refresh path never
     * writes this one.
     */
    private boolean childLockStatus;// 童锁开关
    private boolean beepStatus;// 蜂鸣器
    private boolean loosenStatus;// 抖散功能
    private String washTemp;// 主洗温度
    private boolean constantTempStatus;// 恒温
    private String mainWashTime;// 主洗定时
    private String mainWashWaterLevel;// 主洗水位
    private String mainWashSpeed;// 主洗转速
    private String mainWashRotateTime;// 主洗转时
    private String mainWashStopTime;// 主洗停止
    private String rinseTimes;// 漂洗次数
    private String rinseTime;// 漂洗定时
    private String rinseSpeed;// 漂洗转速
    private String rinseRotateTime;// 漂洗转时
    private String rinseStopTime;// 漂洗停止
    private String spinTime;// 脱水定时
    private String spinSpeed;// 脱水转速
    private String standbyTime;// 预约
    private boolean energySavingStatus;// 节能模式
    private boolean resnStatus;
    private boolean highWaterLevelStatus;// 高水位
    private String resnTime;
    /**
     * Null until syncCycleState first sees a value from "0" to "20". An unlisted code leaves the
     * previous phase in place. execRuningMode blocks only when this equals WASH_STAGE_0, so a null
     * phase does not block.
     */
    private CyclePhaseState cyclePhase;// 控制板状态
    private boolean forceDelete;
    private boolean standbyTimeExtended;// 延长预约时间
    private boolean doorLockStatus;// 筒门电锁
    private boolean doorStatus;// 筒门
    private String remainingTimeHH;// 剩余时间_时
    private String remainingTimeMM;// 剩余时间_分
    private Message message;// 留言功能
    private String currentWashCycle;// 当前洗涤次数
    private String totalWashCycle;// 总洗涤次数
    private String currentWaterUsed;// 当前用水量
    private String totalWaterUsed;// 总用水量
    private String currentElectricityUsed;// 当前用电量
    private String totalElectricityUsed;// 总耗电量
    private String remainingRinseTimes;// 剩余漂洗次数
    private String remainingStandbyTime;// 待机剩余时间
    private boolean dryStatus;// 烘干
    /**
     * Null until syncLaundryPro first sees a code from "0" to "50"; other codes leave the last
     * value unchanged.
     */
    private LaundryCycle laundryCycle;// 洗护功能
    private boolean laundryCycleStatus;
    private DryMode dryMode;// 干燥方式
    private DownloadCycleX downloadCycleX;
    private boolean intelligenceStatus;// 智能
    private boolean voiceStatus;// 语音
    private boolean strongStatus;// 强力洗
    private boolean autoDisinfectantStatus;
    private boolean autoDetergentStatus;// 自动投放
    private boolean permanentPressStatus;
    private boolean autoSoftenerStatus;// 自动投放
    private boolean purifiedWashStatus;// 净化洗
    private boolean shoesAnionStatus;
    private boolean clothesAnionStatus;
    private boolean socksAnionStatus;
    private boolean toyAnionStatus;
    private String weight;// 称重重量
    private DirtyLevel dirtyLevel;// 脏污等级
    private boolean speedUpStatus;// 速洗
    private boolean soakWashStatus;// 浸泡
    private boolean nightWashStatus;// 夜间
    private boolean creaseResistSoakStatus;// 抗皱浸泡
    private StainType stainType;// 感知污渍类型
    private String detergentWeight;// 洗涤剂量
    private String softenerWeight;// 柔顺剂量
    /**
     * Not derived from the device here; device status uses isAlarm instead of this field.
     */
    private Alarm alarm;// 报警
    private String inWaterSpeed;// 进水转速
    private String inWaterRotateTime;// 进水转时
    private String inWaterStopTime;// 进水停止
    private String detergentType;// 洗涤剂类型
    private String actualWeight;// 实际重量
    private SoakPrewashSelection soakPrewashSelection;// 浸泡预洗选择
    private String soakPrewashTime;// 浸泡预洗定时
    private String soakPrewashSpeed;// 浸泡预洗转速
    private String soakPrewashRotateTime;// 浸泡预洗转时
    private String soakPrewashStopTime;// 浸泡预洗停止
    private String soakPrewashTemperature;// 浸泡预洗温度
    private String heatingSpeed;// 加热转速
    private String heatingRotateTime;// 加热转时
    private String heatingStopTime;// 加热停止
    private String washSpeed;// 洗涤转速
    private String washRotateTime;// 洗涤转时
    private String washStopTime;// 洗涤停止
    private String washWaterLevel;// 洗涤水位



    /**
     * Created in the field initializer, which runs before the constructor body, so it is non-null
     * when the constructor subscribes it. Alarm and change events both trigger the same full
     * refresh, so every cached field is rebuilt whichever kind arrives.
     */
    UpDeviceChangeCallback selfChangeCallback = new UpDeviceChangeCallback() {
        // An alarm notification refreshes everything, including device status, which isAlarm moves
        // to ALARM while any non-cancel alarm is listed.
        @Override
        public void onDeviceAlarm(UpLegacyDevice pojo) {
            updateCustomAttribute();
        }

        // Any attribute change re-runs the whole refresh rather than updating only the changed
        // key.
        @Override
        public void onDeviceChange(UpLegacyDevice pojo) {
            updateCustomAttribute();
        }
    };

    /**
     * Subscribes the refresh callback but does not run a refresh itself, so power, lock, running
     * and time stay false or 0 and the enum fields stay null until the first notification.
     */
    public WashMachine14756(UpCloudDevice upCloudDevice) {
        super(upCloudDevice);
        // Must run after super(upCloudDevice) so that the base device exists when the subscription
        // is made.
        subscribeDeviceChange(selfChangeCallback);
        setEngineDebug(true);
    }

    /**
     * Public and also callable directly to force a re-read. It decides device status first: any
     * connection status other than READY gives OFFLINE even when alarms exist. Otherwise a
     * non-cancel alarm gives ALARM, and anything else gives RUNNING, even with power off. It then
     * copies power and child lock and calls the four sync helpers. They are independent, because
     * each reads its own attributes.
     */
    public void updateCustomAttribute() {
        // 设备状态
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            // Takes priority over alarms, so an offline device never reports ALARM until its
            // connection returns to READY.
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {// has alarm
            // Chosen when isAlarm finds at least one alarm whose name is not "alarmCancel".
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            // Covers every connected, alarm-free case, including when the machine is powered off.
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }

        // A missing attribute means off. Boolean.parseBoolean is true only for "true" in any
        // letter case, so a value such as "1" also reads as off.
        UpDeviceAttribute powerKV = getAttrByName("onOffStatus");
        // Writes through the public setter, so any value an outside caller stored with setPower is
        // overwritten on each refresh.
        setPower(powerKV != null ? Boolean.parseBoolean(powerKV.getValue()) : false);

        // Same rule as power: absent or anything other than "true" gives false, which unlocks the
        // guards in execPower and execStop.
        UpDeviceAttribute lockKV = getAttrByName("childLockStatus");
        // The parsed value replaces isChildLock on every refresh, so execPower and execStop use
        // the latest lock state once a notification has run.
        setChildLock(lockKV != null ? Boolean.parseBoolean(lockKV.getValue()) : false);

        // 剩余时间
        syncRemainTime();
        // 运行开关
        syncRunningMode();
        // 控制板状态
        syncCycleState();
        //衣服洗护调节
        syncLaundryPro();
    }

    /**
     * 更新运行开关
     */
    private void syncRunningMode(){
        // The local name lockKV holds the "runningMode" attribute here, not the child lock.
        UpDeviceAttribute lockKV = getAttrByName("runningMode");
        // Only a present attribute is examined; its absence is treated as not running, in the else
        // branch below.
        if(lockKV != null) {
            // Logs the raw value before the switch, so codes that match neither case still show up
            // in the log.
            Log.d(TAG,"KEY_RUNNING_MODE:" + lockKV.getValue());
            // "1" sets running and "2" clears it. Any other string leaves isRuning at its previous
            // value, so an unknown code does not flip the pause and resume direction used by
            // execRuningMode.
            switch (lockKV.getValue()) {
                case "1":
                    setRuning(true);
                    break;
                case "2":
                    setRuning(false);
                    break;
            }
        }else {
            // A missing attribute forces not running, so the next execRuningMode sends "1".
            setRuning(false);
        }
    }

    /**
     * 获取剩余时间
     */
    private void syncRemainTime(){
        // Both parts are read independently; either one missing counts as 0 in the sum below.
        UpDeviceAttribute timeHHKV = getAttrByName("remainingTimeHH");
        // Minutes part; combined with the hours part, not used on its own.
        UpDeviceAttribute timeMMKV = getAttrByName("remainingTimeMM");
        // Example: "remainingTimeHH" of "1" and "remainingTimeMM" of "25" give 1 * 60 + 25 = 85.
        // With only minutes "40" present the result is 40. The local variable shadows the field,
        // so the value is stored through setTime.
        int time = (timeHHKV != null ? NumberConert.parseInt(timeHHKV.getValue()) : 0) * 60 + (timeMMKV != null ? NumberConert.parseInt(timeMMKV.getValue()) : 0);
        // Replaces the previous value on every refresh, so time always reflects the latest pair of
        // attributes.
        setTime(time);
    }

    /**
     * 控制板状态
     */
    private void syncCycleState(){
        // Reads the device's "cyclePhase" attribute as a decimal string and keeps the matching
        // WASH_STAGE constant in cyclePhase.
        UpDeviceAttribute cyclePhaseKV = getAttrByName("cyclePhase");
        // Null when the attribute is absent; TextUtils.isEmpty treats null and "" alike in the
        // next check.
        String cyclePhaseStr = cyclePhaseKV!=null?cyclePhaseKV.getValue():null;
        // A missing or empty phase is read as "0", that is WASH_STAGE_0. That blocks
        // execRuningMode, so no run or pause command is sent while the phase is unknown.
        if (TextUtils.isEmpty(cyclePhaseStr)) {
            // Forcing "0" here also keeps the string switch below from receiving null.
            cyclePhaseStr = "0";
        }
        // Logged after defaulting, so an absent attribute appears as 0 in the log.
        Log.d(TAG,"cyclePhase:" + cyclePhaseStr);
        // Exact string match: "7" gives WASH_STAGE_7, but "07", " 7" or "21" match no case and
        // leave cyclePhase unchanged, null if never set.
        switch (cyclePhaseStr) {
            case "0":
                cyclePhase = CyclePhaseState.WASH_STAGE_0;
                break;
            case "1":
                cyclePhase = CyclePhaseState.WASH_STAGE_1;
                break;
            case "2":
                cyclePhase = CyclePhaseState.WASH_STAGE_2;
                break;
            case "3":
                cyclePhase = CyclePhaseState.WASH_STAGE_3;
                break;
            case "4":
                cyclePhase = CyclePhaseState.WASH_STAGE_4;
                break;
            case "5":
                cyclePhase = CyclePhaseState.WASH_STAGE_5;
                break;
            case "6":
                cyclePhase = CyclePhaseState.WASH_STAGE_6;
                break;
            case "7":
                cyclePhase = CyclePhaseState.WASH_STAGE_7;
                break;
            case "8":
                cyclePhase = CyclePhaseState.WASH_STAGE_8;
                break;
            case "9":
                cyclePhase = CyclePhaseState.WASH_STAGE_9;
                break;
            case "10":
                cyclePhase = CyclePhaseState.WASH_STAGE_10;
                break;
            case "11":
                cyclePhase = CyclePhaseState.WASH_STAGE_11;
                break;
            case "12":
                cyclePhase = CyclePhaseState.WASH_STAGE_12;
                break;
            case "13":
                cyclePhase = CyclePhaseState.WASH_STAGE_13;
                break;
            case "14":
                cyclePhase = CyclePhaseState.WASH_STAGE_14;
                break;
            case "15":
                cyclePhase = CyclePhaseState.WASH_STAGE_15;
                break;
            case "16":
                cyclePhase = CyclePhaseState.WASH_STAGE_16;
                break;
            case "17":
                cyclePhase = CyclePhaseState.WASH_STAGE_17;
                break;
            case "18":
                cyclePhase = CyclePhaseState.WASH_STAGE_18;
                break;
            case "19":
                cyclePhase = CyclePhaseState.WASH_STAGE_19;
                break;
            case "20":
                cyclePhase = CyclePhaseState.WASH_STAGE_20;
        }
    }

    /**
     * 同步洗护调节
     */
    private void syncLaundryPro() {
        // Maps the "laundryCycle" attribute, a decimal string from "0" to "50", onto the
        // LaundryCycle constant with the same number. It follows the same pattern as
        // syncCycleState.
        UpDeviceAttribute laundryCycleStrKV = getAttrByName("laundryCycle");
        // Null when the device reports no such attribute; the empty check below covers that case.
        String laundryCycleStr = laundryCycleStrKV != null ? laundryCycleStrKV.getValue() : null;
        // Logged before the default is applied, so the log can show null even though the field
        // then becomes LAUNDRY_CYCLE_0.
        Log.d(TAG,"laundryCycle:" + laundryCycleStr);
        // A missing or empty value becomes "0", which also keeps the switch from receiving null.
        if (TextUtils.isEmpty(laundryCycleStr)) {
            laundryCycleStr = "0";
        }
        // Exact text match as in syncCycleState: "12" gives LAUNDRY_CYCLE_12, while "51" or "012"
        // match nothing and keep the previous laundryCycle.
        switch (laundryCycleStr) {
            case "0":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_0;
                break;
            case "1":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_1;
                break;
            case "2":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_2;
                break;
            case "3":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_3;
                break;
            case "4":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_4;
                break;
            case "5":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_5;
                break;
            case "6":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_6;
                break;
            case "7":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_7;
                break;
            case "8":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_8;
                break;
            case "9":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_9;
                break;
            case "10":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_10;
                break;
            case "11":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_11;
                break;
            case "12":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_12;
                break;
            case "13":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_13;
                break;
            case "14":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_14;
                break;
            case "15":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_15;
                break;
            case "16":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_16;
                break;
            case "17":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_17;
                break;
            case "18":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_18;
                break;
            case "19":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_19;
                break;
            case "20":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_20;
                break;
            case "21":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_21;
                break;
            case "22":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_22;
                break;
            case "23":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_23;
                break;
            case "24":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_24;
                break;
            case "25":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_25;
                break;
            case "26":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_26;
                break;
            case "27":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_27;
                break;
            case "28":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_28;
                break;
            case "29":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_29;
                break;
            case "30":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_30;
                break;
            case "31":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_31;
                break;
            case "32":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_32;
                break;
            case "33":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_33;
                break;
            case "34":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_34;
                break;
            case "35":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_35;
                break;
            case "36":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_36;
                break;
            case "37":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_37;
                break;
            case "38":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_38;
                break;
            case "39":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_39;
                break;
            case "40":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_40;
                break;
            case "41":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_41;
                break;
            case "42":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_42;
                break;
            case "43":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_43;
                break;
            case "44":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_44;
                break;
            case "45":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_45;
                break;
            case "46":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_46;
                break;
            case "47":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_47;
                break;
            case "48":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_48;
                break;
            case "49":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_49;
                break;
            case "50":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_50;
                break;
        }
    }

    /**
     * Toggles power by sending the negation of the cached isPower. With child lock off the command
     * always goes out. With child lock on it goes out only if the machine is on, so turning off is
     * allowed but turning on is not. When skipped, the method returns without touching the
     * callback, so callers waiting on it get no reply.
     */
    public void execPower(UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Example: isChildLock true and isPower false gives true && true for the negation, so the
        // condition is false and nothing is sent. isChildLock true and isPower true sends false.
        if (!isChildLock || isPower) {
            // Sends the toggled value computed from isPower at call time; isPower only changes
            // after the device reports back and a refresh runs.
            setAttr(new UpDeviceAttribute("onOffStatus", !isPower), callback);
        }
    }

    /**
     * Sends run or pause based on the cached isRuning, unless the cached phase is standby. Unlike
     * execPower and execStop it does not consult the child lock. A skipped call never invokes the
     * callback.
     */
    public void execRuningMode(UpDeviceCallback<UpAttrAlarmResult> callback) {
        //待机状态不允许操作
        if (CyclePhaseState.WASH_STAGE_0.equals(cyclePhase)) {
            // Returning here means the callback is not called while the phase is WASH_STAGE_0,
            // including the case where syncCycleState defaulted a missing phase to "0".
            return;
        }
        // Codes are the reverse of syncRunningMode: running sends "2", anything else sends "1".
        // Example: isRuning true sends "2", and after the device reports "2" the next call sends
        // "1".
        setAttr(new UpDeviceAttribute("runningMode", isRuning ? "2" : "1"), callback);
    }

    /**
     * Only converts a constant back to its numeric code string; it sends nothing, so callers pass
     * the result to the device themselves. Passing null throws NullPointerException from the enum
     * switch.
     */
    public String execLaundry(LaundryCycle laundryCycle) {
        // Stays empty for any constant without a case, so callers should treat "" as no code
        // available.
        String laundryCycleStr = "";
        // Only 0–18, 20–23, 26, 28, 29, 31, 32 and 36 have cases. For example LAUNDRY_CYCLE_19,
        // LAUNDRY_CYCLE_30 or LAUNDRY_CYCLE_44 produce "".
        switch (laundryCycle) {
            case LAUNDRY_CYCLE_0:
                laundryCycleStr = "0";
                break;
            case LAUNDRY_CYCLE_1:
                laundryCycleStr = "1";
                break;
            case LAUNDRY_CYCLE_2:
                laundryCycleStr = "2";
                break;
            case LAUNDRY_CYCLE_3:
                laundryCycleStr = "3";
                break;
            case LAUNDRY_CYCLE_4:
                laundryCycleStr = "4";
                break;
            case LAUNDRY_CYCLE_5:
                laundryCycleStr = "5";
                break;
            case LAUNDRY_CYCLE_6:
                laundryCycleStr = "6";
                break;
            case LAUNDRY_CYCLE_7:
                laundryCycleStr = "7";
                break;
            case LAUNDRY_CYCLE_8:
                laundryCycleStr = "8";
                break;
            case LAUNDRY_CYCLE_9:
                laundryCycleStr = "9";
                break;
            case LAUNDRY_CYCLE_10:
                laundryCycleStr = "10";
                break;
            case LAUNDRY_CYCLE_11:
                laundryCycleStr = "11";
                break;
            case LAUNDRY_CYCLE_12:
                laundryCycleStr = "12";
                break;
            case LAUNDRY_CYCLE_13:
                laundryCycleStr = "13";
                break;
            case LAUNDRY_CYCLE_14:
                laundryCycleStr = "14";
                break;
            case LAUNDRY_CYCLE_15:
                laundryCycleStr = "15";
                break;
            case LAUNDRY_CYCLE_16:
                laundryCycleStr = "16";
                break;
            case LAUNDRY_CYCLE_17:
                laundryCycleStr = "17";
                break;
            case LAUNDRY_CYCLE_18:
                laundryCycleStr = "18";
                break;
            case LAUNDRY_CYCLE_20:
                laundryCycleStr = "20";
                break;
            case LAUNDRY_CYCLE_21:
                laundryCycleStr = "21";
                break;
            case LAUNDRY_CYCLE_22:
                laundryCycleStr = "22";
                break;
            case LAUNDRY_CYCLE_23:
                laundryCycleStr = "23";
                break;
            case LAUNDRY_CYCLE_26:
                laundryCycleStr = "26";
                break;
            case LAUNDRY_CYCLE_28:
                laundryCycleStr = "28";
                break;
            case LAUNDRY_CYCLE_29:
                laundryCycleStr = "29";
                break;
            case LAUNDRY_CYCLE_31:
                laundryCycleStr = "31";
                break;
            case LAUNDRY_CYCLE_32:
                laundryCycleStr = "32";
                break;
            case LAUNDRY_CYCLE_36:
                laundryCycleStr = "36";
                break;
        }
        // Returns the decimal code, the same text that syncLaundryPro accepts for that constant,
        // for example LAUNDRY_CYCLE_31 gives "31".
        return laundryCycleStr;
    }

    /**
     * Asks the device to return to standby by writing "returnStandby" as true. This is blocked
     * whenever the cached child lock is on, and then the callback is never called.
     */
    public void execStop(UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Uses isChildLock from the last refresh, so a lock just set on the machine is only
        // honoured after its change notification has been processed.
        if (!isChildLock) {
            // The value is always true; this method never sends false for "returnStandby".
            setAttr(new UpDeviceAttribute("returnStandby", true), callback);
        }
    }

    /**
     * True when at least one entry from getLogicAlarmList has a name other than "alarmCancel". An
     * empty list, or one holding only cancel entries, gives false. The list is dereferenced
     * directly, so this relies on getLogicAlarmList returning a list rather than null.
     */
    public boolean isAlarm() {
        // Read fresh on each call rather than cached, so device status reflects the base class's
        // list at refresh time.
        List<UpDeviceAlarm> alarms = getLogicAlarmList();
        // With an empty list the loop is skipped and the method falls through to false.
        if (!alarms.isEmpty()) {
            for (UpDeviceAlarm upDeviceAlarm : alarms) {
                // Example: names [alarmCancel] give false, while [alarmCancel, anything else] give
                // true on the second entry. TextUtils.equals also tolerates a null name, counting
                // it as a real alarm.
                if (!TextUtils.equals("alarmCancel", upDeviceAlarm.name())) {
                    return true;
                }
            }
        }
        // Reached when every entry was a cancel entry or the list was empty.
        return false;
    }

    /**
     * Value from the last refresh; false before the first notification or when "onOffStatus" is
     * missing or not "true".
     */
    public boolean isPower() {
        return isPower;
    }

    /**
     * Changes the value execPower toggles from, but the next refresh replaces it with the
     * attribute value.
     */
    public void setPower(boolean power) {
        this.isPower = power;
    }

    /**
     * True only after a runningMode of "1"; execRuningMode sends the opposite code.
     */
    public boolean isRuning() {
        return isRuning;
    }

    /**
     * Setting this by hand changes which code execRuningMode sends next, until syncRunningMode
     * overwrites it.
     */
    public void setRuning(boolean runing) {
        this.isRuning = runing;
    }

    /**
     * The lock flag the commands check; distinct from isChildLockStatus.
     */
    public boolean isChildLock() {
        return isChildLock;
    }

    /**
     * Affects execPower and execStop immediately, and is overwritten from "childLockStatus" on the
     * next refresh.
     */
    public void setChildLock(boolean childLock) {
        this.isChildLock = childLock;
    }

    /**
     * Total remaining minutes, for example 85 for one hour 25 minutes; split it back with division
     * and remainder by 60 to show hours and minutes.
     */
    public int getTime() {
        return time;
    }

    /**
     * Called by syncRemainTime on every refresh, so a value set from outside lasts only until the
     * next notification.
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Returns a field the refresh never writes; use isPower for the power state read from the
     * device.
     */
    public boolean isOnOffStatus() {
        return onOffStatus;
    }

    public void setOnOffStatus(boolean onOffStatus) {
        this.onOffStatus = onOffStatus;
    }

    /**
     * Raw running-mode text stored by setRunningMode; syncRunningMode writes isRuning instead.
     */
    public String getRunningMode() {
        return runningMode;
    }

    public void setRunningMode(String runningMode) {
        this.runningMode = runningMode;
    }

    public boolean isBeepStatus() {
        return beepStatus;
    }

    public void setBeepStatus(boolean beepStatus) {
        this.beepStatus = beepStatus;
    }

    public boolean isLoosenStatus() {
        return loosenStatus;
    }

    public void setLoosenStatus(boolean loosenStatus) {
        this.loosenStatus = loosenStatus;
    }

    public String getWashTemp() {
        return washTemp;
    }

    public void setWashTemp(String washTemp) {
        this.washTemp = washTemp;
    }

    public String getMainWashTime() {
        return mainWashTime;
    }

    public void setMainWashTime(String mainWashTime) {
        this.mainWashTime = mainWashTime;
    }

    public String getRinseTimes() {
        return rinseTimes;
    }

    public void setRinseTimes(String rinseTimes) {
        this.rinseTimes = rinseTimes;
    }

    public String getSpinSpeed() {
        return spinSpeed;
    }

    public void setSpinSpeed(String spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public String getStandbyTime() {
        return standbyTime;
    }

    public void setStandbyTime(String standbyTime) {
        this.standbyTime = standbyTime;
    }

    public boolean isResnStatus() {
        return resnStatus;
    }

    public void setResnStatus(boolean resnStatus) {
        this.resnStatus = resnStatus;
    }

    public boolean isChildLockStatus() {
        return childLockStatus;
    }

    public void setChildLockStatus(boolean childLockStatus) {
        this.childLockStatus = childLockStatus;
    }

    public boolean isHighWaterLevelStatus() {
        return highWaterLevelStatus;
    }

    public void setHighWaterLevelStatus(boolean highWaterLevelStatus) {
        this.highWaterLevelStatus = highWaterLevelStatus;
    }

    public String getResnTime() {
        return resnTime;
    }

    public void setResnTime(String resnTime) {
        this.resnTime = resnTime;
    }

    /**
     * May be null before the first recognised "cyclePhase" value; callers comparing with equals
     * should call it on a constant, as execRuningMode does.
     */
    public CyclePhaseState getCyclePhase() {
        return cyclePhase;
    }

    /**
     * Replacing the phase changes execRuningMode's standby gate until syncCycleState next matches
     * a code.
     */
    public void setCyclePhase(CyclePhaseState cyclePhase) {
        this.cyclePhase = cyclePhase;
    }

    public boolean isForceDelete() {
        return forceDelete;
    }

    public void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }

    public boolean isStandbyTimeExtended() {
        return standbyTimeExtended;
    }

    public void setStandbyTimeExtended(boolean standbyTimeExtended) {
        this.standbyTimeExtended = standbyTimeExtended;
    }

    public boolean isDoorLockStatus() {
        return doorLockStatus;
    }

    public void setDoorLockStatus(boolean doorLockStatus) {
        this.doorLockStatus = doorLockStatus;
    }

    public boolean isDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(boolean doorStatus) {
        this.doorStatus = doorStatus;
    }

    /**
     * Not filled from the device; syncRemainTime reads the "remainingTimeHH" attribute directly
     * into time.
     */
    public String getRemainingTimeHH() {
        return remainingTimeHH;
    }

    public void setRemainingTimeHH(String remainingTimeHH) {
        this.remainingTimeHH = remainingTimeHH;
    }

    /**
     * Likewise unused by syncRemainTime, which takes minutes straight from the attribute.
     */
    public String getRemainingTimeMM() {
        return remainingTimeMM;
    }

    public void setRemainingTimeMM(String remainingTimeMM) {
        this.remainingTimeMM = remainingTimeMM;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public String getCurrentWashCycle() {
        return currentWashCycle;
    }

    public void setCurrentWashCycle(String currentWashCycle) {
        this.currentWashCycle = currentWashCycle;
    }

    public String getTotalWashCycle() {
        return totalWashCycle;
    }

    public void setTotalWashCycle(String totalWashCycle) {
        this.totalWashCycle = totalWashCycle;
    }

    public String getCurrentWaterUsed() {
        return currentWaterUsed;
    }

    public void setCurrentWaterUsed(String currentWaterUsed) {
        this.currentWaterUsed = currentWaterUsed;
    }

    public String getTotalWaterUsed() {
        return totalWaterUsed;
    }

    public void setTotalWaterUsed(String totalWaterUsed) {
        this.totalWaterUsed = totalWaterUsed;
    }

    public String getCurrentElectricityUsed() {
        return currentElectricityUsed;
    }

    public void setCurrentElectricityUsed(String currentElectricityUsed) {
        this.currentElectricityUsed = currentElectricityUsed;
    }

    public String getTotalElectricityUsed() {
        return totalElectricityUsed;
    }

    public void setTotalElectricityUsed(String totalElectricityUsed) {
        this.totalElectricityUsed = totalElectricityUsed;
    }

    public String getRemainingRinseTimes() {
        return remainingRinseTimes;
    }

    public void setRemainingRinseTimes(String remainingRinseTimes) {
        this.remainingRinseTimes = remainingRinseTimes;
    }

    public String getRemainingStandbyTime() {
        return remainingStandbyTime;
    }

    public void setRemainingStandbyTime(String remainingStandbyTime) {
        this.remainingStandbyTime = remainingStandbyTime;
    }

    public boolean isDryStatus() {
        return dryStatus;
    }

    public void setDryStatus(boolean dryStatus) {
        this.dryStatus = dryStatus;
    }

    /**
     * Null until syncLaundryPro sees a code from "0" to "50"; after that it keeps the last
     * recognised cycle.
     */
    public LaundryCycle getLaundryCycle() {
        return laundryCycle;
    }

    /**
     * A value stored here lasts until the next refresh that carries a recognised "laundryCycle"
     * code.
     */
    public void setLaundryCycle(LaundryCycle laundryCycle) {
        this.laundryCycle = laundryCycle;
    }

    public DryMode getDryMode() {
        return dryMode;
    }

    public void setDryMode(DryMode dryMode) {
        this.dryMode = dryMode;
    }

    public DownloadCycleX getDownloadCycleX() {
        return downloadCycleX;
    }

    public void setDownloadCycleX(DownloadCycleX downloadCycleX) {
        this.downloadCycleX = downloadCycleX;
    }

    public boolean isIntelligenceStatus() {
        return intelligenceStatus;
    }

    public void setIntelligenceStatus(boolean intelligenceStatus) {
        this.intelligenceStatus = intelligenceStatus;
    }

    public boolean isVoiceStatus() {
        return voiceStatus;
    }

    public void setVoiceStatus(boolean voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public boolean isStrongStatus() {
        return strongStatus;
    }

    public void setStrongStatus(boolean strongStatus) {
        this.strongStatus = strongStatus;
    }

    public boolean isAutoDisinfectantStatus() {
        return autoDisinfectantStatus;
    }

    public void setAutoDisinfectantStatus(boolean autoDisinfectantStatus) {
        this.autoDisinfectantStatus = autoDisinfectantStatus;
    }

    public boolean isAutoDetergentStatus() {
        return autoDetergentStatus;
    }

    public void setAutoDetergentStatus(boolean autoDetergentStatus) {
        this.autoDetergentStatus = autoDetergentStatus;
    }

    public boolean isAutoSoftenerStatus() {
        return autoSoftenerStatus;
    }

    public void setAutoSoftenerStatus(boolean autoSoftenerStatus) {
        this.autoSoftenerStatus = autoSoftenerStatus;
    }

    public boolean isPurifiedWashStatus() {
        return purifiedWashStatus;
    }

    public void setPurifiedWashStatus(boolean purifiedWashStatus) {
        this.purifiedWashStatus = purifiedWashStatus;
    }

    public boolean isShoesAnionStatus() {
        return shoesAnionStatus;
    }

    public void setShoesAnionStatus(boolean shoesAnionStatus) {
        this.shoesAnionStatus = shoesAnionStatus;
    }

    public boolean isClothesAnionStatus() {
        return clothesAnionStatus;
    }

    public void setClothesAnionStatus(boolean clothesAnionStatus) {
        this.clothesAnionStatus = clothesAnionStatus;
    }

    public boolean isSocksAnionStatus() {
        return socksAnionStatus;
    }

    public void setSocksAnionStatus(boolean socksAnionStatus) {
        this.socksAnionStatus = socksAnionStatus;
    }

    public boolean isToyAnionStatus() {
        return toyAnionStatus;
    }

    public void setToyAnionStatus(boolean toyAnionStatus) {
        this.toyAnionStatus = toyAnionStatus;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public DirtyLevel getDirtyLevel() {
        return dirtyLevel;
    }

    public void setDirtyLevel(DirtyLevel dirtyLevel) {
        this.dirtyLevel = dirtyLevel;
    }

    public boolean isPermanentPressStatus() {
        return permanentPressStatus;
    }

    public void setPermanentPressStatus(boolean permanentPressStatus) {
        this.permanentPressStatus = permanentPressStatus;
    }

    public boolean isEnergySavingStatus() {
        return energySavingStatus;
    }

    public void setEnergySavingStatus(boolean energySavingStatus) {
        this.energySavingStatus = energySavingStatus;
    }

    public boolean isSpeedUpStatus() {
        return speedUpStatus;
    }

    public void setSpeedUpStatus(boolean speedUpStatus) {
        this.speedUpStatus = speedUpStatus;
    }

    public boolean isSoakWashStatus() {
        return soakWashStatus;
    }

    public void setSoakWashStatus(boolean soakWashStatus) {
        this.soakWashStatus = soakWashStatus;
    }

    public boolean isNightWashStatus() {
        return nightWashStatus;
    }

    public void setNightWashStatus(boolean nightWashStatus) {
        this.nightWashStatus = nightWashStatus;
    }

    public boolean isCreaseResistSoakStatus() {
        return creaseResistSoakStatus;
    }

    public void setCreaseResistSoakStatus(boolean creaseResistSoakStatus) {
        this.creaseResistSoakStatus = creaseResistSoakStatus;
    }

    public StainType getStainType() {
        return stainType;
    }

    public void setStainType(StainType stainType) {
        this.stainType = stainType;
    }

    public String getDetergentWeight() {
        return detergentWeight;
    }

    public void setDetergentWeight(String detergentWeight) {
        this.detergentWeight = detergentWeight;
    }

    public String getSoftenerWeight() {
        return softenerWeight;
    }

    public void setSoftenerWeight(String softenerWeight) {
        this.softenerWeight = softenerWeight;
    }

    public String getInWaterSpeed() {
        return inWaterSpeed;
    }

    public void setInWaterSpeed(String inWaterSpeed) {
        this.inWaterSpeed = inWaterSpeed;
    }

    public String getInWaterRotateTime() {
        return inWaterRotateTime;
    }

    public void setInWaterRotateTime(String inWaterRotateTime) {
        this.inWaterRotateTime = inWaterRotateTime;
    }

    public String getInWaterStopTime() {
        return inWaterStopTime;
    }

    public void setInWaterStopTime(String inWaterStopTime) {
        this.inWaterStopTime = inWaterStopTime;
    }

    public String getMainWashWaterLevel() {
        return mainWashWaterLevel;
    }

    public void setMainWashWaterLevel(String mainWashWaterLevel) {
        this.mainWashWaterLevel = mainWashWaterLevel;
    }

    public SoakPrewashSelection getSoakPrewashSelection() {
        return soakPrewashSelection;
    }

    public void setSoakPrewashSelection(SoakPrewashSelection soakPrewashSelection) {
        this.soakPrewashSelection = soakPrewashSelection;
    }

    public String getSoakPrewashTime() {
        return soakPrewashTime;
    }

    public void setSoakPrewashTime(String soakPrewashTime) {
        this.soakPrewashTime = soakPrewashTime;
    }

    public String getSoakPrewashSpeed() {
        return soakPrewashSpeed;
    }

    public void setSoakPrewashSpeed(String soakPrewashSpeed) {
        this.soakPrewashSpeed = soakPrewashSpeed;
    }

    public String getSoakPrewashRotateTime() {
        return soakPrewashRotateTime;
    }

    public void setSoakPrewashRotateTime(String soakPrewashRotateTime) {
        this.soakPrewashRotateTime = soakPrewashRotateTime;
    }

    public String getSoakPrewashStopTime() {
        return soakPrewashStopTime;
    }

    public void setSoakPrewashStopTime(String soakPrewashStopTime) {
        this.soakPrewashStopTime = soakPrewashStopTime;
    }

    public String getSoakPrewashTemperature() {
        return soakPrewashTemperature;
    }

    public void setSoakPrewashTemperature(String soakPrewashTemperature) {
        this.soakPrewashTemperature = soakPrewashTemperature;
    }

    public String getHeatingSpeed() {
        return heatingSpeed;
    }

    public void setHeatingSpeed(String heatingSpeed) {
        this.heatingSpeed = heatingSpeed;
    }

    public String getHeatingRotateTime() {
        return heatingRotateTime;
    }

    public void setHeatingRotateTime(String heatingRotateTime) {
        this.heatingRotateTime = heatingRotateTime;
    }

    public String getHeatingStopTime() {
        return heatingStopTime;
    }

    public void setHeatingStopTime(String heatingStopTime) {
        this.heatingStopTime = heatingStopTime;
    }

    public String getMainWashSpeed() {
        return mainWashSpeed;
    }

    public void setMainWashSpeed(String mainWashSpeed) {
        this.mainWashSpeed = mainWashSpeed;
    }

    public String getMainWashRotateTime() {
        return mainWashRotateTime;
    }

    public void setMainWashRotateTime(String mainWashRotateTime) {
        this.mainWashRotateTime = mainWashRotateTime;
    }

    public String getMainWashStopTime() {
        return mainWashStopTime;
    }

    public void setMainWashStopTime(String mainWashStopTime) {
        this.mainWashStopTime = mainWashStopTime;
    }

    public boolean isConstantTempStatus() {
        return constantTempStatus;
    }

    public void setConstantTempStatus(boolean constantTempStatus) {
        this.constantTempStatus = constantTempStatus;
    }

    public String getRinseTime() {
        return rinseTime;
    }

    public void setRinseTime(String rinseTime) {
        this.rinseTime = rinseTime;
    }

    public String getRinseSpeed() {
        return rinseSpeed;
    }

    public void setRinseSpeed(String rinseSpeed) {
        this.rinseSpeed = rinseSpeed;
    }

    public String getRinseRotateTime() {
        return rinseRotateTime;
    }

    public void setRinseRotateTime(String rinseRotateTime) {
        this.rinseRotateTime = rinseRotateTime;
    }

    public String getRinseStopTime() {
        return rinseStopTime;
    }

    public void setRinseStopTime(String rinseStopTime) {
        this.rinseStopTime = rinseStopTime;
    }

    public String getSpinTime() {
        return spinTime;
    }

    public void setSpinTime(String spinTime) {
        this.spinTime = spinTime;
    }

    public boolean isRemoteCtrValid() {
        return remoteCtrValid;
    }

    public void setRemoteCtrValid(boolean remoteCtrValid) {
        this.remoteCtrValid = remoteCtrValid;
    }

    public boolean isLaundryCycleStatus() {
        return laundryCycleStatus;
    }

    public void setLaundryCycleStatus(boolean laundryCycleStatus) {
        this.laundryCycleStatus = laundryCycleStatus;
    }

    public String getWashSpeed() {
        return washSpeed;
    }

    public void setWashSpeed(String washSpeed) {
        this.washSpeed = washSpeed;
    }

    public String getActualWeight() {
        return actualWeight;
    }

    public void setActualWeight(String actualWeight) {
        this.actualWeight = actualWeight;
    }

    public String getWashRotateTime() {
        return washRotateTime;
    }

    public void setWashRotateTime(String washRotateTime) {
        this.washRotateTime = washRotateTime;
    }

    public String getWashStopTime() {
        return washStopTime;
    }

    public void setWashStopTime(String washStopTime) {
        this.washStopTime = washStopTime;
    }

    public String getWashWaterLevel() {
        return washWaterLevel;
    }

    public void setWashWaterLevel(String washWaterLevel) {
        this.washWaterLevel = washWaterLevel;
    }

    /**
     * Plain text, not a DetergentType constant; convert between them explicitly if both are used.
     */
    public String getDetergentType() {
        return detergentType;
    }

    public void setDetergentType(String detergentType) {
        this.detergentType = detergentType;
    }

    /**
     * Returns only what setAlarm stored; use isAlarm for the state derived from the device's alarm
     * list.
     */
    public Alarm getAlarm() {
        return alarm;
    }

    /**
     * Does not affect device status, which updateCustomAttribute derives from isAlarm instead.
     */
    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }
}
