package com.galdarix.uhome.uplus.business.device.command;

/**
 * Keys here are named words, not coded strings. A value only has meaning with its key: "1" is a
 * finished bake under BakingSta but a pause under SysStata.
 */
public interface OvenOBT6008HGU1Command {

    String KEY_ON_OFF_STATUS = "onOffStatus";//开关机状态
    String KEY_SET_CHILDLOCK_ON = "ChildLock";//童锁上锁
    String KEY_SET_CHILDLOCK_OFF = "UnChildLock";//解锁
    String KEY_SET_LAMP_ON = "LampOn";//照明打开
    String KEY_SET_LAMP_OFF = "LampOff";//照明关闭
    String KEY_SET_PREHEAT_OFF = "PreHeatOff";//预加热设置
    String KEY_SET_BAKEPREHEAT = "BakePreHeat";//烘烤预热
    String KEY_SET_PRETIME = "PreTimeRes";//预时间重写
    String KEY_RUNNING_STATUS = "runningStatus";//工作状态
    /**
     * SysStata and runningStatus are separate keys, though both describe work state.
     */
    String KEY_WORK_STATUS = "SysStata";//工作状态 1：暂停 2：启动 3：完成
    String KEY_VALUE_START = "Start";//启动
    String KEY_VALUE_STOP = "Stop";//暂停
    /**
     * This is the same key string as KEY_SET_BAKMODE, so either constant sends the same setting.
     */
    String KEY_VALUE_BAKMODE = "SetBakMode";

    // Group Name
    String KEY_GROUP_PRE_HOT = "group_tempSetStart";//预热组指令 6
    String KEY_GROUP_CLEAN = "group_setPreTimeStart";//清洁模式
    String KEY_GROUP_START = "group_tempSetAndSetBakeTime";//启动与关闭

    //Set
    String KEY_SET_DELWORK = "DelWork";//删除工作
    String KEY_SET_BAKMODE = "SetBakMode";//新模式启动
    String KEY_SET_TEMP = "TempSet";//温度设定
    String KEY_SET_BAKETIME = "SetBakeTime";//设定烘烤时间
    String KEY_SET_PERTIME = "SetPreTime";//设定预时间
    String KEY_SET_CLOCKSYM = "clockSyn";//时钟同步
    String KEY_STATUS_AUXPREHEAT = "AuxPreHeat";//辅助加热标志
    String KEY_STATUS_BAKEOVER = "BakeOverSta";//烤箱错误值
    /**
     * "BakeMode" differs in case from "bakeMode" in OvenB60TSU1Command, and keys must match
     * exactly.
     */
    String KEY_STATUS_BACKMODE = "BakeMode";//烤箱模式状态
    String KEY_STATUS_STARTWORK = "StartWorkSta";//开始工作
    String KEY_STATUS_STOP = "StopSta";//停止工作
    String KEY_STATUS_DOORLOCK = "DoorLockSta";//锁门标志
    String KEY_STATUS_CLOSEDOOR = "CloseDoorSta";//关门标志
    String KEY_STATUS_HEAT = "HeatSta";//加热标志
    /**
     * The lamp uses 1 for on, while the child lock flag below uses 2 for locked and 1 for
     * unlocked. Do not assume one convention across flags.
     */
    String KEY_STATUS_LAMP = "LampSta";//照明标志 1：开灯，2：关灯
    String KEY_STATUS_CLEAN = "CleanSta";//清洁标志
    String KEY_STATUS_CLOCK = "ClockSta";//时钟标志
    String KEY_STATUS_CLEANOFFLOCK = "CleanOffLockSta";//清洁解锁标志
    String KEY_STATUS_CHILDLOCK = "ChildLockSta";//童锁标志，2：有童锁 1：无童锁
    String KEY_STATUS_SENSOR = "SenSor";//传感标志
    String KEY_STATUS_RESTIME = "SetPreResTimeSta";//REST时间状态
    String KEY_STATUS_SENSORTEMP = "RealTempSta";//实际温度
    String KEY_STATUS_TEMP = "SetTempSta";//当前温度设定值
    String KEY_STATUS_BAKING = "BakingSta";//烘烤状态 1：烧烤，2：加温，3：预热，4：待机，5：不吃菜，6：静止
    String KEY_STATUS_BAKETIME = "SetBakeTimeSta";//烘烤时间状态
    String KEY_RSV0 = "Rsv0";//空
    String KEY_RSV2 = "Rsv2";//空

    //Warning
    String ALARM_CANCEL = "alarmCancel";//解除报警
    String ALARM_SENSOR_HIGH = "HighAlarm";//超快速报警
    String ALARM_SENSOR_HIGH_TEMP30 = "HighSetTemp30";//快速过热
    String ALARM_COM_ERR = "ComErr";//网络错误
    String ALARM_SENSOR_ERR = "SensorErr";//感官错误

