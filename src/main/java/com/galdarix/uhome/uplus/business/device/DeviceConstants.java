/*
 * Holds the device constants the business layer works with: small int type codes, string typeIds
 * that are mostly 64 hex characters, and a few static helpers over them. getSortedTypeIdList packs
 * the typeId constants into an ordered list of groups, with each group an array of typeIds.
 * isBluetoothDevice tests a typeId against BDeviceConstants.TYPEID_LIST. hasSmartScene turns a
 * typeId into an int code through DeviceUtil.getTypeFromIdentifier and looks for it among the
 * codes from getSmartSceneDeviceTypeList. The helpers keep nothing between calls apart from the
 * constants, so they can be called in any order.
 */
package com.galdarix.uhome.uplus.business.device;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备业务相关的常量定义
 * 
 */
public final class DeviceConstants {

    /**
     * 空调
     */
    public static final int TYPE_AIRCONDITIONOR = 1;

    /**
     * 新风盒
     */
    public static final int TYPE_AIRBOX = 2;

    /**
     * 加湿器
     */
    public static final int TYPE_AIRCUBE = 3;

    /**
     * 空气净化器
     */
    public static final int TYPE_AIRPURIFIER = 4;

    /**
     * 冰箱
     */
    public static final int TYPE_FRIDGE = 5;

    /**
     * 冰箱458
     */
    public static final int TYPE_FRIDGE458 = 1112;

    /**
     * 洗衣机
     */
    public static final int TYPE_WASHING_MACHINE = 6;

    /**
     * 全能洗ZQP80BW1U1
     */
    public static final int TYPE_WASHING_MACHINE_XQG120 = 7;

    /**
     * 燃气热水器
     */
    public static final int TYPE_GAS_WATER_HEATER_T3 = 8;

    /**
     * 消毒柜
     */
    public static final int TYPE_DISINFECTIONCABINT = 9;

    /**
     * 智能关怀手环
     */
    public static final int TYPE_BONG_WRISTBAND = 0x1004;

    /**
     * 油烟机CXW200C92TGB
     */
    public static final int TYPE_RANGEHOOD = 16;

    /**
     * 燃气灶
     */
    public static final int TYPE_IGNITIONRANGE = 17;

    /**
     * 葡萄酒柜
     */
    public static final int TYPE_WINE_CABINET = 18;

    /**
     * 热泵机（KD40）
     */
    public static final int TYPE_HEATPUMPS = 19;

    /**
     * 太阳能热水器PJF2H3
     */
    public static final int TYPE_SOLAR_ENERGY_WATER_HEATER_PJF2H3 = 20;

    /**
     * YD蒸汽水壶
     */
    public static final int TYPE_YADU = 21;

    /**
     * 热水器ZQ6.5DT-E9(热水器E9)
     */
    public static final int TYPE_ELECTRIC_WATER_E9 = 22;

    /**
     * 251冰箱BCD-251WADAG
     */
    public static final int TYPE_FRIDGE_251 = 23;

    /**
     * 烘干衣架CDY10Q
     */
    public static final int TYPE_CLOTHES_HANGER = 24;

    /**
     * 消毒柜ZQD100F20U1
     */
    public static final int TYPE_DISINFECTIONCABINT_ZQD100F20U1 = 25;

    /**
     * 电磁炉CS36I2TGU1
     */
    public static final int TYPE_ELECTROMAGNETIC_RANGE_CS36I2TGU1 = 40;

    /**
     * 燃气热水器，热能派，曼卡龙热水器
     */
    public static final int TYPE_GAS_WATER_HEATER_WA8 = 41;

    /**
     * 空调(kfr-35gwa1yaaa21au1)
     */
    public static final int TYPE_KFR35GWA1YAAA21AU1 = 38;

    /**
     * 烹饪云烤箱OBT600-8GU1
     */
    public static final int TYPE_OVEN_OBT600_8GU1 = 37;

    /**
     * 葡萄酒柜
     */
    public static final int TYPE_WINECUBE_JC366BPU1 = 36;

    /**
     * 第一代波轮洗C8HU12G1
     */
    public static final int TYPE_WASHING_MACHINE_C8 = 35;

    /**
     * 太阳能热水器TK32
     */
    public static final int TYPE_SOLAR_ENERGY_WATER_HEATER_TK32 = 34;

