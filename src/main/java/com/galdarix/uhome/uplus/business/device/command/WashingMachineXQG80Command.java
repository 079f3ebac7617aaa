/*
 * Gathers the string codes this washing-machine model uses into interface constants: attribute
 * codes for commands and settings, value codes to pair with them, query and alarm operation codes,
 * four group-command names, and four arrays that collect attribute codes into groups. No method is
 * declared. Every field is implicitly public static final, so callers read the fields by name or
 * implement the interface to use them unqualified. Several names hold the same string, both an
 * attribute and its ATTR_VALUE_ twin and values from unrelated families. A value string is
 * therefore only meaningful next to the attribute code it accompanies.
 */
package com.galdarix.uhome.uplus.business.device.command;

/**
 * Each String field is a compile-time constant whose value the compiler copies into each class
 * that uses it. After a value changes here, those classes must be recompiled or they keep the old
 * string. The four arrays are not constants and are read at run time.
 */
public interface WashingMachineXQG80Command {

    /**
     * 开机
     */
    String ATTR_POWER_ON = "205001";
    /**
     * 关机
     */
    String ATTR_POWER_OFF = "205002";

    /**
     * 主控板关机(芯静音)
     */
    String ATTR_VALUE_POWER_OFF = "205002";
    /**
     * 主控板开机
     */
    String ATTR_VALUE_POWER_ON = "205001";

    /**
     * 开机后进入待机或工作状态
     */
    String ATTR_STANDBY = "20501s";
    /**
     * 开机后进入待机或工作状态
     */
    String ATTR_VALUE_STANDBY = "20501s";

    /**
     * 开始(启动)
     */
    String ATTR_START = "205003";

    /**
     * Same string as ATTR_START. The ATTR_VALUE_ twins of power on, power off, standby and pause
     * likewise equal their command constants, so either name matches the same incoming code.
     */
    String ATTR_VALUE_START = "205003";

    /**
     * 暂停
     */
    String ATTR_PAUSE = "205004";
    /**
     * 暂停
     */
    String ATTR_VALUE_PAUSE = "205004";

    /**
     * 烘干
     */
    String ATTR_DRY = "705002";
    /**
     * 烘干取值 0~10
     */
    String ATTR_VALUE_DRY_00 = "305000";
    /**
     * These drying values are the very strings used by entries 00 to 10 of the operation-stage and
     * wash-procedure families, so a received "305001" cannot be placed without its attribute code.
     */
    String ATTR_VALUE_DRY_01 = "305001";
    String ATTR_VALUE_DRY_02 = "305002";
    String ATTR_VALUE_DRY_03 = "305003";
    String ATTR_VALUE_DRY_04 = "305004";
    String ATTR_VALUE_DRY_05 = "305005";
    String ATTR_VALUE_DRY_06 = "305006";
    String ATTR_VALUE_DRY_07 = "305007";
    String ATTR_VALUE_DRY_08 = "305008";
    String ATTR_VALUE_DRY_09 = "305009";
    /**
     * From index 10 the last character is a letter, so this entry is "30500a" and not "305010".
     * The longer families continue the same way.
     */
    String ATTR_VALUE_DRY_10 = "30500a";

    /**
     * 儿童锁(开)
     */
    String ATTR_CHLID_LOCK_ON = "205005";

    /**
     * Equal to ATTR_CHLID_LOCK_ON, just as ATTR_VALUE_CHLID_LOCK_OFF below equals
     * ATTR_CHLID_LOCK_OFF.
     */
    String ATTR_VALUE_CHLID_LOCK_ON = "205005";
    /**
     * 儿童锁(关)
     */
    String ATTR_CHLID_LOCK_OFF = "205006";

