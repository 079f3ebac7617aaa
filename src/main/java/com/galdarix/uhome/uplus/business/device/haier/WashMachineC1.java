/*
 * Keeps a local, typed picture of one washing machine built from the named string attributes
 * exposed by the UpLogicDevice base class, and turns user actions into attribute writes sent back
 * through it. The constructor subscribes an internal change callback, so every device change or
 * alarm event re-runs updateCustomAttribute. That method rebuilds, in order, the device status,
 * power and child-lock flags, remaining minutes, run/pause flag, cycle phase and laundry cycle
 * from the current attribute values. The exec methods read those cached values to decide what to
 * send, so their results are only as fresh as the last refresh. The nested enums map the device's
 * numeric codes onto named constants.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.business.device.command.WashingMachineC1Command;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the logic-device base class for attribute access and writes, and implements the C1
 * washing-machine command interface; most fields below are plain holders filled only through their
 * setters, while a few are rebuilt on every refresh.
 */
public class WashMachineC1 extends UpLogicDevice implements WashingMachineC1Command {

    /**
     * Log tag for the debug lines in the sync methods; it evaluates to the class's simple name,
     * "WashMachineC1".
     */
    private static final String TAG = WashMachineC1.class.getSimpleName();

    /**
     * Derived from the device's "onOffStatus" attribute on each refresh, not from the onOffStatus
     * field below; execPower toggles against this value.
     */
    private boolean isPower;
    /**
     * Derived from the "runningMode" attribute by syncRunningMode; execRuningMode sends "2" when
     * this is true and "1" when false.
     */
    private boolean isRuning;
    /**
     * Derived from the "childLockStatus" attribute on each refresh; execPower and execStop read it
     * to decide whether to send anything at all.
     */
    private boolean isChildLock;
    /**
     * Remaining time in whole minutes, computed as hours × 60 + minutes by syncRemainTime; stays 0
     * until the first refresh.
     */
    private int time;

