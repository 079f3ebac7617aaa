/*
 * Defines int codes that name device kinds. The codes cover categories and, for many of them,
 * individual models, written mostly as hexadecimal literals but partly as decimal ones, including
 * negative values for the Bluetooth group. Many series codes end in 0000 in hexadecimal, such as
 * FRIDGE at 0xa0000, with model codes counting up from them, such as FRIDGE_251 at 0xa0001. As
 * interface fields they are implicitly public static final compile-time constants, usable with ==
 * or as switch labels. The compiler does not require distinct values, and several names share one,
 * such as WATER_HEATER_GAS_H3C and WATER_HEATER_SOLAR_ENERGY_PJF2H3 at 1376265; only one name per
 * value can label a case in a single switch.
 */
package com.galdarix.uhome.uplus.device.domain.model;

/**
 * 设备类型信息
 *
 */
public interface DeviceTypeCodes {

    /**
     * 未知类型
     */
    int UNKNOWN = 0x0;

    /**
     * 洗衣机全类型,包含.洗衣机+一体式+洗烘一体+迷你 洗衣机
     */
    int TYPE_WASHING_MACHINE_ALL = 0x200;

    /**
     * 洗衣机
     */
    int WASHING_MACHINE = 0x140000;

    /**
     * 热泵
     */
    int HEAT_PUMP = 0xc0000;

    /**
     * 热泵-小Q热泵
     */
    int HEAT_PUMP_HAIER_KD40_120_AE3U = 0xc0001;

    /**
     * 热泵 KF90-300-FE3U1
     */
    int HEAT_PUMP_HAIER_KF90_300_FE3U1 = 0xc0002;

    /**
     * 热泵 RE-200Y1
     */
    int HEAT_PUMP_RE_200Y1 = 0xc0003;

    /**
     * 全空调设备
     */
    int AIR_CONDITIONER = 0x20000;

    /**
     * 全空调设备-极地WIFI 型
     */
    int AIR_CONDITIONER_KFR35GWA1YAAA21AU1 = 0x20001;

    /**
     * 联方WIFI 型
     */
    int AIR_CONDITIONER_GW17HAA21ATU1 = 0x20002;

    /**
     * 联方WIFI 5 匹风管机
     */
    int AIR_CONDITIONER_LW18RAA21AU1 = 0x20003;

    /**
     * 联方新风 WIFI(新)
     */
    int AIR_CONDITIONER_GWA3RAA21AU1 = 0x20004;

    /**
     * 联方 1.5匹风管机
     */
    int AIR_CONDITIONER_LW09BAC21AU1 = 0x20005;

    /**
     * 洗碗机-->不区分
     */
    int DISHWASHERHW4B71U1 = 0x60001;

    /**
     * 洗碗机-->不区分
     */
    int DISHWASHERHW9B176U1 = 0x60002;

    /**
     * 洗碗机-->不区分
     */
    int DISHWASHERCW4B171U1 = 0x60003;

    /**
     * 冰箱全系列
     */
    int FRIDGE = 0xa0000;

    /**
     * 冰箱-->不区分
     */
    int FRIDGE_251 = 0xa0001;

    /**
     * 冰箱-->不区分
     */
    int FRIDGE_458 = 0xa0002;

    /**
     * 冰箱-->不区分
     */
    int FRIDGE_658 = 0xa0003;

    /**
     * 冰箱-->不区分
     */
    int FRIDGE_446 = 0xa0004;

    /**
     * 冰箱-->不区分
     */
    int FRIDGE_518 = 0xa0005;

    /**
     * 冰箱-->不区分
     */
    int FRIDGE_520 = 0xa0006;

    /**
     * 冰箱-->不区分
     */
    int FRIDGE_551 = 0xa0007;

    /**
     * 冰箱-->不区分
     */
    int FRIDGE_476 = 0xa0008;

    /**
     * 冰箱-->不区分
     */
    int FRIDGE_335 = 0xa0009;

    /**
     * 扫地机 --> 不区分
     */
    int SWEEPING_ROBOT = 0x130000;

    /**
     * 扫地机-T320S/T321S -->不区分
     */
    int SWEEPING_ROBOT_T320S = 0x130001;

