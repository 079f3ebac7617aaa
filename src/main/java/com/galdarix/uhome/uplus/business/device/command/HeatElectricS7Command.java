package com.galdarix.uhome.uplus.business.device.command;

/**
 * Keys and values for the S7 heater. Most key strings match the EP and ES50 interfaces, but the
 * group names and list contents here differ.
 */
public interface HeatElectricS7Command {

    String KEY_QUERY_ALL_ATTRIBUTE = "2000ZZ";//查询命令
    String KEY_ALARM_STOP = "2000ZX";//故障消除命令
    String KEY_ALARM_QUERY = "2000ZY";//故障查询
    String KEY_COMPEL_DELETE = "6060ZV";//强制删除属性值

    /**
     * A status value needs its key: 306001 on its own does not say which switch it belongs to.
     */
    String KEY_STATUS_0 = "306000";//状态属性value为0
    String KEY_STATUS_1 = "306001";//状态属性value为1
    String KEY_STATUS_2 = "306002";//状态属性value为2


    //电源
    String KEY_POWER = "206001";
    //温度设置
    String KEY_TEMP_SET = "206002";
    //时钟设置
    String KEY_CLOCK_SET = "206003";
    //加热模式设置
    String KEY_HEAT_MODE = "206004";
    //手动灭菌3d开关
    String KEY_MANUAL_3D_SWITCH = "20600g";
    //预约模式设置
    String KEY_BOOK_MODE = "206005";
    //预约开关
    String KEY_BOOK_SWITCH = "20600b";

    //预约模式1时间设置
    String KEY_BOOK1_TIME_SET = "20600r";
    //预约模式1温度设置
    String KEY_BOOK1_TEMP_SET = "20600s";

    //预约模式2时间设置
    String KEY_BOOK2_TIME_SET = "20600t";
    //预约模式2温度设置
    String KEY_BOOK2_TEMP_SET = "20600u";

    //预约循环开关
    String KEY_CIRCLE_SET = "20600D";
    //预约1循环开关的状态
    String KEY_BOOK1_CIRCLE_STATUS = "60600d";
    //预约2循环开关的状态
    String KEY_BOOK2_CIRCLE_STATUS = "60600g";
    //预约1模式开关的状态
    String KEY_BOOK1_STATUS = "60600c";
    //预约2模式开关的状态
    String KEY_BOOK2_STATUS = "60600f";
    //预约1结果
    String KEY_BOOK1_RES = "60600b";
    //预约2结果
    String KEY_BOOK2_RES = "60600e";
    //保热状态
    String KEY_KEEP_STATUS = "60600t";
    //手动灭菌3d状态
    String KEY_3D_STATUS = "60600u";
    //应用操作
    String KEY_APP_ACT = "60600w";
    //净化灭菌开关
    String KEY_DISINFECT_SWITCH = "20600j";
    //清洗保养
    String KEY_MAINTANCE = "20600G";
    //当前温度
    String KEY_CUR_TEMP = "606001";
    //体积
    String KEY_VOLUME = "606004";

    //组合命令属性名
    String GROUP_CMD_NAME1 = "0x0001";
    /**
     * Group names here are written as "0x0001" and "0x0002", so they never equal the "000001" form
     * used by the other heater interfaces.
     */
    String GROUP_CMD_NAME2 = "0x0002";

    //预约模式拼成数组
    String[] KEY_GROUP_CMD_LIST1 = {
            KEY_BOOK1_TIME_SET,//预约模式时间设置
            KEY_BOOK1_TIME_SET,//预约模式时间设置
            KEY_BOOK1_TEMP_SET,//预约模式温度设置
            KEY_BOOK1_CIRCLE_STATUS,//预约循环开关状态
            KEY_BOOK1_STATUS//预约模式开关状态
    };
    //预约循环拼成数组
    String[] KEY_GROUP_CMD_LIST2 = {
            KEY_BOOK2_TIME_SET,//预约模式时间设置
            KEY_BOOK2_TIME_SET,//预约模式时间设置
            KEY_BOOK2_TEMP_SET,//预约模式温度设置
            KEY_BOOK2_CIRCLE_STATUS,//预约循环开关状态
            KEY_BOOK2_STATUS//预约模式开关状态
    };

}