    String ATTR_VALUE_CHLID_LOCK_OFF = "205006";
    /**
     * 洗衣机工作阶段,整型:0-滚筒自清洗1-预约2-称重3-进水4-预洗5-主洗6-漂洗7-脱水8-烘干9-故障10-运行完成11-休眠模式12-进入待机模式
     */
    String ATTR_OPERATION_STAGE = "60500e";
    /**
     * 工作阶段取值 0~20
     */
    String ATTR_VALUE_OPERATION_STAGE_00 = "305000";
    /**
     * Stage values follow the drying sequence: indexes 0 to 9 end in a digit, and 10 onward end in
     * a letter.
     */
    String ATTR_VALUE_OPERATION_STAGE_01 = "305001";
    String ATTR_VALUE_OPERATION_STAGE_02 = "305002";
    String ATTR_VALUE_OPERATION_STAGE_03 = "305003";
    String ATTR_VALUE_OPERATION_STAGE_04 = "305004";
    String ATTR_VALUE_OPERATION_STAGE_05 = "305005";
    String ATTR_VALUE_OPERATION_STAGE_06 = "305006";
    String ATTR_VALUE_OPERATION_STAGE_07 = "305007";
    String ATTR_VALUE_OPERATION_STAGE_08 = "305008";
    String ATTR_VALUE_OPERATION_STAGE_09 = "305009";
    String ATTR_VALUE_OPERATION_STAGE_10 = "30500a";
    String ATTR_VALUE_OPERATION_STAGE_11 = "30500b";
    String ATTR_VALUE_OPERATION_STAGE_12 = "30500c";
    String ATTR_VALUE_OPERATION_STAGE_13 = "30500d";
    String ATTR_VALUE_OPERATION_STAGE_14 = "30500e";
    String ATTR_VALUE_OPERATION_STAGE_15 = "30500f";
    String ATTR_VALUE_OPERATION_STAGE_16 = "30500g";
    String ATTR_VALUE_OPERATION_STAGE_17 = "30500h";
    String ATTR_VALUE_OPERATION_STAGE_18 = "30500i";
    String ATTR_VALUE_OPERATION_STAGE_19 = "30500j";
    /**
     * Index 20 is "30500k". Entries 13 to 20 carry the letter run beyond stage 12, the last stage
     * the attribute comment above names.
     */
    String ATTR_VALUE_OPERATION_STAGE_20 = "30500k";
    /**
     * 剩余时间-时
     */
    String ATTR_REMAINING_TIME_HOUR = "605007";
    /**
     * 剩余时间-分
     */
    String ATTR_REMAINING_TIME_MIN = "605008";
    /**
     * 洗衣流程选择0-【35：41】：0-智能洗 1-标准洗  2-快洗（15分钟） 3-60℃混合洗  4-个人洗  5-羽绒服 6-大物洗7-8-毛巾 9-睡衣 A-内衣 B-电热毯 C-丝毛 D-防过敏 E-轻薄物 F-免烫 G-秋冬被 H-儿童洗 I-儿童羽绒服 K-消毒洗 S-快洗 U-运动装 V-主动除菌 W-电商爆品 x-轻柔洗 y-快洗 a	羊毛洗 b  单电机洗 c 5分筒自洁 d  3分筒自洁  "  f  I型羽绒服 g  长线洗 h  自由洗  "
     */
    String ATTR_WASH_PROCEDURE_SET = "20500t";
    /**
     * 洗衣流程取值 0~41
     */
    String ATTR_VALUE_WASH_PROCEDURE_00 = "305000";
    /**
     * The last character goes 0 to 9 and then a to z, so index 10 is "30500a" and index 35 is
     * "30500z".
     */
    String ATTR_VALUE_WASH_PROCEDURE_01 = "305001";
    String ATTR_VALUE_WASH_PROCEDURE_02 = "305002";
    String ATTR_VALUE_WASH_PROCEDURE_03 = "305003";
    String ATTR_VALUE_WASH_PROCEDURE_04 = "305004";
    String ATTR_VALUE_WASH_PROCEDURE_05 = "305005";
    String ATTR_VALUE_WASH_PROCEDURE_06 = "305006";
    String ATTR_VALUE_WASH_PROCEDURE_07 = "305007";
    String ATTR_VALUE_WASH_PROCEDURE_08 = "305008";
    String ATTR_VALUE_WASH_PROCEDURE_09 = "305009";
    String ATTR_VALUE_WASH_PROCEDURE_10 = "30500a";
    String ATTR_VALUE_WASH_PROCEDURE_11 = "30500b";
    String ATTR_VALUE_WASH_PROCEDURE_12 = "30500c";
    String ATTR_VALUE_WASH_PROCEDURE_13 = "30500d";
    String ATTR_VALUE_WASH_PROCEDURE_14 = "30500e";
    String ATTR_VALUE_WASH_PROCEDURE_15 = "30500f";
    String ATTR_VALUE_WASH_PROCEDURE_16 = "30500g";
    String ATTR_VALUE_WASH_PROCEDURE_17 = "30500h";
    String ATTR_VALUE_WASH_PROCEDURE_18 = "30500i";
    String ATTR_VALUE_WASH_PROCEDURE_19 = "30500j";
    String ATTR_VALUE_WASH_PROCEDURE_20 = "30500k";
    String ATTR_VALUE_WASH_PROCEDURE_21 = "30500l";
    String ATTR_VALUE_WASH_PROCEDURE_22 = "30500m";
    String ATTR_VALUE_WASH_PROCEDURE_23 = "30500n";
    String ATTR_VALUE_WASH_PROCEDURE_24 = "30500o";
    String ATTR_VALUE_WASH_PROCEDURE_25 = "30500p";
    String ATTR_VALUE_WASH_PROCEDURE_26 = "30500q";
    String ATTR_VALUE_WASH_PROCEDURE_27 = "30500r";
    String ATTR_VALUE_WASH_PROCEDURE_28 = "30500s";
    /**
     * Index 29 ends with the same letter as ATTR_WASH_PROCEDURE_SET ("20500t"). Only the first
     * digit separates this value from that attribute code.
     */
    String ATTR_VALUE_WASH_PROCEDURE_29 = "30500t";
    String ATTR_VALUE_WASH_PROCEDURE_30 = "30500u";
    String ATTR_VALUE_WASH_PROCEDURE_31 = "30500v";
    String ATTR_VALUE_WASH_PROCEDURE_32 = "30500w";
    String ATTR_VALUE_WASH_PROCEDURE_33 = "30500x";
    String ATTR_VALUE_WASH_PROCEDURE_34 = "30500y";
    String ATTR_VALUE_WASH_PROCEDURE_35 = "30500z";
    /**
     * Index 36 breaks from the lowercase run: it is "30500N", and 37 to 41 are "30500B" to
     * "30500F". The string cannot be derived from the index here, so refer to these named
     * constants.
     */
    String ATTR_VALUE_WASH_PROCEDURE_36 = "30500N";
    String ATTR_VALUE_WASH_PROCEDURE_37 = "30500B";
    String ATTR_VALUE_WASH_PROCEDURE_38 = "30500C";
    String ATTR_VALUE_WASH_PROCEDURE_39 = "30500D";
    String ATTR_VALUE_WASH_PROCEDURE_40 = "30500E";
    String ATTR_VALUE_WASH_PROCEDURE_41 = "30500F";
    /**
     * 预约时间设定,整型:0~24h   0~60min         0xff:取消
     */
    String ATTR_APPOINTMENT_TIME_SET = "20500u";
    /**
     * 程序干衣性能设定 ,整型:0~10  0不干大小号 12:10
     */
    String ATTR_PROGRAM_DRY_SET = "20500D";
    /**
     * 主洗次数,整型:1 2 3 4
     */
    String ATTR_MAIN_WASHING_TIME_SET = "20500x";
    /**
     * 预约关机打开，暂停，启动后预约关机接口更新
     */
    String ATTR_RESERVE = "20501v";
    /**
     * On and off are "305001" and "305000", the same two strings used by the non-ironing,
     * high-concentration, energy-saving, ultra-clean and night pairs below, and by index 1 and 0
     * of the numbered families.
     */
    String ATTR_VALUE_RESERVE_ON = "305001";
    String ATTR_VALUE_RESERVE_OFF = "305000";
    /**
     * 漂洗次数,整型:1 2 3 4 5 6 7
     */
    String ATTR_RINSE_COUNT_SET = "20500y";
    /**
     * 洗涤水温,整型:1代表温度1、2代表温度2、以此类推
     */
    String ATTR_WASH_WATER_TEMPERATURE_SET = "20500w";
    /**
     * 脱水周数,整型: 0:中速；1：弱速；2：强速；3：快速
     */
    String ATTR_DEHYDRATION_SPEED_SET = "20500B";
    /**
     * 自动洗涤剂开,0为开启；1为关闭
     */
    String ATTR_AUTO_DETERGENT_OPEN = "20500c";
    /**
     * Unlike the 305001/305000 pairs, this value is identical to its attribute code. Open and
     * close are two distinct codes rather than one code with two values, and the softener
     * constants are built the same way.
     */
    String ATTR_VALUE_AUTO_DETERGENT_OPEN = "20500c";
    /**
     * 自动洗涤剂关,0为开启；1为关闭
     */
    String ATTR_AUTO_DETERGENT_CLOSE = "20500d";
    String ATTR_VALUE_AUTO_DETERGENT_CLOSE = "20500d";
    /**
     * 自动柔顺剂开
     */
    String ATTR_AUTO_SOFTENER_OPEN = "205007";
    /**
     * Equal to ATTR_AUTO_SOFTENER_OPEN; ATTR_VALUE_AUTO_SOFTENER_CLOSE likewise equals
     * ATTR_AUTO_SOFTENER_CLOSE.
     */
    String ATTR_VALUE_AUTO_SOFTENER_OPEN = "205007";
    /**
     * 自动柔顺剂关
     */
    String ATTR_AUTO_SOFTENER_CLOSE = "205008";
    String ATTR_VALUE_AUTO_SOFTENER_CLOSE = "205008";
    /**
     * 洗衣量设定,整型:1-1KG:2-2KG:N-N KG 注(单位1DB对应0.1公斤，范围1~240)
     */
    String ATTR_CLOTHES_WEIGHT_SET = "20500v";
    /**
     * 不熨烫,整型:0-关：1-开
     */
    String ATTR_NON_IRONING = "20500G";
    /**
     * OPEN ends in 1 and CLOSE in 0, in line with 1 for on and 0 for off in the attribute comment
     * above.
     */
    String ATTR_VALUE_NON_IRONING_OPEN = "305001";
    String ATTR_VALUE_NON_IRONING_CLOSE = "305000";
    /**
     * 高浓度洗,整型:0-关：1-开
     */
    String ATTR_HIGH_WATER_LEVEL = "20500F";
    /**
     * This is the same 305001/305000 pair as the non-ironing values. Only the attribute code
     * "20500F" distinguishes this setting.
     */
    String ATTR_VALUE_HIGH_WATER_LEVEL_OPEN = "305001";
    String ATTR_VALUE_HIGH_WATER_LEVEL_CLOSE = "305000";
    /**
     * 节能洗
     */
    String ATTR_ENERGY_SAVING_WASHING = "20500I";
    String ATTR_VALUE_ENERGY_SAVING_WASHING_OPEN = "305001";
    String ATTR_VALUE_ENERGY_SAVING_WASHING_CLOSE = "305000";
    /**
     * 超净洗
     */
    String ATTR_ULTRA_CLEAN_WASH = "20500H";
    String ATTR_VALUE_ULTRA_CLEAN_WASH_OPEN = "305001";
    String ATTR_VALUE_ULTRA_CLEAN_WASH_CLOSE = "305000";
    /**
     * 夜间洗
     */
    String ATTR_NIGHT_WASHING = "20500L";
    String ATTR_VALUE_NIGHT_WASHING_OPEN = "305001";
    String ATTR_VALUE_NIGHT_WASHING_CLOSE = "305000";

