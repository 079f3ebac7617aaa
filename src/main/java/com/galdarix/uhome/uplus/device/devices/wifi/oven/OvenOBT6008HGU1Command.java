/*
 * Holds the string constants shared with the oven class: alarm names, attribute keys read from
 * device reports, keys and group names for commands, and the value strings those attributes carry.
 * The oven class implements this interface, so it uses these constants unqualified, and its enums
 * take their wire values from here. Some keys are read in status updates (SysStata, SetBakMode,
 * StopSta and others), while others are written by commands (onOffStatus, BakeMode, TempSet,
 * runningStatus and the group names).
 */
package com.galdarix.uhome.uplus.device.devices.wifi.oven;

public interface OvenOBT6008HGU1Command {
    /**
     * isAlarm treats an alarm with this name as a cancellation rather than as an active alarm.
     */
    String ALARM_CANCEL = "alarmCancel";
    String ALARM_SENSOR_ERR = "SensorErr";
    String ALARM_SENSOR_HIGH = "HighAlarm";
    String ALARM_SENSOR_HIGH_TEMP30 = "HighSetTemp30";
    String ALARM_COM_ERR = "ComErr";

    /**
     * Read for the power state, where only VALUE_WORK_STATUS_1 counts as off.
     */
    String KEY_WORK_STATUS = "SysStata";

    /**
     * Read as the remaining-time string; a missing attribute is shown as "0".
     */
    String KEY_STATUS_RESTIME = "SetPreResTimeSta";
    /**
     * Read to pick the BakeMode enum; KEY_VALUE_BAKMODE holds the same string.
     */
    String KEY_SET_BAKMODE = "SetBakMode";
    String KEY_VALUE_BAKMODE = "SetBakMode";
    /**
     * Parsed with Boolean.parseBoolean to set the start flag.
     */
    String KEY_STATUS_STOP = "StopSta";
    String KEY_STATUS_BAKING = "BakingSta";
    String KEY_STATUS_STARTWORK = "StartWorkSta";
    /**
     * Any value other than exactly "false" reads as locked, as does a missing attribute.
     */
    String KEY_STATUS_CHILDLOCK = "ChildLockSta";

    String KEY_RSV0 = "Rsv0";
    String KEY_RSV2 = "Rsv2";


    //开机下发属性
    String KEY_ON_OFF_STATUS = "onOffStatus";
    //设置字段 开关预热
    String KEY_SET_PREHEAT_OFF = "PreHeatOff";
    //设置字段 开关延时保温
    String KEY_SET_PRETIME = "PreTimeRes";
    //设置字段 开关机运行状态
    String KEY_RUNNING_STATUS = "runningStatus";
    //分段集合下发        设置预热时间          运行  烤箱模式
    String KEY_GROUP_PRE_HOT = "group_tempSetStart";
    //分段集合下发     烤制温度          时间             运行   烤箱模式
    String KEY_GROUP_START = "group_tempSetAndSetBakeTime";
    /**
     * Group name for the self-clean start (mode 13); KEY_GROUP_PRE_HOT is used for mode 12 and
     * KEY_GROUP_START for every other mode.
     */
    String KEY_GROUP_CLEAN = "group_setPreTimeStart";
    //设置字段参数 开关机暂停
    String KEY_VALUE_START = "Start";
    String KEY_VALUE_STOP = "Stop";
    String KEY_STATUS_AUXPREHEAT = "AuxPreHeat";
    //设置字段 设置模式   取消晚间模式
    String KEY_SET_DELWORK = "DelWork";
    //设置字段 烤箱模式
    String KEY_STATUS_BACKMODE = "BakeMode";
    //设置字段 是否加热   是否已烤制完成
    String KEY_STATUS_HEAT = "HeatSta";
    String KEY_STATUS_BAKEOVER = "BakeOverSta";
    //设置字段 温度
    String KEY_SET_TEMP = "TempSet";
    String KEY_STATUS_TEMP = "SetTempSta";
    //设置字段 温度区域设置
    String KEY_STATUS_SENSORTEMP = "RealTempSta";
    //设置字段 烤制时间
    String KEY_SET_BAKETIME = "SetBakeTime";
    //设置字段 提前烤制时间
    String KEY_SET_BAKEPREHEAT = "BakePreHeat";
    String KEY_STATUS_BAKETIME = "SetBakeTimeSta";
    //设置字段 预热时间
    String KEY_SET_PERTIME = "SetPreTime";
    //设置字段 时钟同步
    String KEY_STATUS_CLOCK = "ClockSta";
    String KEY_SET_CLOCKSYM = "clockSyn";
    //设置字段 关闭靓灯
    String KEY_SET_LAMP_OFF = "LampOff";
    String KEY_STATUS_LAMP = "LampSta";
    //设置字段 开启亮灯
    String KEY_SET_LAMP_ON = "LampOn";
    //设置字段 开启童锁
    String KEY_SET_CHILDLOCK_ON = "ChildLock";
    String KEY_STATUS_DOORLOCK = "DoorLockSta";
    //设置字段 关闭童锁
    String KEY_SET_CHILDLOCK_OFF = "UnChildLock";
    //传感器状态请求
    String KEY_STATUS_SENSOR = "SenSor";
    //清洁模式离线标志位、关着门清洁、将关着门清洁结束提示放到APP端做
    String KEY_STATUS_CLEANOFFLOCK = "CleanOffLockSta";
    //清洁结束标志位
    String KEY_STATUS_CLEAN = "CleanSta";
    //关着门标志位
    String KEY_STATUS_CLOSEDOOR = "CloseDoorSta";