    /**
     * Not written by updateCustomAttribute, which stores the "onOffStatus" attribute in isPower
     * instead; only setOnOffStatus changes it.
     */
    private boolean onOffStatus;// 设备开机/关机状态
    /**
     * Held as the raw code string; syncRunningMode maps the same attribute into the isRuning
     * boolean and leaves this field alone.
     */
    private String runningMode;// 启动暂停  1：启动;  2：暂停;
    private boolean beepStatus;// 提示音状态
    private boolean loosenStatus;// 松开/加强状态
    private String washTemp;// 洗涤温度
    private String mainWashTime;// 主洗时间
    private String rinseTimes;// 漂洗次数
    private String spinSpeed;// 脱水转速
    private String standbyTime;// 预约时间
    private boolean resnStatus;// 断电续洗开关状态
    /**
     * Separate from isChildLock, which is what the refresh writes and the commands check; this one
     * changes only through its setter.
     */
    private boolean childLockStatus;// 儿童锁开关状态
    private boolean highWaterLevelStatus;// 高水位开关状态
    private String resnTime;// 断电续洗时间
    /**
     * Null until syncCycleState first runs; execRuningMode compares it to WASH_STAGE_0, and a null
     * value makes that check false, so the run/pause branch is taken.
     */
    private CyclePhaseState cyclePhase;//运行状态
    private boolean forceDelete;// 删除程序
    private boolean standbyTimeExtended;// 预约时间延长
    private boolean doorLockStatus;// 门锁状态
    private boolean doorStatus;// 门状态
    /**
     * The refresh reads the attribute of the same name but folds it into time instead of storing
     * the string here.
     */
    private String remainingTimeHH;// 剩余时间（小时）
    private String remainingTimeMM;// 剩余时间（分钟）
    private Message message;// 信息
    private String currentWashCycle;// 本次洗衣周期用时
    private String totalWashCycle;// 累计洗衣周期用时
    private String currentWaterUsed;// 本次用水量
    private String totalWaterUsed;// 累计用水量
    private String currentElectricityUsed;// 本次用电量
    private String totalElectricityUsed;// 累计用电量
    private String remainingRinseTimes;// 剩余漂洗次数
    private String remainingStandbyTime;// 剩余待机时间
    private boolean dryStatus;// 是否带烘干
    /**
     * Rebuilt by syncLaundryPro from the "laundryCycle" attribute; null until the first refresh.
     */
    private LaundryCycle laundryCycle;// 洗净模式
    private DryMode dryMode;// 烘干模式
    private DownloadCycleX downloadCycleX;// 洗净模式(非手动)
    private boolean intelligenceStatus;// 智能模式开关状态
    private boolean voiceStatus;// 语音播报开关状态
    private boolean strongStatus;// 强力开关状态
    private boolean autoDisinfectantStatus;// 自动投消毒液
    private boolean autoDetergentStatus;// 自动投洗衣液
    private boolean autoSoftenerStatus;// 自动投柔顺剂
    private boolean purifiedWashStatus;// 除菌洗
    private boolean shoesAnionStatus;// 鞋袜负离子
    private boolean clothesAnionStatus;// 洗衣负离子
    private boolean socksAnionStatus;// 袜类洗负离子
    private boolean toyAnionStatus;// 玩具负离子
    private String weight;// 实重
    private DirtyLevel dirtyLevel; // 污垢等级
    private boolean permanentPressStatus;// 免洗衣服
    private boolean energySavingStatus;// 节能洗衣
    private boolean speedUpStatus;// 快速洗衣开关状态
    private boolean soakWashStatus;// 轻柔洗衣
    private boolean nightWashStatus;// 夜间洗衣
    private boolean creaseResistSoakStatus;// 防皱浸泡
    private StainType stainType;//衣物类型
    private String detergentWeight;// 洗涤剂称重数值
    private String softenerWeight;// 柔顺剂称重数值
    private String inWaterSpeed;// 进水转速
    private String inWaterRotateTime;// 进水转时间
    private String inWaterStopTime;// 进水停时间
    private String mainWashWaterLevel;// 主洗水位
    private SoakPrewashSelection soakPrewashSelection;// 附加程序选择
    private String soakPrewashTime;// 浸泡预洗时间
    private String soakPrewashSpeed;// 浸泡预洗转速
    private String soakPrewashRotateTime;// 浸泡预洗转时间
    private String soakPrewashStopTime;// 浸泡预洗停时间
    private String soakPrewashTemperature;// 浸泡预洗温度
    private String heatingSpeed;// 加热转速
    private String heatingRotateTime;// 加热转时间
    private String heatingStopTime;// 加热停时间
    private String mainWashSpeed;// 主洗转速
    private String mainWashRotateTime;// 主洗转时间
    private String mainWashStopTime;// 主洗停时间
    private boolean constantTempStatus;// 恒温开关
    private String rinseTime;// 每次漂洗时间
    private String rinseSpeed;// 漂洗转速
    private String rinseRotateTime;// 漂洗转时间
    private String rinseStopTime;// 漂洗停时间
    private String spinTime;// 脱水时间
    private boolean remoteCtrValid;// 远程控制有效
    private boolean laundryCycleStatus;// 洗涤周期是否改变
    private String washSpeed; // 主洗转速
    private String actualWeight;// 实重
    private String washRotateTime;// 主洗转时间
    private String washStopTime;// 主洗停时间
    private String washWaterLevel;// 主洗水位
    private String detergentType;// 洗衣液类型
    /**
     * Typed alarm code reached only through getAlarm and setAlarm; isAlarm works from the base
     * class's alarm list and does not consult this field.
     */
    private Alarm alarm;
    /**
     * Two detergent kinds; the detergentType field itself is kept as a String, not as this enum.
     */
    public enum DetergentType {// 洗衣液类型
        DETERGENT_TYPE_1, DETERGENT_TYPE_2
    }

    /**
     * Three selection codes, 0 through 2, each constant's suffix matching its code.
     */
    public enum SoakPrewashSelection {// 附加程序选择
        SOAK_PREWASH_SELECTION_0, SOAK_PREWASH_SELECTION_1, SOAK_PREWASH_SELECTION_2
    }

    /**
     * Stain kinds 0 through 26; the suffix of each constant is its numeric code.
     */
    public enum StainType {// 衣物类型
        STAIN_TYPE_0, STAIN_TYPE_1, STAIN_TYPE_2, STAIN_TYPE_3, STAIN_TYPE_4, STAIN_TYPE_5, STAIN_TYPE_6, STAIN_TYPE_7, STAIN_TYPE_8, STAIN_TYPE_9, STAIN_TYPE_10, STAIN_TYPE_11, STAIN_TYPE_12, STAIN_TYPE_13, STAIN_TYPE_14, STAIN_TYPE_15, STAIN_TYPE_16, STAIN_TYPE_17, STAIN_TYPE_18, STAIN_TYPE_19, STAIN_TYPE_20, STAIN_TYPE_21, STAIN_TYPE_22, STAIN_TYPE_23, STAIN_TYPE_24, STAIN_TYPE_25, STAIN_TYPE_26
    }

    /**
     * Five dirt levels, codes 0 through 4.
     */
    public enum DirtyLevel {// 污垢等级
        DIRTY_LEVEL_0, DIRTY_LEVEL_1, DIRTY_LEVEL_2, DIRTY_LEVEL_3, DIRTY_LEVEL_4
    }

