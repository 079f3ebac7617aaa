package com.galdarix.uhome.uplus.business.device.command;

/**
 * 描述：燃气强排热设备的相关命令
 */
public interface GasWaterHeaterZQD100FD66TG1Command {
    /**
     * 查询所有的状态属性命令
     */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";

    //热水器的故障代码
    String NO_ALARM = "518000";
    //设备报警注销命令
    String DISMISS_ALARM = "2000ZX";

    /**
     * 属性名称
     */
    String KEY_CMD_POWER = "218001";//开关key
    String KEY_CMD_BATH_SET_TEMPERATRUE = "218003";//洗浴温度设定key
    String KEY_CMD_SHOWER_SET_TEMPERATRUE = "218002";//淋浴温度设定key
    String KEY_CMD_TEMPERATRUE = "618001";//用水点水温key
    String KEY_CMD_CO = "618008";//CO
    String KEY_CMD_CH4 = "618009";//CH4天然气
    String KEY_CMD_SECURITY = "61800f";//欠压08
    String KEY_CMD_INTELIGENT = "21800d";//智能模式
    String KEY_CMD_ENERGY_CONSERVATION = "21800c";//节能模式
    String KEY_CMD_SUPPORT_ENERGY = "61800k";//是否支持节能模式

    /**
     * 属性值
     */
    String ATTR_STOP_ALALM = "518000";//无故障
    /**
     * There are codes for every degree from 35 to 50, then only 55, 60 and 70. A setpoint between
     * those has no constant.
     */
    String VALUE_TEMPERATRUE_35 = "3180Uz";//按键温度设定档位=35
    String VALUE_TEMPERATRUE_36 = "3180UA";//按键温度设定档位=36
    String VALUE_TEMPERATRUE_37 = "3180UB";//按键温度设定档位=37
    String VALUE_TEMPERATRUE_38 = "3180UC";//按键温度设定档位=38
    String VALUE_TEMPERATRUE_39 = "3180UD";//按键温度设定档位=39
    String VALUE_TEMPERATRUE_40 = "3180UE";//按键温度设定档位=40
    String VALUE_TEMPERATRUE_41 = "3180UF";//按键温度设定档位=41
    String VALUE_TEMPERATRUE_42 = "3180UG";//按键温度设定档位=42
    String VALUE_TEMPERATRUE_43 = "3180UH";//按键温度设定档位=43
    String VALUE_TEMPERATRUE_44 = "3180UI";//按键温度设定档位=44
    String VALUE_TEMPERATRUE_45 = "3180UJ";//按键温度设定档位=45
    String VALUE_TEMPERATRUE_46 = "3180UK";//按键温度设定档位=46
    String VALUE_TEMPERATRUE_47 = "3180UL";//按键温度设定档位=47
    String VALUE_TEMPERATRUE_48 = "3180UM";//按键温度设定档位=48
    String VALUE_TEMPERATRUE_49 = "3180UN";//按键温度设定档位=49
    String VALUE_TEMPERATRUE_50 = "3180UO";//按键温度设定档位=50
    String VALUE_TEMPERATRUE_55 = "3180UT";//按键温度设定档位=55
    String VALUE_TEMPERATRUE_60 = "3180UY";//按键温度设定档位=60
    String VALUE_TEMPERATRUE_70 = "3180u9";//按键温度设定档位=70


    String COMMAND_GSCHECK = "218009";//点火开关
    /**
     * All the on/off pairs below reuse 318001 and 318000. A value only means something together
     * with the key it is sent or read with, so check the key first.
     */
    String POWER_ON = "318001";//点火
    String POWER_OFF = "318000";//熄火

    String SECURITY_ON = "318001";//安全打开
    String SECURITY_OFF = "318000";//安全关闭

    String INTELIGENT_ON = "318001";//恒温开启
    String INTELIGENT_OFF = "318000";//恒温关闭

    String ENERGY_CONSERVATION_ON = "318001";//节能模式开机
    String ENERGY_CONSERVATION_OFF = "318000";//节能模式关机

    String SUPPORT_ENERGY = "318001";//支持节能模式
    String NOT_SUPPORT_ENERGY = "318000";//不支持节能模式


}
