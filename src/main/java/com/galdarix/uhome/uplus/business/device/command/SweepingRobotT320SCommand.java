package com.galdarix.uhome.uplus.business.device.command;

/**
 * 工作状态和充电状态（workstate， chargestate）都用这个state替代。
 */

public interface SweepingRobotT320SCommand {
    /**
     * All values are decimal strings and must be compared with equals. Cable charging is the
     * two-character "10".
     */
    String FUNC_STATE = "state"; // 机器状态（workstate，chargestate）
    String FUNC_TIME = "time"; // 预约时间
    String FUNC_WEEK = "week"; // 预约星期
    String FUNC_MODE = "mode"; // 扫地机工作模式
    String FUNC_DIRECTION = "direction"; // 扫地机移动方向
    String FUNC_WORK_STATE = "setWorkState"; // 设置工作状态

    String STATE_SLEEP = "1"; // 休眠
    String STATE_STANDBY = "2"; // 待机
    String STATE_WORKING = "3"; // 工作中
    String STATE_FINISHED = "4"; // 工作完成
    String STATE_GOTO_CHARGE = "5"; // 前往充电
    String STATE_CHARGING = "6"; // 充电中
    String STATE_CHARGED = "7"; // 充电完成
    String STATE_LOW_POWER = "8"; // 低电量
    String STATE_FAULT = "9"; // 故障
    String STATE_CABLE_CHARGING = "10"; // 电池线充电中

    /**
     * These values go with FUNC_WORK_STATE, not FUNC_STATE: "1" is start here but sleep as a
     * state.
     */
    String WORK_STATE_START = "1"; // 开始
    String WORK_STATE_PAUSE = "2"; // 暂停
    String WORK_STATE_CHARGE = "3"; // 前往充电

    /**
     * Monday is 1 and Sunday is 7, unlike java.util.Calendar, where Sunday is 1.
     */
    String MONDAY = "1";
    String TUESDAY = "2";
    String WEDNESDAY = "3";
    String THURSDAY = "4";
    String FRIDAY = "5";
    String SATURDAY = "6";
    String SUNDAY = "7";

    String MODE_RANDOM = "1"; // 随机
    String MODE_ALONG_EDGE = "2"; // 沿边
    String MODE_SPIRAL = "3"; // 螺旋
    String MODE_PLANNING = "4"; // 规划

    String ALARM_NONE = "noErr"; // 无报警

    // 此5个指令暂用在远程控制扫地机移动
    String DIRECTION_FORWARD = "1"; // 向前
    String DIRECTION_BACKWARD = "2"; // 向后
    String DIRECTION_LEFTWARD = "3"; // 左转
    String DIRECTION_RIGHTWARD = "4"; // 右转
    String DIRECTION_STOP = "5"; // 停止运行
}
