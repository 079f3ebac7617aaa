/*
 * Collects the string codes that drive a drum washer: command and attribute keys, the values each
 * key takes or reports, and two group-command name and key-list pairs. Keys come in a small-unit
 * set (KEY_SMALL_*) and a big-unit set (KEY_BIG_*), while the power, child lock, alarm, finish and
 * query keys carry no such prefix and serve both. A value string such as 304000 recurs under many
 * keys, so a value only has a meaning together with the key it is sent or read with. For pure
 * commands (start, pause, standby, power, child lock, finish) the VALUE_* constant is the same
 * string as its KEY_*.
 */
package com.galdarix.uhome.uplus.business.device.command;

/**
 * 滚筒洗衣机控制指令
 */
public interface WashingMachineFMS100Command {


    // 小机
    /**
     * 开始
     */
    String KEY_SMALL_START = "204053";

    /**
     * 暂停
     */
    String KEY_SMALL_PAUSE = "204054";

    /**
     * 待机
     */
    String KEY_SMALL_STANDBY = "204065";

    /**
     * 洗涤程序设定
     * ##马上洗，304000；##强力洗，304001；##快速洗，304002；##加强快洗，304003
     * 304004 优质洗 304005 轻柔洗 304006 单脱水 304007 羊毛洗 304008 内筒快洗
     * 304009 内筒标准洗 30400A 内筒强力洗 30400B 内筒靓彩洗
     * 30400C 内筒羊毛洗 30400D 内筒单漂洗 30400E 内筒单脱水 30400F 内筒抗菌洗
     * 304010 内筒防皱洗
     * 304011 西服洗
     * 304012 大物洗
     * 304013 祛味洗
     * 304014 牛仔洗
     * 304015 波轮童衣
     */
    String KEY_SMALL_WASH_PROCEDURE_SET = "20405d";
    /**
     * 洗涤程序状态
     * 304000 马上洗，304001强力洗，304002快速洗，304003加强快洗
     * 304004 优质洗 304005 轻柔洗 304006 单脱水 304007 羊毛洗 304008 内筒快洗
     * 304009 内筒标准洗 30400A 内筒强力洗 30400B 内筒靓彩洗
     * 30400C 内筒羊毛洗 30400D 内筒单漂洗 30400E 内筒单脱水 30400F 内筒抗菌洗
     * 304010 内筒防皱洗
     * 304011 西服洗
     * 304012 大物洗
     * 304013 祛味洗
     * 304014 牛仔洗
     * 304015 波轮童衣
     */
    String KEY_SMALL_OPERATION_STAGE = "604054";

    /**
     * 洗涤时间设定 ##分钟
     */
    String KEY_SMALL_WASH_TIME_SET = "20405m";

    /**
     * 洗涤余量 ##小时/分钟
     */
    String KEY_SMALL_WASH_TIME_STATUS = "60405g";

    /**
     * 洗涤余量单位状态 ##小时、分钟
     */
    String KEY_SMALL_WASH_TIME_STATUS_UNIT = "60405k";

    /**
     * 洗涤阶段剩余时间(分钟)
     */
    String KEY_SMALL_REMAINING_TIME_MINUTE = "60405j";
    /**
     * 漂洗次数设定 ##次
     */
    String KEY_SMALL_RINSE_COUNT_SET = "20405n";

    /**
     * 脱水时间设定 ##分钟
     */
    String KEY_SMALL_DEHYDRATION_TIME_SET = "20405o";

    /**
     * 水位设定 ##升
     */
    String KEY_SMALL_WATER_LEVEL_SET = "20405k";

    /**
     * 预约时间设定 ##分钟
     */
    String KEY_SMALL_APPOINTMENT_TIME_SET = "20405e";


    // 大机
    /**
     * 开始
     */
    String KEY_BIG_START = "204003";

    /**
     * 暂停
     */
    String KEY_BIG_PAUSE = "204004";

    /**
     * 待机
     */
    String KEY_BIG_STANDBY = "204015";