    /**
     * 扫地机-T550WSC/T520S
     */
    int SWEEPING_ROBOT_T550WSC = 0x130002;

    /**
     * 水机全系列设备
     */
    int YADU_PURIFIER = 1572864;

    /**
     * 水净机全系列设备
     */
    int WATER_CLARIFIER_HRO10085E = 1027;

    /**
     * 空气净化器全系列设备 -->不区分
     */
    int AIR_PURIFIER = 262144;

    /**
     * 空气净化器-KJF400MFB_(蓝光)
     */
    int AIR_PURIFIER_KJF400MFB = 262145;

    /**
     * 空气净化器-->母婴
     */
    int AIR_PURIFIER_MOTHER_BABY = 262146;

    /**
     * 空气净化器-->KJ800F-N800A
     */
    int AIR_PURIFIER_KJ800F_N800A = 262147;

    /**
     * 空气净化器-->M1
     */
    int AIR_PURIFIER_M1 = 262148;

    /**
     * 热水器全系列设备 -->不区分
     */
    int WATER_HEATER = 1376256;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_A6_ES50 = 1376257;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_E9 = 1376258;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_EP = 1376259;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_S7 = 1376260;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_SMART = 1376261;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_ST5 = 1376262;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_GAS_T3 = 1376263;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_GAS_WA8 = 1376264;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_GAS_H3C = 1376265;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_SOLAR_ENERGY_PJF2H3 = 1376265;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_SOLAR_ENERGY_TK32 = 1376266;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_GAS_CH = 1376267;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_GAS_D5 = 1376268;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_GAS_M6S = 1376269;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_GAS_T1S = 1376270;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_GAS_T3S = 1376271;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_LN7 = 1376272;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_J7 = 1376273;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_S9 = 1376274;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_V = 1376275;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_C = 1376276;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_GAS_CB1 = 1376277;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_SOLAR_ENERGY_AE3 = 1376278;

    /**
     * 热水器-->不区分
     */
    int WATER_HEATER_ELECTRIC_P9 = 1376279;

    /**
     * 热水器全纯电设备
     */
    int WATER_HEATER_ALL_DEVICE_ELECTRIC = 1380353;

    /**
     * 热水器全燃气设备
     */
    int WATER_HEATER_ALL_DEVICE_GAS = 1380354;

    /**
     * 路由器-->不区分
     */
    int ROUTER_HAIER = 1048576;

    /**
     * 智能锁-->不区分
     */
    int SMART_LOCK_HL_63PF4 = 1114113;

    /**
     * 智能枕头
     */
    int SLEEP_PILLOW_SMART = 0x180001;

    /**
     * 晾衣机全口径 -->不区分
     */
    int CLOTNES_HANGER_YM60_SMART = 0x180002;

    /**
     * 晾衣机全系列
     */
    int CLOTHES_HANGER = 0x50000;

    /**
     * The FRESHAIR codes and the two that follow them fill 0x210001 through 0x210009 with no gap,
     * just above COMMERCIAL_AIR_CONDITIONER at 0x210000, which is declared further down.
     * Declaration order is not numeric order, so check the whole range before taking a new number.
     */
    int FRESHAIR_RFUM200MXP = 0x210002;

    /**
     * 0x210003 directly follows FRESHAIR_RFUM200MXP at 0x210002; the two names differ only in
     * their model digits.
     */
    int FRESHAIR_RFUM180MXP = 0x210003;

    int FRESHAIR_HQR25BXF = 0x210004;

    /**
     * 0x210005 lies between FRESHAIR_HQR25BXF (0x210004) and FRESHAIR_XL300QJH (0x210006); a
     * switch over this range needs one case per value.
     */
    int FRESHAIR_HQR1234BXF = 0x210005;

    int FRESHAIR_XL300QJH = 0x210006;

    int FRESHAIR_XG150QH = 0x210007;

    /**
     * Shares the XG150QH model text with FRESHAIR_XG150QH at 0x210007 but holds its own value,
     * 0x210008, so an equality test distinguishes the two.
     */
    int FRESHAIR_KSD_XG150QH = 0x210008;


