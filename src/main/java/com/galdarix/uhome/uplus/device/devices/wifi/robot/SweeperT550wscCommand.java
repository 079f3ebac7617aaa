package com.galdarix.uhome.uplus.device.devices.wifi.robot;

/**
 * T550wsc的扫地机命令类
 */
public interface SweeperT550wscCommand {

    // 获取所有属性
    static final String GET_All_PROPERTY = "getAllProperty";
    // 获取所有故障
    static final String GET_ALL_ALARM = "getAllAlarm";

    //////////////////////////////////////////KEY/////////////////////////////////////////////

    //开关机
    static final String KEY_ON_OFF_STATUS = "PowerOnOff";
    //工作指令
    static final String KEY_WORK_COMMAD = "WorkCommad";
    //工作状态
    static final String KEY_WORK_STATE = "WorkState";
    //电池电量
    static final String KEY_ELECTRIC_VALUE = "Battery";
    //扫地方向
    static final String KEY_SWEEP_DIRECTION = "SweepDirection";
    //风机状态
    static final String KEY_FAN_STATE = "FanState";
    //工作模式
    static final String KEY_WORK_MODE = "WorkMode";

    //////////////////////////////////////////VALUE///////////////////////////////////////////////
    //闲暇清扫(随意走)
    static final int MODE_LEISURE = 1;
    //计划清扫
    static final int MODE_PLANNING = 2;
    //沿边清扫
    static final int MODE_ALONG_EDGE = 3;
    //定点清扫
    static final int MODE_FIXED_POINT = 4;
    //拖地做
    static final int MODE_MOP_FLOOR = 5;
    //换洗
    static final int MODE_CHANGE = 6;
    //手动
    static final int MODE_MANUAL = 7;
    //单次
    static final int MODE_SINGLE = 8;

    //////////////////////////////////////////报警status///////////////////////////////////////////////////
    // 解除报警
    static final String ALARM_CANCEL = "alarmCancel";
    //左前防跌落报警
    static final String ALARM_LEFTCLIFF = "LeftCliffAlarm";
    //右前防跌落报警
    static final String ALARM_RIGHTCLIFF = "RightCliffAlarm";
    //前下方防跌落报警
    static final String ALARM_FRONTCLIFF = "FrontCliffAlarm";
    //电池过热报警
    static final String ALARM_BATTERYOVERHEAT = "batteryOverHeatAlarm";
    //尘盒取出报警
    static final String ALARM_DUSTBOX = "DustBoxAlarm";
    //风机故障报警
    static final String ALARM_FANERROR = "fanErr";
    //电池电量不足报警
    static final String ALARM_LOWPOWER = "LowPowerAlarm";
    //左滚刷过载报警
    static final String ALARM_LEFTBRUSH = "LeftBrushAlarm";
    //右滚刷过载报警
    static final String ALARM_RIGHTBRUSH = "RightBrushAlarm";
    //轮子过载报警
    static final String ALARM_WHEELOVERLOAD ="WheelOverloadAlarm";
    //左防撞报警
    static final String ALARM_LEFTBUMP = "LeftBumpAlarm";
    //右防撞报警
    static final String ALARM_RIGHTBUMP = "RightBumpAlarm";
    //防跌落报警
    static final String ALARM_DROP = "DropAlarm";

}