    /**
     * 烘烤模式
     * prot : 应用层的数据值   例如   "SetBakMode":"08"
     * app : app上显示的文字所对应的数据
     * VALUE_SET_BAKEMODE_ : 数据上传下发用拼接代码
     * VALUE_STATUS_BAKEMODE_ : 数据获取反馈用拼接代码
     * 由于app端语言文字而定，有新需求请自行仿制即可
     */
    String VALUE_SET_BAKEMODE_1 = "1";
    /**
     * Each SET and STATUS pair holds the same string, so the value sent for a mode matches the
     * value read back for it.
     */
    String VALUE_STATUS_BAKEMODE_1 = "1";
    String VALUE_SET_BAKEMODE_2 = "2";
    String VALUE_STATUS_BAKEMODE_2 = "2";
    String VALUE_SET_BAKEMODE_3 = "3";
    String VALUE_STATUS_BAKEMODE_3 = "3";
    String VALUE_SET_BAKEMODE_4 = "4";
    String VALUE_STATUS_BAKEMODE_4 = "4";
    String VALUE_SET_BAKEMODE_5 = "5";
    String VALUE_STATUS_BAKEMODE_5 = "5";
    String VALUE_SET_BAKEMODE_6 = "6";
    String VALUE_STATUS_BAKEMODE_6 = "6";
    String VALUE_SET_BAKEMODE_7 = "7";
    String VALUE_STATUS_BAKEMODE_7 = "7";
    String VALUE_SET_BAKEMODE_8 = "8";
    String VALUE_STATUS_BAKEMODE_8 = "8";
    String VALUE_SET_BAKEMODE_9 = "9";
    String VALUE_STATUS_BAKEMODE_9 = "9";
    //除菌烘干
    String VALUE_SET_BAKEMODE_10 = "10";
    String VALUE_STATUS_BAKEMODE_10 = "10";
    // 风干
    String VALUE_SET_BAKEMODE_11 = "11";
    String VALUE_STATUS_BAKEMODE_11 = "11";
    /// 预热
    String VALUE_SET_BAKEMODE_12 = "12";
    String VALUE_STATUS_BAKEMODE_12 = "12";
    /// 自清洁
    String VALUE_SET_BAKEMODE_13 = "13";
    String VALUE_STATUS_BAKEMODE_13 = "13";
    ///巴氏灭菌
    String VALUE_SET_BAKEMODE_14 = "14";
    /**
     * Mode 14 has no BakeMode constant and no branch in setBakeMode, so a reported "14" leaves the
     * previous mode in place.
     */
    String VALUE_STATUS_BAKEMODE_14 = "14";
    //开机控制
    String VALUE_WORK_STATUS_1 = "1";
    /**
     * The oven class compares SysStata only against "1", so "2" and "3" both read as power on.
     */
    String VALUE_WORK_STATUS_2 = "2";
    String VALUE_WORK_STATUS_3 = "3";

    /**
     * 是否加热
     * prot ：应用层数据值   例如  "HeatSta":"-1"
     */
    //未加热
    String VALUE_STATUS_BAKEOVER_1 = "1";
    //加热成功
    String VALUE_STATUS_BAKEOVER_2 = "2";
    //过冲保护
    String VALUE_STATUS_BAKEOVER_3 = "3";
    //提前降温
    String VALUE_STATUS_BAKEOVER_4 = "4";
    //正常降温
    String VALUE_STATUS_BAKEOVER_5 = "5";
    //传感器故障
    String VALUE_STATUS_BAKEOVER_6 = "6";
    //过热保护
    String VALUE_STATUS_BAKEOVER_7 = "7";
    //帝逗报警
    String VALUE_STATUS_BAKEOVER_8 = "8";
    //降温
    String VALUE_STATUS_BAKEOVER_9 = "9";
    //预热
    String VALUE_STATUS_BAKEOVER_10 = "10";
    //加热
    String VALUE_STATUS_BAKEOVER_11 = "11";
    //注水
    String VALUE_STATUS_BAKEOVER_12 = "12";
    //清洁
    String VALUE_STATUS_BAKEOVER_13 = "13";
    //风干
    String VALUE_STATUS_BAKEOVER_14 = "14";
    //巴氏灭菌
    String VALUE_STATUS_BAKEOVER_15 = "15";
    /**
     * 烘烤阶段（预热，加热，注水，清洁，风干，巴氏灭菌）
     */
    //预热
    String VALUE_STATUS_BAKING_1 = "1";
    //加热
    String VALUE_STATUS_BAKING_2 = "2";
    //注水
    String VALUE_STATUS_BAKING_3 = "3";
    //清洁
    String VALUE_STATUS_BAKING_4 = "4";
    //风干
    String VALUE_STATUS_BAKING_5 = "5";
    //巴氏灭菌
    String VALUE_STATUS_BAKING_6 = "6";

}
