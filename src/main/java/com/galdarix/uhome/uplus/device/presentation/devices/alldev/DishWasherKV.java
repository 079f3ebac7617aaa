/*
 * Names the dishwasher engine's attribute keys and the string values each key can take. Every
 * value is a string: on/off states use "true" and "false", and modes and programs use decimal
 * digit strings, so callers compare them as text.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

/**
 * 洗碗机引擎数据
 */
public interface DishWasherKV {

    /**
     * 洗碗机电源
     *
     * true 打开  false 关闭
     */
    String KEY_POWER_STATUS = "onOffStatus";
    /**
     * Power values are the strings "true" and "false", not booleans.
     */
    String POWER_ON = "true";
    String POWER_OFF = "false";

    /**
     * 洗碗机童锁
     *
     * true 开启  false 关闭
     */
    String KEY_CHILD_LOCK = "childLockStatus";
    String CHILD_LOCK_ON = "true";
    String CHILD_LOCK_OFF = "false";

    /**
     * 运行模式
     *
     * 1: 开始
     * 2: 暂停
     */
    String KEY_RUNNING_MODE = "runningMode";
    /**
     * Only two running-mode values are defined: "1" starts and "2" pauses.
     */
    String RUNNING_MODE_START = "1";
    String RUNNING_MODE_PAUSE = "2";

    /**
     * 洗碗程序
     */
    String KEY_WASHING_PROGRAM = "washProg";
    /**
     * Program codes are consecutive decimal strings from "0" to "18", one constant per program.
     */
    String WASHING_PROGRAM_EMPTY = "0";
    String WASHING_PROGRAM_TIMELY = "1";
    String WASHING_PROGRAM_MANY = "2";
    String WASHING_PROGRAM_STRONG = "3";
    String WASHING_PROGRAM_CHINA = "4";
    String WASHING_PROGRAM_FLUSH = "5";
    String WASHING_PROGRAM_PRE_FLUSH = "6";
    String WASHING_PROGRAM_DISINFECTION = "7";
    String WASHING_PROGRAM_AUTO = "8";
    String WASHING_PROGRAM_ECO = "9";
    String WASHING_PROGRAM_GLASS = "10";
    String WASHING_PROGRAM_SAVING = "11";
    String WASHING_PROGRAM_MIX = "12";
    String WASHING_PROGRAM_STANDARD = "13";
    String WASHING_PROGRAM_FRUIT = "14";
    String WASHING_PROGRAM_BABY = "15";
    String WASHING_PROGRAM_SEAFOOD = "16";
    String WASHING_PROGRAM_SELF_CLEAN = "17";
    String WASHING_PROGRAM_FAST = "18";
}