    /**
     * Three codes, 0 through 2, for the non-manual wash mode.
     */
    public enum DownloadCycleX {// 洗净模式(非手动)
        DOWNLOAD_CYCLE_X_0, DOWNLOAD_CYCLE_X_1, DOWNLOAD_CYCLE_X_2
    }

    /**
     * Eleven drying modes, codes 0 through 10.
     */
    public enum DryMode {// 烘干模式
        DRY_MODE_0, DRY_MODE_1, DRY_MODE_2, DRY_MODE_3, DRY_MODE_4, DRY_MODE_5, DRY_MODE_6, DRY_MODE_7, DRY_MODE_8, DRY_MODE_9, DRY_MODE_10
    }

    /**
     * Fifty-one cycle codes, 0 through 50; syncLaundryPro maps all of them in from device strings,
     * but execLaundry maps only a subset back out.
     */
    public enum LaundryCycle {// 洗衣周期
        LAUNDRY_CYCLE_0, LAUNDRY_CYCLE_1, LAUNDRY_CYCLE_2, LAUNDRY_CYCLE_3, LAUNDRY_CYCLE_4, LAUNDRY_CYCLE_5, LAUNDRY_CYCLE_6, LAUNDRY_CYCLE_7, LAUNDRY_CYCLE_8, LAUNDRY_CYCLE_9, LAUNDRY_CYCLE_10, LAUNDRY_CYCLE_11, LAUNDRY_CYCLE_12, LAUNDRY_CYCLE_13, LAUNDRY_CYCLE_14, LAUNDRY_CYCLE_15, LAUNDRY_CYCLE_16, LAUNDRY_CYCLE_17, LAUNDRY_CYCLE_18, LAUNDRY_CYCLE_19, LAUNDRY_CYCLE_20, LAUNDRY_CYCLE_21, LAUNDRY_CYCLE_22, LAUNDRY_CYCLE_23, LAUNDRY_CYCLE_24, LAUNDRY_CYCLE_25, LAUNDRY_CYCLE_26, LAUNDRY_CYCLE_27, LAUNDRY_CYCLE_28, LAUNDRY_CYCLE_29, LAUNDRY_CYCLE_30, LAUNDRY_CYCLE_31, LAUNDRY_CYCLE_32, LAUNDRY_CYCLE_33, LAUNDRY_CYCLE_34, LAUNDRY_CYCLE_35, LAUNDRY_CYCLE_36, LAUNDRY_CYCLE_37, LAUNDRY_CYCLE_38, LAUNDRY_CYCLE_39, LAUNDRY_CYCLE_40, LAUNDRY_CYCLE_41, LAUNDRY_CYCLE_42, LAUNDRY_CYCLE_43, LAUNDRY_CYCLE_44, LAUNDRY_CYCLE_45, LAUNDRY_CYCLE_46, LAUNDRY_CYCLE_47, LAUNDRY_CYCLE_48, LAUNDRY_CYCLE_49, LAUNDRY_CYCLE_50
    }

