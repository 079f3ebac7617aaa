package com.galdarix.uhome.uplus.device.devices.wifi.robot;

/**
 * Attribute names and their string values for the T320S. Values are compared as exact strings, so
 * "01" does not match "1".
 */
public interface SweepingRobotT320SCommand {

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //<editor-fold desc="function">
    String FUNC_WORK_STATE = "setWorkState";//工作状态  数据格式   1 开始，2暂停  3回充
    String FUNC_MODE = "mode";//模式  数据格式  1：标准，2：沿边，3：立体 4：自动规划
    String FUNC_DIRECTION = "direction";//方向 1前进 2 后退 3 左转 4 右转 5 停止
    /**
     * Codes run from "1" to "10". Any other value is read as sleep.
     */
    String FUNC_STATE = "state";//状态 数据格式   1：休眠，2：待命，3：工作中，4：工作结束，5：安全回充，6：充电中，7：充满，8：电量低，9：故障 10：人工充电
    String FUNC_TIME = "time";//时间 数据格式：18:45
    String FUNC_WEEK = "week";//星期 数据格式  1：周一，2：周二，3：周三 4：周四，5：周五，6：周六，7：周日
    //</editor-fold>

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //<editor-fold desc="work state">
    String WORK_STATE_START = "1";
    /**
     * Also the fallback when the work state attribute is missing or empty.
     */
    String WORK_STATE_PAUSE = "2";
    String WORK_STATE_CHARGE = "3";
    //</editor-fold>

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //<editor-fold desc="mode">
    String MODE_RANDOM = "1";
    /**
     * MODE_RANDOM is the fallback for a missing or unknown mode.
     */
    String MODE_ALONG_EDGE = "2";
    String MODE_SPIRAL = "3";
    String MODE_PLANNING = "4";
    //</editor-fold>

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //<editor-fold desc="direction">
    String DIRECTION_FORWARD = "1";
    String DIRECTION_BACKWARD = "2";
    String DIRECTION_LEFTWARD = "3";
    String DIRECTION_RIGHTWARD = "4";
    String DIRECTION_STOP = "5";
    //</editor-fold>

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //<editor-fold desc="state">
    String STATE_SLEEP = "1";//休眠
    String STATE_STANDBY = "2";//待命
    String STATE_WORKING = "3";//工作中
    String STATE_FINISHED = "4";//工作结束
    String STATE_GOTO_CHARGE = "5";//安全返回基座充电
    String STATE_CHARGING = "6";//充电中
    String STATE_CHARGED = "7";//充满
    String STATE_LOW_POWER = "8";//电量低
    String STATE_FAULT = "9";//故障
    String STATE_CABLE_CHARGING = "10";//人工充电
    //</editor-fold>

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //<editor-fold desc="week">
    String MONDAY = "1";
    String TUESDAY = "2";
    String WEDNESDAY = "3";
    String THURSDAY = "4";
    String FRIDAY = "5";
    String SATURDAY = "6";
    String SUNDAY = "7";
    //</editor-fold>

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //<editor-fold desc="alarm">
    String ALARM_NONE = "noErr";
    //</editor-fold>
}