    /**
     * 洗涤程序设定
     * 00 标准洗 01 快速洗 02 羊毛洗 03 大物洗 04 轻柔洗
     * 05 单脱水 06 精华洗 07 强力洗 08 单漂 09 浴缸
     * 0A 内衣洗 0B 婴童洗 0C 羽绒洗
     * ##标准洗，304000；##快速洗，304001；##羊毛洗，304002；##大物洗，304003；##轻柔洗，304004；##单脱水，304005；##精华洗，304006；
     * ##强力洗，304007；##单漂洗，304008；##浴缸洗，304009；##内衣洗，30400A；##婴童洗，30400B；##羽绒洗，30400C
     */
    String KEY_BIG_WASH_PROCEDURE_SET = "20400d";
    /**
     * 洗涤程序状态
     * ##标准洗，304000；##快速洗，304001；##羊毛洗，304002；##大物洗，304003；##轻柔洗，304004；##单脱水，304005；
     * ##精华洗，304006; ##强力洗，304007；##单漂洗，304008；##浴缸洗，304009；##内衣洗，30400A；##婴童洗，30400B；##羽绒洗，30400C
     * 00 标准洗 01 快速洗 02 羊毛洗 03 大物洗 04 轻柔洗
     * 05 单脱水 06 精华洗 07 强力洗 08 单漂 09 浴缸
     * 0A 内衣洗 0B 婴童洗 0C 羽绒洗
     */
    String KEY_BIG_OPERATION_STAGE = "604004";

    /**
     * 洗涤时间设定 ##分钟
     */
    String KEY_BIG_WASH_TIME_SET = "20400m";

    /**
     * 洗涤余量 ##小时/分钟
     */
    String KEY_BIG_WASH_TIME_STATUS = "60400g";

    /**
     * 洗涤余量单位状态 ##小时；##分钟
     */
    String KEY_BIG_WASH_TIME_STATUS_UNIT = "60400k";

    /**
     * 洗涤阶段剩余时间(分钟)
     */
    String KEY_BIG_REMAINING_TIME_MINUTE = "60400j";
    /**
     * 漂洗次数设定 ##次
     */
    String KEY_BIG_RINSE_COUNT_SET = "20400n";

    /**
     * 脱水时间设定 ##分钟
     */
    String KEY_BIG_DEHYDRATION_TIME_SET = "20400o";

    /**
     * 水位设定 ##升
     */
    String KEY_BIG_WATER_LEVEL_SET = "20400k";

    /**
     * 预约时间设定 ##分钟
     */
    String KEY_BIG_APPOINTMENT_TIME_SET = "20400e";

    /**
     * 浸泡时间设定 ##分钟
     */
    String KEY_BIG_SOAK_TIME_SET = "20400l";

    /**
     * 烘干程度设定 ##干；##标准干；##中干；##湿
     */
    String KEY_BIG_DRY = "20400f";

    /**
     * 转速设定 ##标准；##静音；##快速
     */
    String KEY_BIG_SPEED_SET = "20400p";

    /**
     * 离水程度 ##手洗1；##手洗2；##手洗3
     */
    String KEY_BIG_LEAVE_WATER = "20400q";

    /**
     * 童锁 ##开儿童锁，204005；##关儿童锁，204006
     */
    String KEY_CHLID_LOCK_ON = "204005";
    /**
     * Lock on and lock off are two separate keys, not one key with two values, and each
     * VALUE_CHLID_LOCK_* further down repeats its key string. Only the off key appears in the two
     * group key lists.
     */
    String KEY_CHLID_LOCK_OFF = "204006";

    /**
     * 开机 204001
     */
    String KEY_POWER_ON = "204001";

    /**
     * 关机 204002
     */
    String KEY_POWER_OFF = "204002";

    /**
     * Shared by both units and placed last in both group key lists. VALUE_FINISH_LABEL holds the
     * same string.
     */
    String KEY_FINISH_LABEL = "2000ZU"; //查询报警信息/完成后有此指定

    /**
     * Alarm query, alarm stop and query-all use the same codes as in WashingMachineXQG120Command,
     * so these keys alone do not tell the machine types apart.
     */
    String KEY_ALARM_QUERY = "2000ZY";
    String KEY_ALARM_STOP = "2000ZX";

    String KEY_QUERY_ALL_ATTRIBUTE = "2000ZZ";
    
    /**
     * 清除报警
     */
    String ALARM_DISMISS ="504000";



    /**
     * The group command names share their digit suffix with the key lists below.
     * KEY_GROUP_CMD_LIST1 is built from big-unit keys and KEY_GROUP_CMD_LIST4 from small-unit
     * keys.
     */
    String GRP_CMD_NAME1 = "000001";
    String GRP_CMD_NAME4 = "032769";


    /**
     * Small-unit rinse-count values. The suffix is an index, not the code: _04 holds 304007, not
     * 304004, so a code cannot be computed from a count and must be taken from the named constant.
     * The big-unit rinse counts further down use the same five strings.
     */
    String VALUE_SMALL_RINSE_COUNT_00 = "304000";
    String VALUE_SMALL_RINSE_COUNT_01 = "304001";
    String VALUE_SMALL_RINSE_COUNT_02 = "304002";
    String VALUE_SMALL_RINSE_COUNT_03 = "304003";
    String VALUE_SMALL_RINSE_COUNT_04 = "304007";


