/*
 * Attribute names and string codes used by DishWashHW9B176U1, both to match incoming attribute and
 * alarm reports and to build outgoing commands. As interface fields they are implicitly public,
 * static and final. Program codes are sparse strings, and the device class must match them with
 * equals or a string switch rather than as numbers.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.dishwashing;

public interface DishWashHW9B176U1Command {
    /**
     * 主机状态
     */
    public final static String FUNC_MACHINE_STATE = "onOffStatus";
    /**
     * 运行状态
     */
    public final static String FUNC_RUNNING_MODE = "runningMode";//1为开始，2为暂停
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
     * Minutes part of the remaining time; the device class parses it independently of
     * remainingTimeHH.
     */
    public final static String REMAINING_TIMEMM = "remainingTimeMM";
    /**
     * 是否正在运行
     */
    public final static String FUNC_IS_RUNNING = "laundryCycleStatus";


    /**
     * 洗涤程序
     */
    public final static String FUNC_PROG = "washProg";
    /**
     * 多餐
     */
    public final static String PROG_DUOCAN = "2";
    /**
     * 强力清洗
     */
    public final static String PROG_STRONG = "3";
    /**
     * 中式清洗
     */
    public final static String PROG_CHINA = "4";
    /**
     * 冲洗
     */
    public final static String PROG_FLUSH = "5";

    /**
     * 猛火快炒
     */
    public static final String PROG_DISIN = "7";

    /**
     * 自然洗
     */
    public static final String PROG_AUTO = "8";
    /**
     * 节能洗
     */
    public static final String PROG_SAVE = "9";
    /**
     * 高温玻璃
     */
    public static final String PROG_GLASS = "10";
    /**
     * 混合餐具
     */
    public static final String PROG_HUNHE = "12";
    /**
     * 果蔬清洗
     */
    public final static String PROG_FRUITS = "14";

    /**
     * 婴儿套餐
     */
    public static final String PROG_BABY = "15";
    /**
     * 快洗
     */
    public final static String PROG_FAST = "18";


    /**
     * The first alarm with this name clears the alarm flag, while any other first alarm name sets
     * it.
     */
    public final static String ALARM_CANCEL = "alarmCancel";


    /**
     * Both values belong to runningMode, "1" for start and "2" for pause; any other string leaves
     * the start flag unchanged.
     */
    public final static String VALUE_PAUSE = "2";
    public final static String VALUE_START = "1";
    /**
     * These strings are shared by onOffStatus, laundryCycleStatus and childLockStatus, and they
     * must match the reported text exactly.
     */
    public final static String VALUE_OFF = "false";
    public final static String VALUE_ON = "true";
}