    /**
     * These three operation codes start with "2000" rather than the "2050" of the attribute codes,
     * and none has a matching value constant.
     */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    String STOP_ALARM = "2000ZX";
    String QUERY_ALARM = "2000ZY";
    String DISMISS_ALARM = "505000";
    /**
     * GRP_CMD_NAME1 to GRP_CMD_NAME4 are numbered like GROUP_CMD_LIST1 to GROUP_CMD_LIST4, but no
     * link between a name and an array is made here. The code that reads them decides any pairing.
     */
    String GRP_CMD_NAME1 = "000001";
    String GRP_CMD_NAME2 = "000002";
    String GRP_CMD_NAME3 = "000003";
    String GRP_CMD_NAME4 = "000004";
    /**
     * Holds 38 codes with no repeats. A named constant takes its meaning from its own field, so
     * changing one changes every array that holds it. Bare literals such as "20500O" have no field
     * in this interface.
     */
    String[] GROUP_CMD_LIST1 = {
            ATTR_WASH_PROCEDURE_SET,/*设置洗衣流程0-【35：41】：0-智能洗 1-标准洗  2-快洗（15分钟） 3-60℃混合洗  4-个人洗  5-羽绒服 6-大物洗7-8-毛巾 9-睡衣 A-内衣 B-电热毯 C-丝毛 D-防过敏 E-轻薄物 F-免烫 G-秋冬被 H-儿童洗 I-儿童羽绒服 K-消毒洗 S-快洗 U-运动装 V-主动除菌 W-电商爆品 x-轻柔洗 y-快洗 a	羊毛洗 b  单电机洗 c 5分筒自洁 d  3分筒自洁  "  f  I型羽绒服 g  长线洗*/
            ATTR_APPOINTMENT_TIME_SET,/*预约时间设定0-24h ：0-60min ：0xff:取消*/
            ATTR_PROGRAM_DRY_SET,/*程序干衣性能设定0-10  0不干 小号 12:10*/
            "20500O",
            "20500i",
            "20500j",
            "20500a",
            "20500b",
            "20500e",
            "20500f",
            ATTR_AUTO_DETERGENT_OPEN,/*自动洗涤剂开*/
            ATTR_AUTO_DETERGENT_CLOSE,/*自动洗涤剂关*/
            ATTR_AUTO_SOFTENER_OPEN,/*自动柔顺剂开*/
            ATTR_AUTO_SOFTENER_CLOSE,/*自动柔顺剂关*/
            "20500g",
            "20500h",
            ATTR_RESERVE,/*预约（关机打开，暂停，启动后预约打开）*/
            ATTR_CHLID_LOCK_ON, /*儿童锁L*/
            ATTR_CHLID_LOCK_OFF,/*儿童锁LE*/
            ATTR_CLOTHES_WEIGHT_SET,/*衣量设定 144*/
            ATTR_WASH_WATER_TEMPERATURE_SET,/*洗涤水温设定 119*/
            ATTR_MAIN_WASHING_TIME_SET,/*主洗洗涤次数 120*/
            ATTR_DEHYDRATION_SPEED_SET,/*脱水周数设定 125*/
            ATTR_RINSE_COUNT_SET,/*漂洗次数 121*/
            "20500A",/*洗衣机噪声*/
            "20500E",
            ATTR_HIGH_WATER_LEVEL,/*高浓度洗*/
            ATTR_NON_IRONING,/*不熨烫  G*/
            ATTR_ENERGY_SAVING_WASHING,/*节能洗*/
            "20500J",
            "20500K",
            ATTR_NIGHT_WASHING,/*夜间洗*/
            "20500M",/*免擦筒*/
            "20500N",/*防过敏*/
            "20500S",/*敏感肌*/
            "20500V",/*轻薄物*/
            "20500T",/*超爽洗*/
            "20500U",/*运动装*/
    };
    /**
     * Holds 29 codes with no repeats, mostly bare literals from "20501" onward with six named
     * setting constants in between. "20500A" sits near the end here and also appears in the other
     * three arrays.
     */
    String[] GROUP_CMD_LIST2 = {
            ATTR_WASH_PROCEDURE_SET,/*设置洗衣流程*/
            ATTR_APPOINTMENT_TIME_SET,/*设置预约时间*/
            "20501t",/*改变洗衣流程*/
            "205013",/*节能*/
            "205014",/*快速*/
            "205015",/*除菌(高温洗)*/
            "205016",/*免熨烫*/
            "205017",/*加强*/
            "205018",/*加浆*/
            "205019",/*单脱水*/
            "20501a",/*轻柔洗*/
            "20501b",/*漂洗*/
            "20501c",/*加强脱水*/
            ATTR_WASH_WATER_TEMPERATURE_SET,/*洗涤水温*/
            "20501e",/*细致漂洗*/
            "20501f",/*干衣*/
            "20501g",/*除菌(高温)*/
            ATTR_MAIN_WASHING_TIME_SET,/*主洗洗涤次数*/
            "20501i",/*免烫*/
            "20501j",/*细致熨*/
            "20501k",/*管路冲洗*/
            "20501l",/*空气生成*/
            "20501m",/*单脱水*/
            ATTR_RINSE_COUNT_SET,/*漂洗次数*/
            "20501n",/*滚筒自洁*/
            "20501o",/*儿童锁开*/
            "20501p",/*儿童锁关*/
            "20500A",
            ATTR_DEHYDRATION_SPEED_SET,/*脱水*/
    };
    /**
     * Holds 48 codes with no repeats. The front follows GROUP_CMD_LIST2 but puts "20501u" second,
     * places the appointment code after the spin code, and drops "20501k" to "20501n" and the
     * rinse-count constant. The remainder follows GROUP_CMD_LIST1 from the appointment code to
     * "20500M", skipping codes already present and the drying, clothes-weight, rinse-count and
     * "20500E" codes.
     */
    String[] GROUP_CMD_LIST3 = {
            ATTR_WASH_PROCEDURE_SET,/*[注意A]设置洗衣流程*/
            "20501u",/*[注意B]洗衣流程变更通知*/
            "20501t",/*改变洗衣流程*/
            "205013",/*节能*/
            "205014",/*快速*/
            "205015",/*除菌(高温洗)*/
            "205016",/*免熨烫*/
            "205017",/*加强*/
            "205018",/*加浆*/
            "205019",/*单脱水*/
            "20501a",/*轻柔洗*/
            "20501b",/*漂洗*/
            "20501c",/*加强脱水*/
            ATTR_WASH_WATER_TEMPERATURE_SET,/*洗涤水温*/
            "20501e",/*细致漂洗*/
            "20501f",/*干衣*/
            "20501g",/*除菌(高温)*/
            ATTR_MAIN_WASHING_TIME_SET,/*主洗洗涤次数*/
            "20501i",/*免烫*/
            "20501j",/*细致熨*/
            "20501o",/*儿童锁开*/
            "20501p",/*儿童锁关*/
            "20500A",
            ATTR_DEHYDRATION_SPEED_SET,/*脱水 --调速*/
            ATTR_APPOINTMENT_TIME_SET,/*设定预约时间0-24h ：0-60min ：0xff:取消*/
            "20500O",
            "20500i",
            "20500j",
            "20500a",
            "20500b",
            "20500e",
            "20500f",
            ATTR_AUTO_DETERGENT_OPEN,/*自动洗涤剂开 206*/
            ATTR_AUTO_DETERGENT_CLOSE,/*自动洗涤剂关 207*/
            ATTR_AUTO_SOFTENER_OPEN,/*自动柔顺剂开209*/
            ATTR_AUTO_SOFTENER_CLOSE,/*自动柔顺剂关210*/
            "20500g",
            "20500h",
            ATTR_RESERVE,/*预约（关机打开，暂停，启动后预约设定）*/
            ATTR_CHLID_LOCK_ON,/*儿童锁L*/
            ATTR_CHLID_LOCK_OFF,/*儿童锁LE*/
            ATTR_HIGH_WATER_LEVEL,/*高浓度洗 70*/
            ATTR_NON_IRONING,/*不熨烫  70*/
            ATTR_ENERGY_SAVING_WASHING,/*节能洗70*/
            "20500J",
            "20500K",
            ATTR_NIGHT_WASHING,/*夜间洗71*/
            "20500M",/*免擦筒*/
    };