    /**
     * For commands the value is the key itself. For example, VALUE_BIG_START and KEY_BIG_START are
     * both 204003, so a comparison against either one gives the same result.
     */
    String VALUE_BIG_START = "204003";

    String VALUE_BIG_PAUSE = "204004";

    String VALUE_BIG_STANDBY = "204015";


    String VALUE_SMALL_START = "204053";

    String VALUE_SMALL_PAUSE = "204054";

    String VALUE_SMALL_STANDBY = "204065";

    String VALUE_FINISH_LABEL = "2000ZU";

    /**
     * Thirteen small-unit stage values, 304000 through 30400c, with the letters written in
     * lowercase.
     */
    String VALUE_SMALL_OPERATION_STAGE_00 = "304000";
    String VALUE_SMALL_OPERATION_STAGE_01 = "304001";
    String VALUE_SMALL_OPERATION_STAGE_02 = "304002";
    String VALUE_SMALL_OPERATION_STAGE_03 = "304003";
    String VALUE_SMALL_OPERATION_STAGE_04 = "304004";
    String VALUE_SMALL_OPERATION_STAGE_05 = "304005";
    String VALUE_SMALL_OPERATION_STAGE_06 = "304006";
    String VALUE_SMALL_OPERATION_STAGE_07 = "304007";
    String VALUE_SMALL_OPERATION_STAGE_08 = "304008";
    String VALUE_SMALL_OPERATION_STAGE_09 = "304009";
    String VALUE_SMALL_OPERATION_STAGE_10 = "30400a";
    String VALUE_SMALL_OPERATION_STAGE_11 = "30400b";
    String VALUE_SMALL_OPERATION_STAGE_12 = "30400c";


    /**
     * Twenty-two small-unit procedure values, 304000 to 304015. After 30400f the codes continue at
     * 304010, so from _16 on the index no longer matches the code's tail (_16 is 304010, _21 is
     * 304015).
     */
    String VALUE_SMALL_WASH_PROCEDURE_00 = "304000";
    String VALUE_SMALL_WASH_PROCEDURE_01 = "304001";
    String VALUE_SMALL_WASH_PROCEDURE_02 = "304002";
    String VALUE_SMALL_WASH_PROCEDURE_03 = "304003";
    String VALUE_SMALL_WASH_PROCEDURE_04 = "304004";
    String VALUE_SMALL_WASH_PROCEDURE_05 = "304005";
    String VALUE_SMALL_WASH_PROCEDURE_06 = "304006";
    String VALUE_SMALL_WASH_PROCEDURE_07 = "304007";
    String VALUE_SMALL_WASH_PROCEDURE_08 = "304008";
    String VALUE_SMALL_WASH_PROCEDURE_09 = "304009";
    String VALUE_SMALL_WASH_PROCEDURE_10 = "30400a";
    String VALUE_SMALL_WASH_PROCEDURE_11 = "30400b";
    String VALUE_SMALL_WASH_PROCEDURE_12 = "30400c";
    String VALUE_SMALL_WASH_PROCEDURE_13 = "30400d";
    String VALUE_SMALL_WASH_PROCEDURE_14 = "30400e";
    String VALUE_SMALL_WASH_PROCEDURE_15 = "30400f";
    String VALUE_SMALL_WASH_PROCEDURE_16 = "304010";
    String VALUE_SMALL_WASH_PROCEDURE_17 = "304011";
    String VALUE_SMALL_WASH_PROCEDURE_18 = "304012";
    String VALUE_SMALL_WASH_PROCEDURE_19 = "304013";
    String VALUE_SMALL_WASH_PROCEDURE_20 = "304014";
    String VALUE_SMALL_WASH_PROCEDURE_21 = "304015";



    /**
     * Unit that goes with a KEY_SMALL_WASH_TIME_STATUS reading: 304000 means minutes and 304001
     * means hours. The remaining-time number can only be read correctly together with this unit.
     */
    String VALUE_SMALL_WASH_TIME_STATUS_UNIT_MINUTE = "304000";

    String VALUE_SMALL_WASH_TIME_STATUS_UNIT_HOUR = "304001";