    /**
     * Holds the lowest value in the 0x2100xx run, 0x210001, although it is declared after
     * 0x210008. It has no FRESHAIR_ prefix, so a search by that prefix misses it.
     */
    int RFTSDMXS_V = 0x210001;

    /**
     * Holds the highest value in the run, 0x210009, and likewise lacks the FRESHAIR_ prefix; the
     * next free code in the run is 0x21000a.
     */
    int RFC180MXSAVA = 0x210009;


    /**
     * 冷柜全系列
     */
    int FREEZER_ALL_DEVICE = 0x170012;

    /**
     *  酸奶机
     */
    int HJC501 = 0x240000;

    /**
     *  空气盒子
     */
    int AIR_BOX = 0x10000;
    /**
     *  空气魔方
     */
    int AIR_CUBE = 0x30000;

    /**
     *  商用空调
     */
    int COMMERCIAL_AIR_CONDITIONER = 0x210000;
    /**
     *  破壁机全系列
     */
    int HIGH_SPEED_BLENDER = 0x220000;
    /**
     *  快煮Q3
     */
    int COOKQ3 = 0x220001;
    /**
     *  除湿机全系列
     */
    int DEHUMIDIFIER = 0x230000;
    /**
     *  除湿机DE12A
     */
    int DEHUMIDIFIER_DE12A = 0x230001;

    /**
     *  洗碗机全系列
     */
    int DISHWASHER = 0x60000;

    /**
     *  消毒柜全系列
     */
    int DISINFECTION_CABINET = 0x70000;

    /**
     *  消毒柜 ZQD100F20U1
     */
    int DISINFECTION_CABINET_ZQD100F20U1 = 0x70001;

    /**
     *  消毒柜 ZQD100FH701
     */
    int DISINFECTION_CABINET_ZQD100FH701 = 0x70002;

    /**
     *  电饭煲全系列
     */
    int ELECTRIC_COOKER = 0x80000;

    /**
     *  微波炉OBT600-8HGU1
     */
    int OVEN_OBT600_8HGU1 = 0x0e0003;

    /**
     *  微波炉OBT600-8GU1
     */
    int OVEN_OBT600_8GU1 = 0x0e0002;

    /**
     *  油烟机全系列
     */
    int RANGE_HOOD = 0x0f0000;

    /**
     *  油烟机 CXW219Q900
     */
    int RANGE_HOOD_CXW219Q900 = 0x0f0001;

    /**
     *  油烟机 CXW219CK17BGU1
     */
    int RANGE_HOOD_CXW219CK17BGU1 = 0x0f0002;

    /**
     *  加湿器全系列
     */
    int HUMIDIFIER = 0x260000;

    /**
     *  加湿器 SCK-PJ940
     */
    int HUMIDIFIER_SCK_PJ940 = 0x260001;

    /**
     *  加湿器 SCK-PJ880A
     */
    int HUMIDIFIER_SCK_PJ880A = 0x260002;

    /**
     *  浴霸全系列
     */
    int BATHROOM_LIGHTING = 0x270000;

    /**
     *  浴霸 HY-B-HW332TU1
     */
    int BATHROOM_LIGHTING_HYB_HW332TU1 = 0x270002;

    /**
     *  浴霸 HY-B-HW333TU1
     */
    int BATHROOM_LIGHTING_HYB_HW333TU1 = 0x270003;

    /**
     *  浴霸 YKQ-APPU1
     */
    int BATHROOM_LIGHTING_YKQ_APPU1 = 0x270001;

    /**
     *  智能马桶全系列
     */
    int CLOSESTOOL = 0x250000;

    /**
     *  智能马桶
     */
    int CLOSESTOOL_EQ3A3U1 = 0x250001;

    /**
     * 蓝牙设备
     */
    int BLUETOOTH = -1342177280;

    /**
     * 蓝牙血压计
     *
     */
    int BLUETOOTH_SPHYGMOMANOMETER = -1342177276;

    /**
     * 蓝牙血压计 奕邦益
     */
    int BLUETOOTH_SPHYGMOMANOMETER_YIBANGYI = -1342177275;

    /**
     * 蓝牙血糖仪
     */
    int BLUETOOTH_GLUCOMETER = -1342177277;

    /**
     * 蓝牙手环 BONG
     */
    int BLUETOOTH_BONG_WRISTBAND = -1342177278;