    /**
     * Named alarm codes with their meanings in the constant docs; isAlarm tests the device alarm
     * name "alarmCancel" as a string and does not use ALARM_CANCEL.
     */
    public enum Alarm {// 告警码
        /**
         * 清除故障
         */
        ALARM_CANCEL,
        /**
         * 风机故障
         */
        ALARM_FAN_ERR,
        /**
         * 水加热故障
         */
        ALARM_WATER_HEATING_ERR,
        /**
         * 电机霍尔故障
         */
        ALARM_HALL_ERR,
        /**
         * 电机速度故障
         */
        ALARM_RPM_ERR,
        /**
         * 电机电源过压
         */
        ALARM_VOLTAGE_HIGH,
        /**
         * 电机电源欠压
         */
        ALARM_VOLTAGE_LOW,
        /**
         * DD电机母线NTC故障
         */
        ALARM_DD_MOTOR_NTC_ERR,
        /**
         * 电机定子温度过高
         */
        ALARM_MOTOR_STATOR_HIGH_TEMP_PROTECTION,
        /**
         * 电流采样故障
         */
        ALARM_CURRENT_SENSING_CIRCUIT_ERR,
        /**
         * 电机过流故障
         */
        ALARM_OVER_CURRENT,
        /**
         * 电机模块故障
         */
        ALARM_IPM_ERR,
        /**
         * 缺相故障
         */
        ALARM_PHASE_BREAK_PROTECTION,
        /**
         * 位置检测故障
         */
        ALARM_LAUNCH_FAILED,
        /**
         * 电机通信故障
         */
        ALARM_NO_POWER_ON_SIGNAL,
        /**
         * 继电器状态检测故障
         */
        ALARM_HEATER_RELAY_ERR,
        /**
         * 水加热故障
         */
        ALARM_HEATER_ERR,
        /**
         * 温度传感器故障
         */
        ALARM_TEMP_SENSOR_ERR,
        /**
         * 风机/环境温度传感器故障
         */
        ALARM_IN_AIR_SENSOR_ERR,
        /**
         * 烘干温度传感器故障
         */
        ALARM_CONDENSER_SENSOR_ERR,
        /**
         * 开门泄气故障
         */
        ALARM_DOOR_LOCK_FAIL,
        /**
         * 关门泄气故障
         */
        ALARM_DOOR_UNLOCK_FAIL,
        /**
         * 功能板子通信故障
         */
        ALARM_FC_BOARD_COMM_ERR,
        /**
         * 驱动板通信故障
         */
        ALARM_DRIVER_COMM_ERR,
        /**
         * 显示板通信故障
         */
        ALARM_DISPLAY_BOARD_COMM_ERR,
        /**
         * 主电源继电器触点粘连
         */
        ALARM_MAIN_RELAY_ADHESION,
        /**
         * 水位传感器校准失败
         */
        ALARM_WATER_LEVEL_SENSOR_ERR,
        /**
         * 进水故障
         */
        ALARM_IN_WATER_ERR,
        /**
         * 排水故障
         */
        ALARM_DRAIN_ERR,
        /**
         * 水位过高
         */
        ALARM_WATER_OVER_HIGH,
        /**
         * 干衣桶排水故障
         */
        ALARM_DRY_WATER_LEVEL,
        /**
         * 烘干衣桶加热故障
         */
        ALARM_DRY_HEATING,
        /**
         * 水位过低
         */
        ALARM_WATER_OVER_LOW,
        /**
         * 进水排水异常
         */
        ALARM_WATER_LEVEL,
        /**
         * 脱水故障
         */
        ALARM_SPIN_UNBALANCE,
        /**
         * 称重故障/称重区间异常
         */
        ALARM_WEIGHT_ERR,
        /**
         * 烘干过重故障
         */
        ALARM_DRY_OVER_WEIGHT,
        /**
         * 主板EEPROM 故障
         */
        ALARM_MAIN_EEPROM_ERR,
        /**
         * H故障
         */
        ALARM_H,
        /**
         * 洗涤完成
         */
        ALARM_WASH_FINISH,
        /**
         * 烘干驱动通信故障
         */
        ALARM_DRY_DRIVER_COMM_ERR,
        /**
         * 漏水故障
         */
        ALARM_WATER_LEAKAGE,
        /**
         * 浓度低/剩下的水量偏低警告
         */
        ALARM_PURIFICATION_REDUCTION_WARNINT,
        /**
         * 消液桶故障/水量不足故障
         */
        ALARM_PURIFICATION_REDUCTION,
        /**
         * 消液桶驱动板故障
         */
        ALARM_PURIFICATION_DRIVER_COMM_ERR,
        /**
         * MU故障
         */
        ALARM_MU_COMM_ERR,
        /**
         * 总线模块故障
         */
        ALARM_BUS_COMM_ERR,
        /**
         * 无刷泵故障
         */
        ALARM_WP_COMM_ERR,
        /**
         * 电机离合器故障
         */
        ALARM_CLUTCH_MOTOR_ERR
    }

    /**
     * Nineteen message codes, 0 through 18.
     */
    public enum Message {// 信息

        MESSAGE_0, MESSAGE_1, MESSAGE_2, MESSAGE_3, MESSAGE_4, MESSAGE_5, MESSAGE_6, MESSAGE_7, MESSAGE_8, MESSAGE_9, MESSAGE_10, MESSAGE_11, MESSAGE_12, MESSAGE_13, MESSAGE_14, MESSAGE_15, MESSAGE_16, MESSAGE_17, MESSAGE_18
    }

    /**
     * Cycle phase codes 0 through 20, each constant's suffix matching the "cyclePhase" attribute
     * value that syncCycleState maps to it; several codes share one display text.
     */
    public enum CyclePhaseState {// 洗衣状态

