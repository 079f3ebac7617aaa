/*
 * Defines the attribute keys and values exchanged with the clothes hanger, the two enums that
 * choose which time field or movement to send, and the two key groups whose current values are
 * resent with each command. ClothesHangerMachine matches on these same constants when parsing
 * reports and uses them when building commands.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.clotheshanger;

public interface ClothesMachineCommand {
    /**
     * 时间设置
     */
    String KEY_CMD_TIME_KEY = "6140aa";
    /**
     * 日期设置
     */
    String KEY_CMD_DATE_KEY = "6140a1";
    /**
     * 星期设置
     */
    String KEY_CMD_DAY_WEEK_KEY = "6140a2";
    /*
       操作部分
     */
    String KEY_CMD_KEY_MOVE_KEY = "6140a3";
    /**
     * 照明
     */
    String KEY_CMD_LIGHT_KEY = "6140a4";
    /**
     * 消毒
     */
    String KEY_CMD_DISINFECT_KEY = "6140a5";
    /**
     * 风干
     */
    String KEY_CMD_AIRDRY_KEY = "6140a6";
    /**
     * 烘干
     */
    String KEY_CMD_DRY_KEY = "6140a7";
    /**
     * 负离子
     */
    String KEY_CMD_ANION_KEY = "6140a8";
    /**
     * 音效
     */
    String KEY_CMD_MUSIC_KEY = "6140a9";
    /*
    开关
     */
    String KEY_STATUS_ON = "314002";
    /**
     * KEY_STATUS_OFF holds the same string as VALUE_MOVE_STATUS_STOP, and KEY_STATUS_ON the same
     * as VALUE_MOVE_STATUS_UP; a value's meaning depends on the attribute key it comes with.
     */
    String KEY_STATUS_OFF = "314001";

    /**
     * 停止
     */
    String VALUE_MOVE_STATUS_STOP = "314001";
    /**
     * 上升
     */
    String VALUE_MOVE_STATUS_UP = "314002";
    /**
     * 下降
     */
    String VALUE_MOVE_STATUS_DOWN = "314003";
    /*
        查询设备告警记录
     */
    String KEY_CMD_KEY_QUERY_ALL_ALARMS = "2000ZY";

    /*
      中断查询设备告警
     */
    String KEY_CMD_KEY_STOP_ALARM = "2000ZX";

    /**
     * 设置时间下拉组
     */
    String GROUP_CMD_KEY_SET_TIME = "2140a1";

    /**
     * 操作模式组
     */
    String GROUP_CMD_KEY_MOD = "2140a2";

    // 时间设置方式
    enum TIME_MOD_ENUM {
        /**
         * Each constant selects which one of the three CMD_GROUP_LIST_TIME keys execTimeSet
         * overwrites with the caller's input.
         */
        DATE_SET,
        TIME_SET,
        DAY_WEEK_SET;
    }

    /**
     * 移动状态
     */
    enum MOVE_MOD_ENUM {
        /**
         * ClothesHangerMachine maps each constant to one move-status value when sending, and back
         * from that value when parsing.
         */
        STOP,
        UP,
        DOWN;
    }

    //注意|查询与控制区分开
    /**
     * 批量查询统一接口.
     */
    String[] CMD_GROUP_LIST_OP = new String[]{
            KEY_CMD_KEY_MOVE_KEY,
            //6140a3,（上升，下降）
            KEY_CMD_LIGHT_KEY,
            //6140a4
            KEY_CMD_DISINFECT_KEY,
            //6140a5
            KEY_CMD_AIRDRY_KEY,
            //6140a6
            KEY_CMD_DRY_KEY,
            //6140a7。
            KEY_CMD_ANION_KEY,
            //6140a8
            KEY_CMD_MUSIC_KEY,
            //6140a9
    };


    /**
     * 批量查询统一接口
     */
    String[] CMD_GROUP_LIST_TIME = new String[]{
            KEY_CMD_TIME_KEY,
            //6140aa
            KEY_CMD_DATE_KEY,
            //6140a1
            KEY_CMD_DAY_WEEK_KEY,
            //6140a2
    };

}