    /**
     * FMS100
     */
    public static final int TYPE_WASHING_MACHINE_FMS100 = 32;

    /**
     * 电热水器 A6/ES50
     */
    public static final int TYPE_HEAT_ELECTIRC_MACHINE_A6_ES50 = 33;

    /**
     * 电热水器 EP
     */
    public static final int TYPE_HEAT_ELECTIRC_MACHINE_EP = 49;

    /**
     * 电热水器S7
     */
    public static final int TYPE_HEAT_ELECTIRC_MACHINE_S7 = 50;

    /**
     * 电热水器
     */
    public static final int TYPE_HEAT_ELECTIRC_MACHINE_ST5 = 51;

    /**
     * 电热水器 产品线智享型
     */
    public static final int TYPE_HEAT_ELECTIRC_MACHINE_SMART = 52;

    /**
     * EM27C5
     */
    public static final int TYPE_GATEWAY_HW_WZ6J = 64;

    /**
     * 扫地机器人T320S
     */
    public static final int TYPE_SWEEPING_ROBOT_T320S = 65;

    /**
     * 第一代波轮洗 C801
     */
    public static final int TYPE_WASH_C801 = 66;

    /**
     * 波轮洗(第二代)2.0大容量C1DU7.5 （X2）
     */
    public static final int TYPE_WASHING_MACHINE_C1DU = 67;

    /**
     * 洗碗机
     */
    public static final int TYPE_DISH_WASHING_MACHINE = 68;

    /**
     * 波轮洗(第二代)1.0大容量C1HU7.5（X2）
     */
    public static final int TYPE_WASHING_MACHINE_C1HU = 69;

    /**
     * 波轮洗(第二代)1.0U C1U
     */
    public static final int TYPE_WASHING_MACHINE_C1U = 70;

    /**
     * 波轮洗(第二代)1.0D C1HDU7.5 标准容量 （X2）
     */
    public static final int TYPE_WASHING_MACHINE_C1HDU = 71;

    /**
     * 波轮洗(第二代)2.0 C8U12G3
     */
    public static final int TYPE_WASHING_MACHINE_C8U12G3 = 72;

    /**
     * 第一代波轮洗 C801 升级后
     */
    public static final int TYPE_WASHING_MACHINE_C8HU12G1 = 73;

    /**
     * 智能门锁
     */
    public static final int TYPE_SMART_LOCK = 81;

    /**
     * ASR 语音设备
     */
    public static final int TYPE_SMART_SPEAK = 82;

    /**
     * 电饭锅
     */
    public static final int TYPE_ELECTRIC_COOKER = 96;

    /**
     * 冰箱BCD-658WDPVU7
     */
    public static final int TYPE_FRIDGE_658 = 97;

    /**
     * 全能云洗 O2O(XQG80-BLD14766) （X2）
     */
    public static final int TYPE_WASHING_MACHINE_XQG80_14796 = 80;

    /**
     * 烤箱B60TSU1
     */
    public static final int TYPE_OVEN_B60TSU1 = 85;

    /**
     * 燃气灶Q60U1
     */
    public static final int TYPE_IGNITIONRANGE_Q60U1 = 102;

    /**
     * 全能云洗XQG120-BLD14686
     */
    public static final int TYPE_WASHING_MACHINE_XQG120_14686 = 258;

    /**
     * 全平台波轮洗衣机品种的，XQG120-BLD14886品种
     */
    public static final int TYPE_WASH_MACHINE_XQG120_14886 = 257;

    /**
     * 全能云洗 离线 (XQG80-BLD14756)
     */
    public static final int TYPE_WASHING_MACHINE_14756 = 113;

    /**
     * 无刷电机洗衣机（XQG80-BLD14656）
     */
    public static final int TYPE_WASHING_MACHINE_XQG80 = 39;

    /**
     * （XQG80-BLD14686）
     */
    public static final int TYPE_WASHING_MACHINE_XQG80_14686 = 256;

    /**
     * 烹饪云蒸箱OBT600-8HGU1
     */
    public static final int TYPE_OVEN_OBT600_8HGU1 = 259;

    // 智能血压
    public static final int TYPE_BLOOD_PRESSURE = 4097;
    // 智能体重计
    public static final int TYPE_BODY_FAT_METER = 4098;
    // 智能血糖
    public static final int TYPE_GLUCOMETER = 4099;
    // 一帮一智能血压
    public static final int TYPE_SPHYGMOMETER_YIBANGYI = 4101;