    //Value
    String VALUE_STATUS_BAKEOVER_1 = "1";//烧烤结束
    String VALUE_STATUS_BAKING_1 = "1";//烧烤结束
    String VALUE_STATUS_BAKING_2 = "2";//加温
    String VALUE_STATUS_BAKING_3 = "3";//正在加热
    String VALUE_STATUS_BAKING_4 = "4";//等待
    String VALUE_STATUS_BAKING_5 = "5";//无差
    String VALUE_STATUS_BAKING_6 = "6";//安静

    /**
     * Set and status mode codes share the values "1" to "14", so a mode read back compares
     * directly with the one sent.
     */
    String VALUE_SET_BAKEMODE_1 = "1";//等待模式
    String VALUE_SET_BAKEMODE_2 = "2";//快速天空
    String VALUE_SET_BAKEMODE_3 = "3";//铁板烧
    String VALUE_SET_BAKEMODE_4 = "4";//发酵
    String VALUE_SET_BAKEMODE_5 = "5";//上层空气循环
    String VALUE_SET_BAKEMODE_6 = "6";//下层空气循环
    String VALUE_SET_BAKEMODE_7 = "7";//上下热流
    String VALUE_SET_BAKEMODE_8 = "8";//上层加热
    String VALUE_SET_BAKEMODE_9 = "9";//高温消毒(喷浆+蒸汽)
    String VALUE_SET_BAKEMODE_10 = "10";//上下火热
    String VALUE_SET_BAKEMODE_11 = "11";//下层加热
    String VALUE_SET_BAKEMODE_12 = "12";//分娩
    String VALUE_SET_BAKEMODE_13 = "13";//肉汁烧烤
    String VALUE_SET_BAKEMODE_14 = "14";//解冻

    String VALUE_STATUS_BAKEMODE_1 = "1";//等待模式
    String VALUE_STATUS_BAKEMODE_2 = "2";//快速天空
    String VALUE_STATUS_BAKEMODE_3 = "3";//铁板烧
    String VALUE_STATUS_BAKEMODE_4 = "4";//发酵
    String VALUE_STATUS_BAKEMODE_5 = "5";//上层空气循环
    String VALUE_STATUS_BAKEMODE_6 = "6";//下层空气循环
    String VALUE_STATUS_BAKEMODE_7 = "7";//上下热流
    String VALUE_STATUS_BAKEMODE_8 = "8";//上层加热
    String VALUE_STATUS_BAKEMODE_9 = "9";//高温消毒(喷浆+蒸汽)
    String VALUE_STATUS_BAKEMODE_10 = "10";//上下火热
    String VALUE_STATUS_BAKEMODE_11 = "11";//下层加热
    String VALUE_STATUS_BAKEMODE_12 = "12";//分娩
    String VALUE_STATUS_BAKEMODE_13 = "13";//肉汁烧烤
    String VALUE_STATUS_BAKEMODE_14 = "14";//解冻


    /**
     * Fault codes for BakeOverSta continue here from VALUE_STATUS_BAKEOVER_1 above, which marks a
     * finished bake.
     */
    String VALUE_STATUS_BAKEOVER_2 = "2";//加热故障
    String VALUE_STATUS_BAKEOVER_3 = "3";//无法返回(RST电路)
    String VALUE_STATUS_BAKEOVER_4 = "4";//节水系统失败
    String VALUE_STATUS_BAKEOVER_5 = "5";//过载(MAIN电路)
    String VALUE_STATUS_BAKEOVER_6 = "6";//从站联络故障
    String VALUE_STATUS_BAKEOVER_7 = "7";//加热清洁故障
    String VALUE_STATUS_BAKEOVER_8 = "8";//错误感觉(MAIN电路)
    String VALUE_STATUS_BAKEOVER_9 = "9";//MAIN 内存故障
    String VALUE_STATUS_BAKEOVER_10 = "10";//过载(RST电路)
    String VALUE_STATUS_BAKEOVER_11 = "11";//错误感觉(RST电路)
    String VALUE_STATUS_BAKEOVER_12 = "12";//风扇故障(AIR电路)
    String VALUE_STATUS_BAKEOVER_13 = "13";//送风机风扇故障
    String VALUE_STATUS_BAKEOVER_14 = "14";//与分站电路A联络失败
    String VALUE_STATUS_BAKEOVER_15 = "15";//理赔故障

    /**
     * Here "1" is pause and "2" start, the reverse of RUNNING_STATUS in OvenB60TSU1Command.
     */
    String VALUE_WORK_STATUS_1 = "1";//暂停
    String VALUE_WORK_STATUS_2 = "2";//启动
    String VALUE_WORK_STATUS_3 = "3";//完成
}
