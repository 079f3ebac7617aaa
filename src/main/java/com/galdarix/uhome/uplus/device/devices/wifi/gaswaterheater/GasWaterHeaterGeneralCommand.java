/*
 * Table of string keys and values for gas water heater commands and attributes; implementing
 * classes use the names unqualified. Several flags share one value string. POWER_ON,
 * INTELIGENT_ON, SECURITY_ON and HAVE_FIRE are all "318001", and their OFF counterparts are all
 * "318000". A value alone therefore cannot tell which setting it belongs to; only the key it is
 * paired with does.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater;

public interface GasWaterHeaterGeneralCommand {


    /**
     * Paired with KEY_CMD_POWER; the same two strings also act as the generic on/off value for the
     * other flag keys below.
     */
    String POWER_ON = "318001";
    String POWER_OFF = "318000";
    /**
     * This is a key, not a value; in GasWaterHeaterZQD100FD66TG1 the same-valued constant is sent
     * with POWER_ON as its value.
     */
    String COMMAND_GSCHECK = "218009";    //燃料体自检命令
    String NO_ALARM = "518000";           //无报警
    String INTELIGENT_ON = "318001";        //智能变频模式开启
    String INTELIGENT_OFF = "318000";        //智能变频模式取消
    String ENERGY_CONSERVATION_ON = "318001";        //节能模式开启
    String ENERGY_CONSERVATION_OFF = "318000";        //节能模式关闭
    /**
     * Encoded set-point values, one per temperature named in the constant. The device class
     * converts in both directions with switches over identically valued codes. There are nineteen
     * codes: 35 to 50 in steps of one, then 55, 60 and 70, so a temperature such as 52 has no
     * code.
     */
    String VALUE_TEMPERATRUE_70 = "3180u9";          //70
    String VALUE_TEMPERATRUE_60 = "3180UY";      //60
    String VALUE_TEMPERATRUE_55 = "3180UT";         //55
    String VALUE_TEMPERATRUE_50 = "3180UO";       //50
    String VALUE_TEMPERATRUE_49 = "3180UN";       //49
    String VALUE_TEMPERATRUE_48 = "3180UM";         //48
    String VALUE_TEMPERATRUE_47 = "3180UL";        //47
    String VALUE_TEMPERATRUE_46 = "3180UK";              //46度
    String VALUE_TEMPERATRUE_45 = "3180UJ";         //45度
    String VALUE_TEMPERATRUE_44 = "3180UI";           //44度
    String VALUE_TEMPERATRUE_43 = "3180UH";          //43度
    String VALUE_TEMPERATRUE_42 = "3180UG";          //42度
    String VALUE_TEMPERATRUE_41 = "3180UF";          //41度
    String VALUE_TEMPERATRUE_40 = "3180UE";          //40度
    String VALUE_TEMPERATRUE_39 = "3180UD";          //39度
    String VALUE_TEMPERATRUE_38 = "3180UC";          //38度
    String VALUE_TEMPERATRUE_37 = "3180UB";          //37度
    String VALUE_TEMPERATRUE_36 = "3180UA";          //36度
    String VALUE_TEMPERATRUE_35 = "3180Uz";          //35度
    String SUPPORT_ENERGY = "318001";
    String NOT_SUPPORT_ENERGY = "318000";
    String HAVE_WATER_FLOW = "318001";        //有水流
    String NO_HAVE_WATER_FLOW = "318000";        //无水流
    String HAVE_FIRE = "318001";                 //火焰
    String NO_HAVE_FIRE = "318000";                  //无火焰
    String BATHTUB_INJECTION_ON = "318001";          //浴缸注水开启
    String BATHTUB_INJECTION_OFF = "318000";          //浴缸注水取消
    String SECURITY_ON = "318001";                         //安全认证开启
    String SECURITY_OFF = "318000";                         //安全认证关闭
    String FIFTY_SAFE_LOCK_ON = "318001";                     //50度安全锁启动
    String FIFTY_SAFE_LOCK_OFF = "318000";                     //50度安全锁关闭
    String MODE_VALUE_ON = "318001";
    String MODE_VALUE_OFF = "318000";
    /**
     * Control keys for writing settings; each is sent paired with one of the on/off or temperature
     * values above.
     */
    String KEY_NONE_COLD_WATER_MODE = "21800f";         //零冷水模式
    String KEY_CMD_POWER = "218001";
    String KEY_CMD_SHOWER_SET_TEMPERATRUE = "218002";        //设置淋浴水温
    String KEY_CMD_BATH_SET_TEMPERATRUE = "218003";         //设置浴缸水温
    String KEY_CMD_FIFTY_SAFE_LOCK = "218006";         //50度安全锁
    String KEY_BATHTUB_INJECTION = "218007";          //浴缸注水
    String KEY_CMD_ENERGY_CONSERVATION = "21800c";         //节能模式
    String KEY_CMD_INTELIGENT = "21800d";              //智能变频模式
    /**
     * Attribute keys rather than command keys; in the device class, names such as
     * KEY_CMD_TEMPERATRUE and KEY_CMD_SECURITY are matched against incoming attribute names.
     */
    String KEY_CMD_TEMPERATRUE = "618001";            //当前水温
    String KEY_CMD_SUPPORT_ENERGY = "61800k";          //支持零冷水
    String KEY_HAVE_WATER_FLOW = "61800d";
    String KEY_HAVE_FIRE = "61800b";
    String KEY_CMD_SECURITY = "61800f";               //安全认证
    String KEY_CMD_CO = "618008";               //co
    String KEY_CMD_CH4 = "618009";              //ch4
    /**
     * Morning/night schedule keys: one per weekday, a once flag and a repeat flag, and eight
     * hour/minute keys for the start and end of the morning and night windows.
     */
    String MORING_NIGHT_MON = "21800h";
    String MORING_NIGHT_TUES = "21800i";
    String MORING_NIGHT_WED = "21800j";
    String MORING_NIGHT_THUR = "21800k";
    String MORING_NIGHT_FRI = "21800l";
    String MORING_NIGHT_SAT = "21800m";           //周模式
    String MORING_NIGHT_SUN = "21800n";            //周模式
    String MORING_NIGHT_ONCE = "21800g";                  //晨晚模式
    String MORING_NIGHT_REPEAT = "21800o";           //晨晚模式循环
    String MORING_NIGHT_MORING_START_HOUR = "21800p";            //晨晚模式里的晨起时间起始时
    String MORING_NIGHT_MORING_START_MIN = "21800q";            //晨晚模式里的晨起时间起始分
    String MORING_NIGHT_MORING_END_HOUR = "21800r";             //晨晚模式里的晨起时间结束时
    String MORING_NIGHT_MORING_END_MIN = "21800s";             //晨晚模式里的晨起时间结束分
    String MORING_NIGHT_NIGHT_START_HOUR = "21800t";                 //晨晚模式里的晚安时间起始时
    String MORING_NIGHT_NIGHT_START_MIN = "21800u";                  //晨晚模式里的晚安时间起始分
    String MORING_NIGHT_NIGHT_END_HOUR = "21800v";                 //晨晚模式里的晚安时间结束时
    String MORING_NIGHT_NIGHT_END_MIN = "21800w";                  //晨晚模式里的晚安时间结束分
    /**
     * Keys are case-sensitive: "21800L", "21800M" and "21800K" here are different keys from
     * MORING_NIGHT_FRI "21800l", MORING_NIGHT_SAT "21800m" and MORING_NIGHT_THUR "21800k".
     */
    String KEY_CMD_HOUR = "21800L";                        //当前小时数
    String KEY_CMD_MIN = "21800M";                     //多少分钟
    String KEY_CMD_WEEK = "21800K";
    /**
     * Day-mode keys mirror the morning/night set but have a single start/end window.
     */
    String DAY_ONCE = "21800x";            //单次模式
    String DAY_REPEAT = "21800F";                //日模式循环
    String DAY_MON = "21800y";
    String DAY_TUES = "21800z";
    String DAY_WED = "21800A";
    String DAY_THUR = "21800B";
    String DAY_FRI = "21800C";
    String DAY_SAT = "21800D";                                //周模式
    String DAY_SUN = "21800E";                                     //周模式
    String DAY_START_HOUR = "21800G";                        //日模式里的起始时
    String DAY_START_MIN = "21800H";                         //日模式里起始分
    String DAY_END_HOUR = "21800I";                  //日模式里结束时
    String DAY_END_MIN = "21800J";                   //日模式里结束分

    /**
     * Mode selector values: "1" once, "2" morning/night, "3" day, and VALUE_OFF "0"; the numbering
     * does not follow the declaration order.
     */
    String VALUE_ONCE = "1";              //单次模式
    String VALUE_DAY = "3";                //日模式
    String VALUE_MORING_NIGHT = "2";


    String VALUE_OFF = "0";

    /**
     * KEY_ALARM_STOP and KEY_QUERY_ALL_ATTRIBUTE hold the same strings as DISMISS_ALARM and
     * QUERY_ALL_ATTRIBUTE in GasWaterHeaterZQD100FD66TG1Command, which GasWaterHeaterZQD100FD66TG1
     * sends as both key and value.
     */
    String KEY_ALL_GAS = "61800n";
    String KEY_ALL_WATER = "618007";
    String KEY_ALARM_STOP = "2000ZX";
    String KEY_QUERY_ALL_ATTRIBUTE = "2000ZZ";
    String KEY_GROUP_CMD_LIST3 = "000006";
    String KEY_ALARM_QUERY = "2000ZY";

}