    /**
     * 路由器产品线id
     */
    public static final int TYPE_HAIER_ROUTER = 589825;

    ///////////////////////////////////// TYPEID-start/////////////////////////////////

    /**
     * 空调-容声TYPEID
     */
    public static final String TYPEID_AIRCONDITIONOR_C080 = "0000000000000000c040000000041410";
    /**
     * 空调-海尔TYPEID
     */
    public static final String TYPEID_AIRCONDITIONOR_HAIER = "00000000000000008080000000041410";

    /**
     * No other constant in this class shares this typeId's value; it only sits in
     * getSortedTypeIdList as its own group, the second-to-last one (index 56 of 0 to 57).
     */
    public static final String TYPEID_AIRCONDITIONOR_KFR35GWA1YAAA21AU1 = "111c120024000810020200118000010000000000000000000000000000000000";
    /**
     * 新风盒TYPEID
     */
    public static final String TYPEID_AIRBOX_HAIER = "101c120024000810140d00118003940000000000000000000000000000000000";

    /**
     * Every string here is one group: getSortedTypeIdList adds this whole array as a single entry,
     * at index 12. Because the field is a public static final array, only the reference is fixed
     * and its elements can still be overwritten. Any such write would also show up in every list
     * built from it.
     */
    public static final String[] TYPEIDS_WASHING_MACHINE = {
            // FMS040CPA
            "101c12002400081005010021800067000000eb00000000000000000000000000", "101c12002400081005010021800067000000f300000000000000000000000000",
            // FMS050CPAR
            "101c12002400081005010021800067430000eb00000000000000000000000000", "101c12002400081005010021800036420000b600000000000000000000000000",
            // FMS100
            "101c120024000810040100318000690000000000000000000000000000000000",
            "101c120024000810040100318000690000000100000000000000000000000000",
            "111c120024000810040100318000754200000000000000000000000000000000",
            "111c120024000810040100318000754200000001000000000000000000000000",
            "111c120024000810040100318001014100000001000000000000000000000000",
            "111c120024000810040100318001010000000003000000000000000000000000",
            "111c120024000810040100318001010000000004000000000000000000000000",
            "111c120024000810040100318001010000000002000000000000000000000000",
            "111c120024000810040100318001010000000002000000000000000000000000",
            "111c120024000810040100318001014100000000000000000000000000000000",
            "111c120024000810040100318001014100000002000000000000000000000000",
            "111c120024000810040100318001010000000000000000000000000000000000",
            "111c120024000810040100318001010000000001000000000000000000000000",
            "111c12002400081005010021800080410000a400000000000000000000000000",
            "111c120024000810050101818000284100000000000000000000000000000000",
            "111c120024000810050101818000280000000000000000000000000000000000",
            "111c120024000810040100318000860000000000000000000000000000000000",
            "111c120024000810040100318000990000000000000000000000000000000000",
            "111c120024000810040100318000990000000001000000000000000000000000",
            "111c120024000810040100318000990000000002000000000000000000000000",
            "111c120024000810040100318001180000000000000000000000000000000000",
            "111c120024000810050100218001050000001400000000000000000000000000",
            "111c120024000810050100218001050000002400000000000000000000000000",
            "111c120024000810050100218000880000000000000000000000000000000000", };

    // 14886，14846
    public static final String TYPEID_WASH_14886 = "201c12002400081005010021800088470000bc00000000000000000000000040";

    /**
     * Lives in its own one-element group in getSortedTypeIdList, right after the
     * TYPEIDS_WASHING_MACHINE group. It is not a member of that array.
     */
    public static final String TYPEID_WASHING_MACHINE_XQG120 = "111c12002400081005010021800083410000fc00000000000000000000000000";

    /**
     * Shares the prefix and most digits of TYPEID_WASHING_MACHINE_XQG120 but differs in the middle
     * block. Code that matches whole strings treats the two as unrelated typeIds.
     */
    public static final String TYPEID_WASHING_MACHINE_XQG120_14686 = "111c12002400081005010021800080000000fc00000000000000000000000000";

    /**
     * Kept apart from the FMS100 entries inside TYPEIDS_WASHING_MACHINE; getSortedTypeIdList puts
     * this one in its own group.
     */
    public static final String TYPEID_WASHING_MACHINE_FMS100 = "111c120024000810040100318000960000000000000000000000000000000000";