        WASH_STAGE_0, // 待机
        WASH_STAGE_1, // 称重
        WASH_STAGE_2, // 称重
        WASH_STAGE_3, // 洗涤中
        WASH_STAGE_4, // 洗涤中
        WASH_STAGE_5, // 洗涤中
        WASH_STAGE_6, // 洗涤中
        WASH_STAGE_7, // 洗涤中
        WASH_STAGE_8, // 漂洗中
        WASH_STAGE_9, // 漂洗中
        WASH_STAGE_10, // 漂洗中
        WASH_STAGE_11, // 脱水中
        WASH_STAGE_12, // 烘干
        WASH_STAGE_13, // 烘干
        WASH_STAGE_14, // 洗涤结束
        WASH_STAGE_15, // 预约进行中
        WASH_STAGE_16, // 抖散中
        WASH_STAGE_17, // 烘干
        WASH_STAGE_18, // 烘干
        WASH_STAGE_19, // 抖散中
        WASH_STAGE_20;// 抖散中

        @Override
        public String toString() {
            String state;
            // Groups phases by label: 1–2 weighing, 3–7 washing, 8–10 rinsing, 11 spinning, 12,
            // 13, 17 and 18 drying, 14 finished, 15 scheduled, 16, 19 and 20 loosening, and 0 on
            // its own as standby.
            switch (this) {
                case WASH_STAGE_0:
                    state = "待机";
                    break;
                case WASH_STAGE_1:
                case WASH_STAGE_2:
                    state = "称重";
                    break;
                case WASH_STAGE_3:
                case WASH_STAGE_4:
                case WASH_STAGE_5:
                case WASH_STAGE_6:
                case WASH_STAGE_7:
                    state = "洗涤中";
                    break;
                case WASH_STAGE_8:
                case WASH_STAGE_9:
                case WASH_STAGE_10:
                    state = "漂洗中";
                    break;
                case WASH_STAGE_11:
                    state = "脱水中";
                    break;
                // Codes 17 and 18 sit after the finished and scheduled codes numerically but still
                // print the drying label, so ordering by ordinal does not follow the printed stage
                // order.
                case WASH_STAGE_12:
                case WASH_STAGE_13:
                case WASH_STAGE_17:
                case WASH_STAGE_18:
                    state = "烘干中";
                    break;
                case WASH_STAGE_14:
                    state = "洗涤结束";
                    break;
                case WASH_STAGE_15:
                    state = "预约进行中";
                    break;
                case WASH_STAGE_16:
                case WASH_STAGE_19:
                case WASH_STAGE_20:
                    state = "抖散中";
                    break;

                default:
                    state = "待机中";
            }
            return state;
        }
    }

    /**
     * 属性接口
     */
    UpDeviceChangeCallback selfChangeCallback = new UpDeviceChangeCallback() {
        // Runs on each alarm event from the device layer; the device argument is ignored and the
        // whole cached state is rebuilt from this object's own attributes.
        @Override
        public void onDeviceAlarm(UpLegacyDevice upDevice) {
            //属性改变
            updateCustomAttribute();
        }

        // Same full rebuild as the alarm handler, so any attribute change refreshes status, flags,
        // time, phase and cycle together.
        @Override
        public void onDeviceChange(UpLegacyDevice upDevice) {
            //属性改变
            updateCustomAttribute();
        }
    };

    /**
     * 构造函数
     *
     * @param deviceBase 设备
     */
    public WashMachineC1(UpCloudDevice deviceBase) {
        // The base class must be set up first because the subscription and every attribute lookup
        // after it go through it.
        super(deviceBase);
        // The callback field is already initialized at this point, since instance field
        // initializers run right after the super call and before the rest of the constructor body.
        subscribeDeviceChange(selfChangeCallback); //属性改变回调
        // Turns on the base class's engine debug flag for every instance created this way.
        setEngineDebug(true); //测试输出日志开关
    }

    /**
     * 更新自定义属性
     */
    public void updateCustomAttribute() {
        //在线&&报警 -> 改变设备状态
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            // Connection is checked before alarms, so a device that is not READY shows OFFLINE
            // even while its alarm list still holds active alarms.
            setDeviceStatus(UpDeviceStatus.OFFLINE); //离线
        }  else if (isAlarm()) {
            // A connected device with any alarm other than "alarmCancel" is marked as faulty; see
            // isAlarm for how the list is scanned.
            setDeviceStatus(UpDeviceStatus.ALARM); //故障
        }  else {
            // Any connected device without active alarms is marked RUNNING, whether it is powered
            // on or off.
            setDeviceStatus(UpDeviceStatus.RUNNING); //启动
        }

        //开关状态
        UpDeviceAttribute upPowerAttribute = getAttrByName("onOffStatus");
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing
        // attribute, null value or any other text gives false, so power defaults to off.
        setPower(upPowerAttribute != null ? Boolean.parseBoolean(upPowerAttribute.getValue()) : false);

        //儿童锁状态
        UpDeviceAttribute upChildLockAttribute = getAttrByName("childLockStatus");
        // Parsed the same way as power; this refresh must run before execPower or execStop for
        // their child-lock check to see the device's current value.
        setChildLock(upChildLockAttribute != null ? Boolean.parseBoolean(upChildLockAttribute.getValue()) : false);