    /**
     * Holds 41 codes: GROUP_CMD_LIST1's 38 in the same order, followed by "20502H", "20502I" and
     * "20502J". Keeping the two arrays aligned means editing both.
     */
    String[] GROUP_CMD_LIST4 = {
            /*总更新的群控接口*/
            ATTR_WASH_PROCEDURE_SET,/*[注意A]设置洗衣流程*/
            ATTR_APPOINTMENT_TIME_SET,/*设置预约时间*/
            ATTR_PROGRAM_DRY_SET,/*程序干衣性能设定0-10  0不干 小号 12 10*/
            "20500O",
            "20500i",
            "20500j",
            "20500a",
            "20500b",
            "20500e",
            "20500f",
            ATTR_AUTO_DETERGENT_OPEN,/*自动洗涤剂开*/
            ATTR_AUTO_DETERGENT_CLOSE,/*自动洗涤剂关*/
            ATTR_AUTO_SOFTENER_OPEN,/*自动柔顺剂开*/
            ATTR_AUTO_SOFTENER_CLOSE,/*自动柔顺剂关*/
            "20500g",
            "20500h",
            ATTR_RESERVE,/*预约（关机打开，暂停，启动后预约设定）*/
            ATTR_CHLID_LOCK_ON,/*儿童锁L*/
            ATTR_CHLID_LOCK_OFF,/*儿童锁LE*/
            ATTR_CLOTHES_WEIGHT_SET,/*洗衣量设定 144*/
            ATTR_WASH_WATER_TEMPERATURE_SET,/*洗涤水温设定1-冷水2-30℃3-45℃4-60℃5-75℃6-90℃7-40℃ 119*/
            ATTR_MAIN_WASHING_TIME_SET,/*主洗次数设定1 2 3 4 120*/
            ATTR_DEHYDRATION_SPEED_SET,/*脱水周数设定0：中速	1：弱速	2：强速	3：快速 125*/
            ATTR_RINSE_COUNT_SET,/*漂洗次数设定1 2 3 4 5 6 7 121*/
            "20500A",/*洗衣机噪声*/
            "20500E",
            ATTR_HIGH_WATER_LEVEL,/*高浓度洗 70*/
            ATTR_NON_IRONING,/*不熨烫  70*/
            ATTR_ENERGY_SAVING_WASHING,/*节能洗70*/
            "20500J",
            "20500K",
            ATTR_NIGHT_WASHING,/*夜间洗71*/
            "20500M",/*免擦筒        72*/
            "20500N",/*防过敏        73*/
            "20500S",/*敏感肌        76*/
            "20500V",/*轻薄物*/
            "20500T",/*超爽洗*/
            "20500U",/*运动装*/
            "20502H",
            "20502I",
            "20502J",
    };
}