    /**
     * C1DU and C1HDU, the next constant, differ only in one pair of hex digits near the end. Exact
     * string matching is what keeps them apart.
     */
    public static final String TYPEID_WASHING_MACHINE_C1DU = "111c12002400081005010021800088420000a400000000000000000000000000";

    /**
     * Placed after TYPEID_WASHING_MACHINE_C1HU in getSortedTypeIdList, not next to C1DU, even
     * though this constant is declared beside C1DU.
     */
    public static final String TYPEID_WASHING_MACHINE_C1HDU = "111c12002400081005010021800088420000e400000000000000000000000000";

    /**
     * Gets its own group in getSortedTypeIdList, between the C1U and C1HDU groups.
     */
    public static final String TYPEID_WASHING_MACHINE_C1HU = "111c120024000810050100218001134100004400000000000000000000000000";

    /**
     * Has its own single-entry group in getSortedTypeIdList.
     */
    public static final String TYPEID_WASHING_MACHINE_C1U = "111c120024000810050100218001130000000400000000000000000000000000";

    /**
     * Falls near the end of the washing-machine run in getSortedTypeIdList, after C8U12G3.
     */
    public static final String TYPEID_WASHING_MACHINE_C8HU12G1 = "111c12002400081005010021800088410000d500000000000000000000000000";

    /**
     * Gets a single-entry group in getSortedTypeIdList, placed just before C8HU12G1.
     */
    public static final String TYPEID_WASHING_MACHINE_C8U12G3 = "111c120024000810050200218001134600005500000000000000000000000000";

    /**
     * 太阳能热水器PJF2H3
     */
    public static final String TYPEID_SOLAR_ENERGY_WATER_HEATER_PJF2H3 = "101c1200240008101f0100418002570000000000000000000000000000000000";

    /**
     * 太阳能热水器TK32
     */
    public static final String TYPEID_SOLAR_ENERGY_WATER_HEATER_TK32 = "111c1200240008101f0200418002065300000000000000000000000000000000";

    /**
     * 燃气热水器T3
     */
    public static final String TYPEID_GAS_WATERHEATER_T3 = "111c120024000810180400418002480000000000000000000000000000000000";

    /**
     * 燃气热水器WA8
     */
    public static final String TYPEID_GAS_WATERHEATER_WA8 = "111c120024000810180300418002484100000000000000000000000000000000";

    /**
     * 洗衣机-全能洗XQG70-DC12866U饿了么智能马达洗衣机，微贝智能马达洗衣机品种
     */
    public static final String TYPEID_WASH_C801100U1 = "111c120024000810040100318000994200000001000000000000000000000000";

    /**
     * 洗衣机-全能洗XQG70-DC12866UD
     */
    public static final String TYPEID_WASH_C80185U1 = "111c120024000810040100318000994200000000000000000000000000000000";

    /**
     * 扫地机器人T320S
     */
    public static final String TYPEID_SWEEPING_ROBOT_T320S = "111c908524614084141200000000000000000000000000000000000000000000";

    /**
     * 电磁炉CS36I2TGU1
     */
    public static final String TYPEID_ELECTROMAGNETIC_RANGE_CS36I2TGU1 = "201c10c7141202101d810243deb309221ae4c13ec810c57c3f0972581ab0ff40";

    /**
     * 洗碗机-6082U1
     */
    public static final String TYPEID_DISH_WASHING_MACHINE_6082U1 = "201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840";

    /**
     * 冰箱-BCD458WDEJU
     */
    public static final String TYPEID_FRIDGE_BCD458WDEJU = "111c120024000810010100618003474600000000000000000000000000000000";
    /**
     * 冰箱-BCD251WDCPU1
     */
    public static final String TYPEID_FRIDGE_BCD251WDCPU1 = "111c120024000810010200618001184200000000000000000000000000000000";
    /**
     * 冰箱658
     */
    public static final String TYPEID_FRIDGE_658 = "111c120024000810010200618002594300000000000000000000000000000000";

    /**
     * 冰箱BCD408WDCAU1
     */
    public static final String TYPEID_FRIDGE_BCD408WDCAU1 = "111c120024000810010100618002454100000000000061800246000000000000";