    /**
     * Eleven small-unit dehydration-time values, 304000 through 30400a. They are the same strings
     * as VALUE_BIG_DEHYDRATION_TIME_*.
     */
    String VALUE_SMALL_DEHYDRATION_TIME_00 = "304000";
    String VALUE_SMALL_DEHYDRATION_TIME_01 = "304001";
    String VALUE_SMALL_DEHYDRATION_TIME_02 = "304002";
    String VALUE_SMALL_DEHYDRATION_TIME_03 = "304003";
    String VALUE_SMALL_DEHYDRATION_TIME_04 = "304004";
    String VALUE_SMALL_DEHYDRATION_TIME_05 = "304005";
    String VALUE_SMALL_DEHYDRATION_TIME_06 = "304006";
    String VALUE_SMALL_DEHYDRATION_TIME_07 = "304007";
    String VALUE_SMALL_DEHYDRATION_TIME_08 = "304008";
    String VALUE_SMALL_DEHYDRATION_TIME_09 = "304009";
    String VALUE_SMALL_DEHYDRATION_TIME_10 = "30400a";


    String VALUE_BIG_RINSE_COUNT_00 = "304000";

    String VALUE_BIG_RINSE_COUNT_01 = "304001";
    String VALUE_BIG_RINSE_COUNT_02 = "304002";
    String VALUE_BIG_RINSE_COUNT_03 = "304003";
    String VALUE_BIG_RINSE_COUNT_04 = "304007";

    /**
     * Six soak-time values, 304000 to 304005. The drying values that follow use the same six
     * strings, and only the key they are sent with separates them.
     */
    String VALUE_BIG_SOAK_TIME_00 = "304000";
    String VALUE_BIG_SOAK_TIME_01 = "304001";
    String VALUE_BIG_SOAK_TIME_02 = "304002";
    String VALUE_BIG_SOAK_TIME_03 = "304003";
    String VALUE_BIG_SOAK_TIME_04 = "304004";
    String VALUE_BIG_SOAK_TIME_05 = "304005";

    String VALUE_BIG_DRY_00 = "304000";
    String VALUE_BIG_DRY_01 = "304001";
    String VALUE_BIG_DRY_02 = "304002";
    String VALUE_BIG_DRY_03 = "304003";
    String VALUE_BIG_DRY_04 = "304004";
    String VALUE_BIG_DRY_05 = "304005";


    /**
     * The speed values start at index _01 = 304001. No speed constant holds 304000.
     */
    String VALUE_BIG_SPEED_01 = "304001";
    String VALUE_BIG_SPEED_02 = "304002";
    String VALUE_BIG_SPEED_03 = "304003";
    String VALUE_BIG_SPEED_04 = "304004";
    String VALUE_BIG_SPEED_05 = "304005";


    /**
     * The leave-water values are not contiguous: _02 maps to 304005, not 304002.
     */
    String VALUE_BIG_LEAVE_WATER_00 = "304000";
    String VALUE_BIG_LEAVE_WATER_01 = "304001";
    String VALUE_BIG_LEAVE_WATER_02 = "304005";



    String VALUE_CHLID_LOCK_ON = "204005";
    String VALUE_CHLID_LOCK_OFF = "204006";


    /**
     * The big-unit procedure values repeat the small-unit list string for string, 304000 to
     * 304015.
     */
    String VALUE_BIG_WASH_PROCEDURE_00 = "304000";
    String VALUE_BIG_WASH_PROCEDURE_01 = "304001";
    String VALUE_BIG_WASH_PROCEDURE_02 = "304002";
    String VALUE_BIG_WASH_PROCEDURE_03 = "304003";
    String VALUE_BIG_WASH_PROCEDURE_04 = "304004";
    String VALUE_BIG_WASH_PROCEDURE_05 = "304005";
    String VALUE_BIG_WASH_PROCEDURE_06 = "304006";
    String VALUE_BIG_WASH_PROCEDURE_07 = "304007";
    String VALUE_BIG_WASH_PROCEDURE_08 = "304008";
    String VALUE_BIG_WASH_PROCEDURE_09 = "304009";
    String VALUE_BIG_WASH_PROCEDURE_10 = "30400a";
    String VALUE_BIG_WASH_PROCEDURE_11 = "30400b";
    String VALUE_BIG_WASH_PROCEDURE_12 = "30400c";
    String VALUE_BIG_WASH_PROCEDURE_13 = "30400d";
    String VALUE_BIG_WASH_PROCEDURE_14 = "30400e";
    String VALUE_BIG_WASH_PROCEDURE_15 = "30400f";
    String VALUE_BIG_WASH_PROCEDURE_16 = "304010";
    String VALUE_BIG_WASH_PROCEDURE_17 = "304011";
    String VALUE_BIG_WASH_PROCEDURE_18 = "304012";
    String VALUE_BIG_WASH_PROCEDURE_19 = "304013";
    String VALUE_BIG_WASH_PROCEDURE_20 = "304014";
    String VALUE_BIG_WASH_PROCEDURE_21 = "304015";