        //剩余时间
        syncRemainTime();
        //启停
        syncRunningMode();
        //洗净进度
        syncCycleState();
        // 读取洗衣周期模式
        syncLaundryPro();

    }

    /**
     * 设置运行模式
     */
    private void syncRunningMode() {
        // Reads the raw code; "1" means start and "2" means pause, as the attribute's handling
        // below shows.
        UpDeviceAttribute runMode = getAttrByName("runningMode");
        // A missing attribute is treated as not running, through the else branch at the end.
        if (runMode != null) {
            Log.d(TAG, "KEY_RUNNING_MODE:" + runMode.getValue());
            // Switching on a String compares with equals, so the code must match exactly, e.g.
            // "01" is not "1".
            switch (runMode.getValue()) {
                case "1":
                    //启动
                    setRuning(true);
                    break;
                case "2":
                    //暂停
                    setRuning(false);
                    break;
                // Any code other than "1" or "2" leaves isRuning at whatever the previous refresh
                // set, rather than resetting it.
                default:
                    break;

            }
        } else {
            // Without the attribute the flag is forced to false, so execRuningMode's next toggle
            // will send "1".
            setRuning(false);
        }
    }

    /**
     * 设置剩余时间
     */
    private void syncRemainTime() {
        // Hours and minutes arrive as two separate string attributes and are combined into one
        // minute count.
        UpDeviceAttribute remainTimeHH = getAttrByName("remainingTimeHH");
        UpDeviceAttribute remainTimeMM = getAttrByName("remainingTimeMM");

        // A missing attribute counts as 0 for its part, so with only minutes present, e.g. "40",
        // the result is 40.
        int hh = remainTimeHH != null ? NumberConert.parseInt(remainTimeHH.getValue()) : 0;
        int mm = remainTimeMM != null ? NumberConert.parseInt(remainTimeMM.getValue()) : 0;
        //剩余时间
        int time = hh * 60 + mm;
        // Worked example: hours "1" and minutes "25" give 1 × 60 + 25 = 85 stored in time; the
        // local variable shadows the field, so the setter is what updates the instance.
        setTime(time);
    }

    /**
     * 洗净进度
     */
    private void syncCycleState() {
        // Reads the phase code string that is mapped one-to-one onto CyclePhaseState below.
        UpDeviceAttribute cycleAttribute = getAttrByName("cyclePhase");
        String cycle = cycleAttribute != null ? cycleAttribute.getValue() : null;
        // Both a missing attribute and an empty value fall back to "0", so the phase becomes
        // WASH_STAGE_0 (standby), which in turn sends execRuningMode into its cycle-selection
        // branch.
        if (TextUtils.isEmpty(cycle)) {
            cycle = "0";
        }
        Log.d(TAG, "cyclePhase:" + cycle);
        // Each code "0" to "20" selects the constant with the same suffix, e.g. "11" selects
        // WASH_STAGE_11, whose label is "脱水中".
        switch (cycle) {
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
                break;
            // A code outside "0"–"20", e.g. "21", keeps the phase from the previous refresh, or
            // null if none has been set yet.
            default:
                break;
        }
    }

    /**
     * 洗衣周期模式
     */
    private void syncLaundryPro() {
        // Reads the laundry cycle code string that is mapped onto LaundryCycle below.
        UpDeviceAttribute laundryAttribute = getAttrByName("laundryCycle");
        String laundry = laundryAttribute != null ? laundryAttribute.getValue() : null;

        // Logged before the empty check, so a missing attribute shows as "null" in the log even
        // though it is then treated as "0".
        Log.d(TAG, "laundryCycle:" + laundry);
        // Missing or empty values fall back to cycle 0, so laundryCycle is never left null once
        // this runs with no attribute present.
        if (TextUtils.isEmpty(laundry)) {
            laundry = "0";
        }
        // Codes "0" to "50" each pick the constant with the same suffix, e.g. "36" gives
        // LAUNDRY_CYCLE_36.
        switch (laundry) {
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
            // Any code beyond "50" or in another format keeps the previous cycle value.
            default:
                break;
        }
    }

    /**
     * 开关机切换（儿童锁且关机时不开机）
     */
    public void execPower(UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Only the lock-plus-off combination is blocked: a locked machine that is on can still be
        // switched off, but a locked machine that is off cannot be switched on, and in that case
        // the callback is not called by this method.
        if (isChildLock && !isPower())
            return;
        //对象, 属性名称, 属性值
        UpAttribute upAttribute = new UpDeviceAttribute("onOffStatus", !isPower);
        // The write and its outcome go through the base class with the caller's callback; the
        // cached isPower is not changed here and is updated only by a later refresh.
        setAttr(upAttribute, callback);
    }

    /**
     * 启动暂停 (1启动 2暂停)
     */
    public void execRuningMode(LaundryCycle laundryPro, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // 待机时通过组命令设置洗衣模式
        if (CyclePhaseState.WASH_STAGE_0.equals(cyclePhase)) {
            // In standby the start action becomes a group write that selects the cycle; this list
            // holds the attributes sent together in that group.
            List<UpAttribute> alllist = new ArrayList<>();
            // 洗衣模式
            String laundryCycle = execLaundry(laundryPro);
            // The cycle is sent as its numeric code string from execLaundry, e.g. LAUNDRY_CYCLE_8
            // becomes "8", under the "laundryCycle" name, and the list is then sent as group
            // "000001" with the caller's callback.
            UpAttribute UpAttributeCycle = new UpDeviceAttribute("laundryCycle", laundryCycle);
            alllist.add(UpAttributeCycle);
            // 洗衣模式属性统一设置接口
            setGroupAttrList("000001", alllist, callback);
        } else {
            // Outside standby the laundryPro argument is ignored and the action only toggles run
            // and pause.
            String runningMode = "1";
            // Running sends "2" (pause) and anything else sends "1" (start), so the decision rests
            // on the cached isRuning from the last refresh.
            if (isRuning)
                runningMode = "2";

            //对象, 属性名称, 属性值
            UpAttribute upAttribute = new UpDeviceAttribute("runningMode", runningMode);
            // As with power, the cached isRuning is not changed here; the next refresh after the
            // device reports back updates it.
            setAttr(upAttribute, callback);
        }

    }

    /**
     * 选择洗衣模式
     */
    public String execLaundry(LaundryCycle laundry) {
        // Starting value returned for any cycle that has no case below.
        String value = "";
        // Switching on an enum throws NullPointerException when laundry is null, so callers must
        // pass a constant; execRuningMode passes its argument straight through.
        switch (laundry) {
            case LAUNDRY_CYCLE_0:
                value = "0";
                break;
            case LAUNDRY_CYCLE_1:
                value = "1";
                break;
            case LAUNDRY_CYCLE_2:
                value = "2";
                break;
            case LAUNDRY_CYCLE_3:
                value = "3";
                break;
            case LAUNDRY_CYCLE_4:
                value = "4";
                break;
            case LAUNDRY_CYCLE_5:
                value = "5";
                break;
            case LAUNDRY_CYCLE_6:
                value = "6";
                break;
            case LAUNDRY_CYCLE_7:
                value = "7";
                break;
            case LAUNDRY_CYCLE_8:
                value = "8";
                break;
            case LAUNDRY_CYCLE_9:
                value = "9";
                break;
            case LAUNDRY_CYCLE_10:
                value = "10";
                break;
            case LAUNDRY_CYCLE_11:
                value = "11";
                break;
            case LAUNDRY_CYCLE_12:
                value = "12";
                break;
            case LAUNDRY_CYCLE_13:
                value = "13";
                break;
            case LAUNDRY_CYCLE_14:
                value = "14";
                break;
            case LAUNDRY_CYCLE_15:
                value = "15";
                break;
            case LAUNDRY_CYCLE_16:
                value = "16";
                break;
            case LAUNDRY_CYCLE_17:
                value = "17";
                break;
            case LAUNDRY_CYCLE_18:
                value = "18";
                break;
            // LAUNDRY_CYCLE_19 has no case, so it goes to default along with the other unlisted
            // constants.
            case LAUNDRY_CYCLE_20:
                value = "20";
                break;
            case LAUNDRY_CYCLE_21:
                value = "21";
                break;
            case LAUNDRY_CYCLE_22:
                value = "22";
                break;
            case LAUNDRY_CYCLE_23:
                value = "23";
                break;
            case LAUNDRY_CYCLE_26:
                value = "26";
                break;
            case LAUNDRY_CYCLE_28:
                value = "28";
                break;
            case LAUNDRY_CYCLE_29:
                value = "29";
                break;
            case LAUNDRY_CYCLE_31:
                value = "31";
                break;
            case LAUNDRY_CYCLE_32:
                value = "32";
                break;
            case LAUNDRY_CYCLE_36:
                value = "36";
                break;
            // Unlisted constants, such as LAUNDRY_CYCLE_24 or LAUNDRY_CYCLE_50, keep the starting
            // value.
            default:
                break;
        }
        // For listed constants the result is the constant's numeric suffix as text, the reverse of
        // syncLaundryPro's mapping.
        return value;

    }

    /**
     * 停止（返回待机）
     */
    public void execStop(UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Unlike execPower, any child lock blocks this command whether the machine is on or off,
        // and the callback is not called here in that case.
        if (isChildLock)
            return;
        //对象, 属性名称, 属性值
        UpAttribute upAttribute = new UpDeviceAttribute("returnStandby", true);
        // Sends a true "returnStandby" flag rather than a running-mode code; the cached phase is
        // refreshed only when the device reports its new state.
        setAttr(upAttribute, callback);
    }

    /**
     * 是否异常状态（存在非清除故障的告警）
     */
    public boolean isAlarm() {
        // The alarm list comes from the base class and is rescanned on every call, so the result
        // reflects the device's current alarms rather than a cached flag.
        List<UpDeviceAlarm> alarmList = getLogicAlarmList();
        // No alarms at all means no fault.
        if (alarmList.isEmpty())
            return false;
        // Returns on the first alarm whose name is not "alarmCancel"; e.g. a list holding only
        // "alarmCancel" gives false, while "alarmCancel" followed by any other name gives true.
        for (UpDeviceAlarm alarm : alarmList) {
            // TextUtils.equals treats two nulls as equal and null against a string as unequal, so
            // an alarm with a null name counts as an active alarm.
            if (!TextUtils.equals("alarmCancel", alarm.name())) {
                return true;
            }
        }
        // Reached only when every alarm in the list is "alarmCancel".
        return false;
    }

    /**
     * Cached power state from the last refresh, not a live read from the device.
     */
    public boolean isPower() {
        return isPower;
    }

    /**
     * A value set here is overwritten by the next refresh, which rereads the "onOffStatus"
     * attribute.
     */
    public void setPower(boolean power) {
        isPower = power;
    }

    /**
     * Cached run flag; it keeps its old value when the device reports a code other than "1" or
     * "2".
     */
    public boolean isRuning() {
        return isRuning;
    }

    /**
     * Overwritten by syncRunningMode on the next refresh whenever the attribute is missing or
     * reads "1" or "2".
     */
    public void setRuning(boolean runing) {
        isRuning = runing;
    }

    /**
     * The flag execPower and execStop check; it is refreshed from the "childLockStatus" attribute.
     */
    public boolean isChildLock() {
        return isChildLock;
    }

    /**
     * A manual change here is lost at the next refresh, which reassigns the flag from the
     * attribute.
     */
    public void setChildLock(boolean childLock) {
        isChildLock = childLock;
    }

    /**
     * Total remaining minutes; e.g. 2 hours 5 minutes reads as 125.
     */
    public int getTime() {
        return time;
    }

    /**
     * Replaced on every refresh by the hours × 60 + minutes value.
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Returns the field held only through its setter, which can differ from isPower, the flag the
     * refresh actually updates.
     */
    public boolean isOnOffStatus() {
        return onOffStatus;
    }

    public void setOnOffStatus(boolean onOffStatus) {
        this.onOffStatus = onOffStatus;
    }

    /**
     * Raw code string kept apart from isRuning; the refresh does not fill it.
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

    /**
     * Can disagree with isChildLock, which the commands rely on, because the refresh writes only
     * isChildLock.
     */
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
     * Null before the first refresh; otherwise the phase mapped from the last recognized
     * "cyclePhase" code, and its toString gives the display label.
     */
    public CyclePhaseState getCyclePhase() {
        return cyclePhase;
    }

    /**
     * A value set here is replaced on the next refresh whenever the device reports a code from "0"
     * to "20", or reports none at all.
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
     * Not filled by the refresh, which combines the hour and minute attributes into time instead.
     */
    public String getRemainingTimeHH() {
        return remainingTimeHH;
    }

    public void setRemainingTimeHH(String remainingTimeHH) {
        this.remainingTimeHH = remainingTimeHH;
    }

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
     * Null before the first refresh; afterwards the cycle from the last recognized code,
     * defaulting to LAUNDRY_CYCLE_0 when the attribute is missing or empty.
     */
    public LaundryCycle getLaundryCycle() {
        return laundryCycle;
    }

    /**
     * Overwritten on the next refresh for any code from "0" to "50"; execRuningMode takes the
     * cycle to send from its argument, not from this field.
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

    public String getDetergentType() {
        return detergentType;
    }

    public void setDetergentType(String detergentType) {
        this.detergentType = detergentType;
    }

    /**
     * Returns the typed alarm set through setAlarm; the device status decision uses isAlarm and
     * does not read this value.
     */
    public Alarm getAlarm() {
        return alarm;
    }

    /**
     * Stores the value as given; no refresh or command in this class writes or reads it.
     */
    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

}