    /**
     * Appears second in the disinfection-cabinet group of getSortedTypeIdList. That group holds
     * two typeIds at index 9.
     */
    public static final String TYPEID_DISINFECTIONCABINT_ZQD100F20U1 = "111c1200240008100b0102440001070000000000000000000000000000000000";
    /**
     * Appears first in the same two-element group as ZQD100F20U1. Whatever reads the group sees it
     * at position 0.
     */
    public static final String TYPEID_DISINFECTIONCABINT_ZQD100FD66TG1 = "111c1200240008100b0402440000660000000000000000000000000000000000";

    /**
     * 路由器
     */
    public static final String TYPEID_HAIER_ROUTER = "haierRouter";

    /**
     * 空气净化器KJZA01510
     */
    public static final String TYPEID_AIRPURIFIER_KJZA01510 = "111c12002400081021010000005a4e4b32303134303931313031000000000000";

    /**
     * Joins KJZA01510 and KJZC01510 in the three-element group at index 2 of getSortedTypeIdList.
     */
    public static final String TYPEID_AIRPURIFIER_KJZA01510A = "111c120024000810210105400002530000000000000000000000000000000000";

    /**
     * Last of the three typeIds in that air-purifier group.
     */
    public static final String TYPEID_AIRPURIFIER_KJZC01510 = "111c120024000810210105400002750000000000000000000000000000000000";

    /**
     * 空气魔方
     */
    public static final String TYPEID_AIRCUBE_HAIER = "111c120024000810330200118999990000000000000000000000000000000000";

    /**
     * 油烟机
     */
    public static final String TYPEID_RANGEHOOD_CXW200C92TGB = "111c120024000810090302318001030000000000000000000000000000000000";

    /**
     * 
     * 燃气灶
     */
    public static final String TYPEID_IGITIONRANGE_G2KG91 = "111c1200240008101d0102208006020000000000000000000000000000000000";

    /**
     * 燃气灶Q60U1
     */
    public static final String TYPEID_IGITIONRANGE_Q60U1 = "201c10c7141202101d011477e5d7bb28db5077299d1355c8f037bdf28a8f2f40";

    /**
     * 葡糖酒柜
     */
    public static final String TYPEID_WINECUBE_JC366BPU1 = "111c120024000810080100718000850000000000010074090928000000000100";

    /**
     * Has its own group in getSortedTypeIdList, placed after both heat-pump groups. The JC366BPU1
     * wine typeId sits in a separate, later group.
     */
    public static final String TYPEID_WINE_CABINET_BJC1SAU1 = "111c120024000810080300718000674200000000000000000000000000000000";

    /**
     * 热泵机
     */
    public static final String TYPEID_HEATPUMPS_KG15 = "101c120024000810200100418002490000000000000000000000000000000000";
    /**
     * Forms a separate group from TYPEID_HEATPUMPS_KG15 in getSortedTypeIdList, so the two
     * heat-pump typeIds are at neighbouring but different indexes.
     */
    public static final String TYPEID_HEATPUMPS_HAIER_KD40 = "111c120024000810200100418002624200000000000000000000000000000000";

    /**
     * 电水壶/蒸汽水壶
     */
    public static final String TYPEID_YADU = "ablecloud0002360000000302";

    /**
     * 第三方设备
     */
    public static final String TYPEID_THIRD_DEVICE = "ThirdDevice";

    /**
     * 电热水器,电热水器E9
     */
    public static final String TYPEID_ELECTRIC_WATERHEATER_E9 = "111c120024000810060500418001840000000000000000000000000000000000";

    /**
     * 电热水器,空体产品之智享型
     */
    public static final String TYPEID_HEAT_ELECTRIC_MACHINE_SMART = "111c120024000810061200418003720000000000000000000000000000000000";

    /**
     * 智享版电热水器,D6
     */
    public static final String TYPEID_HEAT_ELECTRIC_D6 = "111c120024000810060100418003320000000000000000000000000000000000";

    /**
     * 一帮一智能血压
     */
    public static final String TYPEID_YIBANGYI = "110c124524100014150100000000000000000000000000000000000000000000";

    /**
     * 电热水器,电热水器A6\ES50
     */
    public static final String TYPEID_HEAT_ELECTRIC_MACHINE_A6_ES50 = "111c120024000810060200418003270000000000000000000000000000000000";

    /**
     * 电热水器,品牌型ST5,电热水器S7
     */
    public static final String TYPEID_HEAT_ELECTRIC_MACHINE_ST5 = "200861051c40850406126c980724293ce505f0aa702d265bc53e35b12031e640";