    String VALUE_BIG_DEHYDRATION_TIME_00 = "304000";
    String VALUE_BIG_DEHYDRATION_TIME_01 = "304001";
    String VALUE_BIG_DEHYDRATION_TIME_02 = "304002";
    String VALUE_BIG_DEHYDRATION_TIME_03 = "304003";
    String VALUE_BIG_DEHYDRATION_TIME_04 = "304004";
    String VALUE_BIG_DEHYDRATION_TIME_05 = "304005";
    String VALUE_BIG_DEHYDRATION_TIME_06 = "304006";
    String VALUE_BIG_DEHYDRATION_TIME_07 = "304007";
    String VALUE_BIG_DEHYDRATION_TIME_08 = "304008";
    String VALUE_BIG_DEHYDRATION_TIME_09 = "304009";
    String VALUE_BIG_DEHYDRATION_TIME_10 = "30400a";

    /**
     * Power values equal KEY_POWER_ON and KEY_POWER_OFF, and both units share them.
     */
    String VALUE_POWER_ON = "204001";
    String VALUE_POWER_OFF = "204002";

    /**
     * Thirteen big-unit stage values, the same strings as the small-unit stage values. Only the
     * key they are read under, KEY_BIG_OPERATION_STAGE or KEY_SMALL_OPERATION_STAGE, tells the two
     * apart.
     */
    String VALUE_BIG_OPERATION_STAGE_00 = "304000";
    String VALUE_BIG_OPERATION_STAGE_01 = "304001";
    String VALUE_BIG_OPERATION_STAGE_02 = "304002";
    String VALUE_BIG_OPERATION_STAGE_03 = "304003";
    String VALUE_BIG_OPERATION_STAGE_04 = "304004";
    String VALUE_BIG_OPERATION_STAGE_05 = "304005";
    String VALUE_BIG_OPERATION_STAGE_06 = "304006";
    String VALUE_BIG_OPERATION_STAGE_07 = "304007";
    String VALUE_BIG_OPERATION_STAGE_08 = "304008";
    String VALUE_BIG_OPERATION_STAGE_09 = "304009";
    String VALUE_BIG_OPERATION_STAGE_10 = "30400a";
    String VALUE_BIG_OPERATION_STAGE_11 = "30400b";
    String VALUE_BIG_OPERATION_STAGE_12 = "30400c";


    /**
     * Same unit codes as the small unit: 304000 for minutes and 304001 for hours, read with
     * KEY_BIG_WASH_TIME_STATUS.
     */
    String VALUE_BIG_WASH_TIME_STATUS_UNIT_MINUTE = "304000";

    String VALUE_BIG_WASH_TIME_STATUS_UNIT_HOUR = "304001";


    /**
     * Big-unit group key list of 18 entries, mixing named keys with literal codes that have no
     * constant here. The array reference is final but its elements are not, so writing into it
     * changes the list seen by every user of the interface.
     */
    String[] KEY_GROUP_CMD_LIST1 = {
            //洗衣
            KEY_BIG_WASH_PROCEDURE_SET, KEY_BIG_APPOINTMENT_TIME_SET, KEY_BIG_DRY, KEY_CHLID_LOCK_OFF,
            "204009", "20400a", "20400r", "204014",
            "20400v", "20400u", KEY_BIG_WATER_LEVEL_SET, KEY_BIG_SOAK_TIME_SET, KEY_BIG_WASH_TIME_SET,
            KEY_BIG_RINSE_COUNT_SET, KEY_BIG_DEHYDRATION_TIME_SET, KEY_BIG_SPEED_SET, KEY_BIG_LEAVE_WATER,
            KEY_FINISH_LABEL
    };

    /**
     * Small-unit group key list of 15 entries, shaped like LIST1. It drops the soak, speed and
     * leave-water keys and uses the literal 20405f in the slot where LIST1 has KEY_BIG_DRY. Like
     * LIST1, it ends with KEY_FINISH_LABEL.
     */
    String[] KEY_GROUP_CMD_LIST4 = {
            //洗衣
            KEY_SMALL_WASH_PROCEDURE_SET, KEY_SMALL_APPOINTMENT_TIME_SET, "20405f", KEY_CHLID_LOCK_OFF,
            "204059", "20405a", "20405r", "204064",
            "20405v", "20405u", KEY_SMALL_WATER_LEVEL_SET, KEY_SMALL_WASH_TIME_SET,
            KEY_SMALL_RINSE_COUNT_SET, KEY_SMALL_DEHYDRATION_TIME_SET,
            KEY_FINISH_LABEL
    };
}
