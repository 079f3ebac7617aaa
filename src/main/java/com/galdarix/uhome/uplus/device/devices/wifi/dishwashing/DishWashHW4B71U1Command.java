/*
 * Attribute names and string codes that DishWashHW4B71U1 compares against incoming reports and
 * writes into commands. As interface fields they are implicitly public, static and final, and
 * implementing the interface lets the device class use them unqualified.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.dishwashing;

public interface DishWashHW4B71U1Command {
    /**
     * 主机状态
     */
    public final static String FUNC_MACHINE_STATE = "onOffStatus";
    /**
     * 运行状态
     */
    public static final String FUNC_RUNNING_MODE = "runningMode";//1为开始，2为暂停
    /**
     * 是否正在运行
     */
    public static final String FUNC_IS_RUNNING = "washProgStatus";//true为运行
    /**
     * 儿童锁
     */
    public static final String FUNC_CHILD_LOCK = "childLockStatus";//true为开启
    /**
     * 温度
     */
    public final static String TEMP = "washTemp";
    /**
     * 剩余时间
     */
    public final static String REMAINING_TIMEHH = "remainingTimeHH";

    /**
     * Minutes part of the remaining time, reported separately from remainingTimeHH.
     */
    public final static String REMAINING_TIMEMM = "remainingTimeMM";

    /**
     * 洗涤程序
     */
    public final static String FUNC_PROG = "washProg";
    /**
     * 强力清洗
     */
    public static final String PROG_STRONG = "3";
    /**
     * 中式清洗
     */
    public static final String PROG_CHINA = "4";
    /**
     * 冲洗
     */
    public static final String PROG_FLUSH = "5";

    /**
     * 猛火快炒
     */
    public static final String PROG_DISIN = "7";
    /**
     * 果蔬清洗
     */
    public static final String PROG_FRUITS = "14";
    /**
     * 快洗
     */
    public static final String PROG_FAST = "18";

    //报警状态
    public final static String ALARM_CANCEL = "alarmCancel";

    /**
     * Both values belong to runningMode and are compared with equals, so they must match the
     * reported text exactly.
     */
    public final static String VALUE_PAUSE = "2";
    public final static String VALUE_START = "1";
    /**
     * Boolean states travel as the strings "true" and "false" rather than as booleans.
     */
    public final static String VALUE_OFF = "false";
    public final static String VALUE_ON = "true";
}