    /**
     * Gets its own group in getSortedTypeIdList, just before the ST5 group. The S7 and ST5 typeIds
     * are not grouped together.
     */
    public static final String TYPEID_HEAT_ELECTRIC_MACHINE_S7 = "111c120024000810060200418003400000000000000000000000000000000000";

    /**
     * 电热水器,ES-EP
     */
    public static final String TYPEID_HEAT_ELECTRIC_MACHINE_EP = "111c120024000810060500418002630000000000000000000000000000000000";
    /**
     * Paired with TYPEID_HEAT_ELECTRIC_MACHINE_EP in one two-element group of getSortedTypeIdList.
     * Both typeIds therefore share a single group index.
     */
    public static final String TYPEID_HEAT_ELECTRIC_MACHINE_EP2 = "111c120024000810061500418002634100000000000000000000000000000000";

    /**
     * 烤箱烤箱OBT600-8GU1
     */
    public static final String TYPEID_OVEN_OBT600_8GU1 = "101c1200240008101e0502908000420000000000000000000000000000000000";

    /**
     * 蒸烤箱OBT600-8HGU1
     */
    public static final String TYPEID_OVEN_OBT600_8HGU1 = "201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0";

    /**
     * 烤箱B60TSU1
     */
    public static final String TYPEID_OVEN_B60TSU1 = "101c1200240008101e0502918000480000000000000000000000000000000000";

    /**
     * 简单全能洗
     */
    public static final String TYPEID_WASHING_MACHINE_C8 = "111c120024000810050100218000884100000000000000000000000000000000";

    /**
     * 简单全能洗14756
     */
    public static final String TYPEID_WASHING_MACHINE_14756 = "111c12002400081005010021800111000000e400000000000000000000000000";

    /**
     * 无刷电机洗衣机，洗衣机-全能云洗XQG80-DC14733M饿了么智能版
     */
    public static final String TYPEID_WASHING_MACHINE_XQG80 = "111c12002400081005010021800111000000a400000000000000000000000000";

    /**
     * 全能云洗 O2O(XQG80-BLD14766) （X2）
     */
    public static final String TYPEID_WASHING_MACHINE_XQG80_14796 = "111c12002400081005010021800088470000c400000000000000000000000000";

    /**
     * (XQG80-BLD14686)
     */
    public static final String TYPEID_WASHING_MACHINE_XQG80_14686 = "111c12002400081005010021800080000000e400000000000000000000000000";

    /**
     * 烘干衣架
     */
    public static final String TYPEID_CLOTHES_HANGER = "1100710304824314141000000000000000000000000000000000000000000000";

    /**
     * 电饭煲
     */
    public static final String TYPEID_ELECTRIC_COOKER = "2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0";

    /**
     * 智能门锁
     */
    public static final String TYPEID_SMART_LOCK = "201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740";

    /**
     * ASR 智能音箱
     */
    public static final String TYPEID_SMART_SPEAK = "202c22ca2c9044200f023f600dc272554271c58e08851f0d306a309db06b5ac0";

    /**
     * M型网关
     */
    public static final String TYPEID_GATEWAY_HW_WZ6J = "201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540";

