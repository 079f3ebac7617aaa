package com.galdarix.uhome.uplus.business.device.command;

/**
 * 描述:海尔电热水器（EP）
 */

public interface HeatElectricEPCommand {

    String KEY_QUERY_ALL_ATTRIBUTE = "2000ZZ";//查询命令
    String KEY_ALARM_STOP = "2000ZX";//故障消除命令
    /**
     * This no-alarm code belongs to this heater only. The other appliances here each use a
     * different 5xx000 code, so it must not be shared.
     */
    String KEY_ALARM_NONE = "506000";//无故障

    String KEY_ALARM_QUERY = "2000ZY";//故障查询

    /*************************** 热水器的属性命令 ***************************/
    String KEY_STATUS_0 = "306000";//状态属性value为0
    String KEY_STATUS_1 = "306001";//状态属性value为1
    String KEY_STATUS_2 = "306002";//状态属性value为2
    //电源
    String KEY_POWER = "206001";
    //出水温度
    String KEY_TEMP_SET = "206002";
    //时钟设置
    String KEY_CLOCK_SET = "206003";
    //运行模式(混合水模式设置)
    String KEY_RUNNING_MODE = "206006";
    /**
     * These values are for KEY_RUNNING_MODE only. Codes 306006 to 306008 do not overlap the 0 to 2
     * states above.
     */
    String KEY_STATUS_6 = "306006";//该属性值表示：混合水模式关闭
    String KEY_STATUS_7 = "306007";//该属性值表示：混合水模式加热
    String KEY_STATUS_8 = "306008";//该属性值表示：混合水模式保温
    //预约模式设置
    String KEY_BOOK_MODE = "206005";
    //预约开关
    String KEY_BOOK_SWITCH = "20600b";
    //分段加热1 上段温度
    String KEY_DAN_TOP_TEMP = "606008";
    //分段加热2 下段温度
    String KEY_DAN_BOTTOM_TEMP = "606009";
    //节能设置
    String KEY_ENERGY_CONSERVATION_SET = "206009";
    //混合水模式开关
    String KEY_HOTWATER_CIRCLE_SET = "20600D";
    //维保
    String KEY_MAINTANCE = "20600G";
    //手动灭菌3D
    String KEY_MANUAL_3D_SET = "20600g";
    //动态加电
    String KEY_DYNAMIC_ELCTRIC_SET = "20600h";
    //中途节能
    String KEY_KEEPHOT_STATUS = "60600t";
    //场景模式
    String KEY_SCENE_MODE = "20600i";
    //低谷用电设置
    String KEY_DIGU_TIME_START = "20600E";
    //低谷用电结束
    String KEY_DIGU_TIME_END = "20600F";

    //预约模式1的值
    //预约模式1时间设置
    String KEY_HOTWATER_BOOK1_TIME_SET = "20600r";
    //预约模式1温度设置
    String KEY_HOTWATER_BOOK1_TEMP_SET = "20600s";
    //预约开关1
    String KEY_HOTWATER_BOOK1_STATUS = "60600c";

    //预约模式2的值
    //预约模式2时间设置
    String KEY_HOTWATER_BOOK2_TIME_SET = "20600t";
    //预约模式2温度设置
    String KEY_HOTWATER_BOOK2_TEMP_SET = "20600u";
    //预约开关2
    String KEY_HOTWATER_BOOK2_STATUS = "60600f";


    /*************************** 环境属性 ***************************/
    //当前温度
    String KEY_CUR_TEMP = "606001";
    //剩余热水
    String KEY_LEFT_HOTWATER = "60600C";
    //温差功率
    String KEY_RUN_POWER = "606005";
    //系统运行时间
    String KEY_SYS_RUN_TIME = "606003";
    //进水温度
    String KEY_WATER_IN_TEMP = "606006";
    //出水温度
    String KEY_WATER_OUT_TEMP = "606007";
    //容量
    String ENV_ATTR_VOLUME = "606004";

    //剩余加热时间
    String KEY_HEAT_LEFT_TIME = "606002";

    /*************************** 组合命令设置 ***************************/

    //混合水预加热，混合水保温
    String GROUP_CMD_NAME1 = "000001";
    //曲线模式--快速预热和洗浴
    String GROUP_CMD_NAME2 = "000002";
    /**
     * Group names are six-digit strings. In the key lists below, position matters: the time or
     * period keys fill two slots each, so keep the order and length when editing. The arrays are
     * final, but their elements can still be written by any caller.
     */
    String GROUP_CMD_NAME3 = "000003";

    /*************************** public数组 ***********************/
    //预约模式1 拼成数组
    String[] KEY_GROUP_CMD_LIST1 = {
            KEY_HOTWATER_BOOK1_TIME_SET,//预约模式时间设置
            KEY_HOTWATER_BOOK1_TIME_SET,//预约模式时间设置
            KEY_HOTWATER_BOOK1_TEMP_SET,//预约模式温度设置
            KEY_HOTWATER_BOOK1_STATUS,//预约开关
            "60600d"//预约结果
    };
    //预约模式2 拼成数组
    String[] KEY_GROUP_CMD_LIST2 = {
            KEY_HOTWATER_BOOK2_TIME_SET,//预约模式时间设置
            KEY_HOTWATER_BOOK2_TIME_SET,//预约模式时间设置
            KEY_HOTWATER_BOOK2_TEMP_SET,//预约模式温度设置
            KEY_HOTWATER_BOOK2_STATUS,//预约开关
            "60600g"//预约结果
    };

    //低谷用电设置 拼成数组
    String[] KEY_GROUP_CMD_LIST3 = {
            KEY_DIGU_TIME_START,//低谷用电开始
            KEY_DIGU_TIME_START,//低谷用电开始
            KEY_DIGU_TIME_END,//低谷用电结束
            KEY_DIGU_TIME_END//低谷用电结束
    };

}