    /**
     * 蓝牙身体脂肪仪
     */
    int BLUETOOTH_BODY_FAT_METER = -1342177279;

    /**
     * 蓝牙体脂秤 OKOK
     */
    int BLUETOOTH_OKOK_FAT_SCALES = -1342177274;

    /**
     * 蓝牙牙刷
     */
    int BLUETOOTH_TOOTH_BRUSH = -1342177273;

    /**
     * AI音响
     */
    int SMART_SPEAKER = 0x120000;

    /**
     * AI音响Dot音响
     */
    int SMART_SPEAKER_DOT = 0x120001;

    /**
     * 消防泄露类
     */
    int LEAK_SENSOR = 0x200000;

    /**
     * 消防泄露类 HS21ZW
     */
    int LEAK_SENSOR_HS21ZW = 0x200001;

    /**
     * 燃气壁挂炉类型
     */
    int GAS_BOILER = 0x190000;

    /**
     * 燃气壁挂炉 HC3
     */
    int GAS_BOILER_HC3 = 0x190001;

    /**
     * 石英炉灶 -Q60U1
     */
    int IGNITION_STOVE_Q60U1 = 0x0d0001;
    /**
     * 石英炉灶
     */
    int IGNITION_STOVE = 0x0d0000;

    /**
     * 酒水吧套装
     */
    int WINE_CABINET = 0x160000;

    /**
     * 酒柜
     */
    int WINE_CUBE_JC366BPU1 = 0x170000;

    /**
     * 小Q酒柜
     */
    int WINE_CUBE_LC200JE = 0x170001;

    /**
     * 冰吧
     */
    int WINE_FREEZER_ALL = 0x170011;

    /**
     * Same value as WINE_CABINET_ALL_DEVICE (0x170010) below. Any == test against either name
     * matches both, and a switch can carry only one of them as a case label.
     */
    int WINE_CABINET_ALL = 0x170010;

    /**
     * Same value as WINE_FREEZER_ALL (0x170011), whose Javadoc labels it as the ice bar type, so
     * these two names are interchangeable at runtime.
     */
    int WINE_CUBE_ALL_DEVICE = 0x170011;

    /**
     * Same value as FREEZER_ALL_DEVICE (0x170012), documented as the whole freezer series. The
     * 0x1700xx values here sit alongside WINE_CUBE_JC366BPU1 (0x170000) and WINE_CUBE_LC200JE
     * (0x170001).
     */
    int WINE_ICE_BAR_ALL = 0x170012;

    /**
     * 酒水吧类型->不区分
     */
    int WINE_CABINET_ALL_DEVICE = 0x170010;

    /**
     * 智慧网关
     */
    int GATEWAY_HW_WZ6J = 0xb0000;

    /**
     * 空气安防类 ALL36
     */
    int TYPE_SAFETY_ALL36 = 0x300004;

    /**
     * 空气安防类
     */
    int TYPE_SAFETY = 0x300000;

    /**
     * 空气安防类 燃气泄露
     */
    int TYPE_SAFETY_GAS_VALUE = 0x300003;

    /**
     * 空气安防类 光照强度
     */
    int TYPE_SAFETY_LIGHT = 0x300001;

    /**
     * 空气安防类 窗帘状态
     */
    int TYPE_SAFETY_CURTAIN = 0x300002;

    /**
     * 空气安防类 窗户状态
     */
    int TYPE_SAFETY_OPENWINDOW = 0x300006;

    /**
     * 空气安防类 雨滴状态
     */
    int TYPE_SAFETY_RAINING = 0x300005;

    /**
     * 烤箱
     */
    int OVEN = 0xe0000;

    /**
     * 烤箱 B60
     */
    int OVEN_B60TSU1 = 0xe0001;

    /**
     * 电磁灶 CS36I2TGU1
     */
    int ELECTROMAGNETIC_RANGE_CS36I2TGU1 = 0x90000;

    /**
     * 燃气灶 JZTQHA9331U1
     */
    int GAS_COOKER_JZTQHA9331U1 = 0x90001;

    /**
     * 智能锁
     */
    int SMART_LOCK = 0x110000;

}