    /**
     * 分类，按可转化成控制面版的品种，排前面
     */
    public static List<String[]> getSortedTypeIdList() {
        // A new ArrayList is built on every call, so a caller may add, remove or reorder groups
        // without touching other callers' lists. The list ends up with 58 groups, indexes 0 to 57.
        List<String[]> typeIdList = new ArrayList<String[]>();
        // The first group, index 0, holds two air-conditioner typeIds, with the HAIER constant at
        // position 0 and C080 at position 1.
        String[] item = { TYPEID_AIRCONDITIONOR_HAIER, TYPEID_AIRCONDITIONOR_C080 };
        typeIdList.add(item);
        // Reassigning item to a new array leaves the array already added untouched. Each group is
        // a separate array object.
        item = new String[] { TYPEID_AIRBOX_HAIER };
        typeIdList.add(item);
        // The air-purifier group at index 2 holds three typeIds; most other groups hold a single
        // one.
        item = new String[] { TYPEID_AIRPURIFIER_KJZA01510, TYPEID_AIRPURIFIER_KJZA01510A, TYPEID_AIRPURIFIER_KJZC01510 };
        typeIdList.add(item);
        item = new String[] { TYPEID_AIRCUBE_HAIER };
        typeIdList.add(item);
        item = new String[] { TYPEID_FRIDGE_BCD408WDCAU1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_FRIDGE_BCD251WDCPU1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_FRIDGE_BCD458WDEJU };
        typeIdList.add(item);
        item = new String[] { TYPEID_GAS_WATERHEATER_T3 };
        typeIdList.add(item);
        item = new String[] { TYPEID_GAS_WATERHEATER_WA8 };
        typeIdList.add(item);
        // The disinfection-cabinet group at index 9 lists ZQD100FD66TG1 before ZQD100F20U1.
        item = new String[] { TYPEID_DISINFECTIONCABINT_ZQD100FD66TG1, TYPEID_DISINFECTIONCABINT_ZQD100F20U1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_RANGEHOOD_CXW200C92TGB };
        typeIdList.add(item);
        item = new String[] { TYPEID_IGITIONRANGE_G2KG91 };
        typeIdList.add(item);
        // Adds the public TYPEIDS_WASHING_MACHINE array itself rather than a new array. This group
        // at index 12 is the same object as the constant, and changes to one are seen through the
        // other.
        typeIdList.add(TYPEIDS_WASHING_MACHINE);
        // From here the individual washing-machine typeIds each get their own group, starting at
        // index 13.
        item = new String[] { TYPEID_WASHING_MACHINE_XQG120 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_FMS100 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_C8 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_XQG80 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_XQG80_14796 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_C1DU };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_C1U };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_C1HU };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_C1HDU };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_14756 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASH_14886 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_C8U12G3 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_C8HU12G1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_XQG80_14686 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASHING_MACHINE_XQG120_14686 };
        typeIdList.add(item);
        // The electric-cooker group follows the last washing-machine group,
        // TYPEID_WASHING_MACHINE_XQG120_14686.
        item = new String[] { TYPEID_ELECTRIC_COOKER };
        typeIdList.add(item);
        item = new String[] { TYPEID_HEATPUMPS_KG15 };
        typeIdList.add(item);
        item = new String[] { TYPEID_HEATPUMPS_HAIER_KD40 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WINE_CABINET_BJC1SAU1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_SOLAR_ENERGY_WATER_HEATER_PJF2H3 };
        typeIdList.add(item);
        item = new String[] { TYPEID_SOLAR_ENERGY_WATER_HEATER_TK32 };
        typeIdList.add(item);
        // This and the next three groups are literal typeIds with no named constant in this class.
        // To change them, edit these strings directly.
        item = new String[] { "110872441850c110150100000000000000000000000000000000000000000000" };
        typeIdList.add(item);
        item = new String[] { "110051c614700510150200000000000000000000000000000000000000000000" };
        typeIdList.add(item);
        // The string is stored exactly as written, upper-case C included. Only a case-insensitive
        // comparison would equate it with an all-lower-case spelling.
        item = new String[] { "110401070890C720150700000000000000000000000000000000000000000000" };
        typeIdList.add(item);
        item = new String[] { "110071030890c304150600000000000000000000000000000000000000000000" };
        typeIdList.add(item);
        // TYPEID_YIBANGYI comes right after the four literal typeIds and before the electric
        // water-heater groups.
        item = new String[] { TYPEID_YIBANGYI };
        typeIdList.add(item);
        item = new String[] { TYPEID_ELECTRIC_WATERHEATER_E9 };
        typeIdList.add(item);
        item = new String[] { TYPEID_HEAT_ELECTRIC_MACHINE_A6_ES50 };
        typeIdList.add(item);
        // The only water-heater group with two entries: EP at position 0 and EP2 at position 1.
        item = new String[] { TYPEID_HEAT_ELECTRIC_MACHINE_EP, TYPEID_HEAT_ELECTRIC_MACHINE_EP2 };
        typeIdList.add(item);
        item = new String[] { TYPEID_HEAT_ELECTRIC_MACHINE_S7 };
        typeIdList.add(item);
        // ST5 follows the S7 group. The last three water-heater groups, ST5, SMART and D6, are
        // single-element.
        item = new String[] { TYPEID_HEAT_ELECTRIC_MACHINE_ST5 };
        typeIdList.add(item);
        item = new String[] { TYPEID_HEAT_ELECTRIC_MACHINE_SMART };
        typeIdList.add(item);
        item = new String[] { TYPEID_HEAT_ELECTRIC_D6 };
        typeIdList.add(item);
        item = new String[] { TYPEID_CLOTHES_HANGER };
        typeIdList.add(item);
        item = new String[] { TYPEID_WINECUBE_JC366BPU1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_OVEN_OBT600_8GU1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_OVEN_OBT600_8HGU1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_ELECTROMAGNETIC_RANGE_CS36I2TGU1 };
        typeIdList.add(item);
        // From the sweeping robot onward, the remaining groups come in declaration-independent
        // order, ending with the smart lock, the KFR35 air conditioner and the smart speaker.
        item = new String[] { TYPEID_SWEEPING_ROBOT_T320S };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASH_C801100U1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_WASH_C80185U1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_DISH_WASHING_MACHINE_6082U1 };
        typeIdList.add(item);
        item = new String[] { TYPEID_SMART_LOCK };
        typeIdList.add(item);
        item = new String[] { TYPEID_AIRCONDITIONOR_KFR35GWA1YAAA21AU1 };
        typeIdList.add(item);
        // The smart speaker forms the last group, at index 57.
        item = new String[] { TYPEID_SMART_SPEAK };
        typeIdList.add(item);
        // The caller owns the returned list. The group arrays are shared only in the case of
        // TYPEIDS_WASHING_MACHINE.
        return typeIdList;
    }

    /**
     * Returns true only when typeId equals some entry of BDeviceConstants.TYPEID_LIST while
     * ignoring case; for example, "ABC12" matches an entry "abc12".
     */
    public static boolean isBluetoothDevice(String typeId) {
        // Both null and "" are rejected by TextUtils.isEmpty, so they return false without
        // scanning the list.
        if (!TextUtils.isEmpty(typeId)) {
            // The scan is linear and stops at the first match, so duplicates in the list do not
            // change the result.
            for (String tid : BDeviceConstants.TYPEID_LIST) {
                // The call is made on the list entry, with typeId as the argument, and typeId is
                // known to be non-empty at this point.
                if (tid.equalsIgnoreCase(typeId)) {
                    return true;
                }
            }
        }
        // Reached both for empty input and for a typeId that matched no entry.
        return false;
    }

    /**
     * 拥有smartScene的产品类型
     */
    public static List<Integer> getSmartSceneDeviceTypeList() {
        // Builds a new mutable list on every call, so changes a caller makes never leak into
        // hasSmartScene or other callers.
        List<Integer> ssDeviceTypeList = new ArrayList<Integer>();
        // The four codes are autoboxed in the order 1, 3, 4, 2 (air conditioner, aircube, air
        // purifier, airbox). Order does not affect hasSmartScene, which only checks membership.
        ssDeviceTypeList.add(TYPE_AIRCONDITIONOR);
        ssDeviceTypeList.add(TYPE_AIRCUBE);
        ssDeviceTypeList.add(TYPE_AIRPURIFIER);
        ssDeviceTypeList.add(TYPE_AIRBOX);
        // Always four elements. Add a code here to give another device type smartScene.
        return ssDeviceTypeList;
    }

    /**
     * 根据品种判断设备是否拥有smartScene信息
     * 
     * @param typeId
     *            设备品种
     * @return true -- 拥有
     */
    public static boolean hasSmartScene(String typeId) {
        // Returns false for null or "" typeIds without calling DeviceUtil.
        if (!TextUtils.isEmpty(typeId)) {

            // The typeId is turned into the same int code space as the TYPE_ constants, and only
            // that code is compared, not the typeId string.
            int deviceType = DeviceUtil.getTypeFromIdentifier(typeId);
            // Rebuilt on every call. The cost is four boxed Integers per lookup.
            List<Integer> ssDeviceTypeList = getSmartSceneDeviceTypeList();

            // The scan compares against each of the four codes until one matches. For example, a
            // deviceType of 3 matches TYPE_AIRCUBE and returns true, while 5 checks all four and
            // falls through.
            for (Integer type : ssDeviceTypeList) {
                // The Integer is unboxed because deviceType is an int, so this compares values.
                // Reference identity plays no part, which keeps it correct even outside the
                // small-integer cache.
                if (type == deviceType) {
                    return true;
                }
            }
        }
        // Reached for empty typeIds and for any code outside the four smartScene types.
        return false;
    }

}
