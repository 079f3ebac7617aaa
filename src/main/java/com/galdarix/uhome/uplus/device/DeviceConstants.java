/*
 * Gathers the fixed identifiers the app uses to recognise and drive appliances. These are
 * lowercased typeID strings, small int type codes, sort indexes, a typeID-to-alarm-id table, and
 * one nested class per appliance family holding its attribute names, attribute values and int
 * state codes. Every family class extends Device, so the shared status attribute name can be
 * reached through any of them. Ready-made uSDKDeviceAttribute name/value pairs are built from
 * those strings, and GroupCmdDependent objects pair a triggering attribute with dependent
 * attribute values. All of it is filled during class initialisation in textual order, so each
 * static block may only use fields declared above it or assigned inside it.
 */
package com.galdarix.uhome.uplus.device;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.HashMap;

/**
 * Every typeID literal is lowercased once at load, so the refrigerator literal starting "101C" is
 * stored starting "101c", and an equals check against it needs a lowercase ID; TYPEID_THIRD_DEVICE
 * is not lowercased and keeps its mixed case. The TYPE_ codes run from 1 to 10 without repeats. In
 * ascending order, bound appliances (10–100) come first, then bound secondary devices (300–320),
 * then unbound appliances (each bound value plus 1000, so 1010–1100), then unbound secondary
 * devices (2000–2020), and SORT_INDEX_DEFAULT at Integer.MAX_VALUE comes after all of them.
 */
public final class DeviceConstants {
    //由相应的typeID来区分不同的设备，typeID通过获取device拿到，以下是typeID
    /** 空调typeid */
    public final static String TYPEID_AIRCONDITIONOR = "00000000000000008080000000041410".toLowerCase();
    /** 智能睡眠盒 */
    public final static String TYPEID_AIRBOX         = "101c120024000810140d00118003940000000000000000000000000000000000".toLowerCase();
    /** 魔臂空气盾 */
    public final static String TYPEID_AIRMAGICBOX    = "111c120024000810330200118999990000000000000000000000000000000000".toLowerCase();
    /** 空气净化器 */
    public final static String TYPEID_AIRCLEANER     = "111c12002400081021010000005a4e4b32303134303931313031000000000000".toLowerCase();
    /** 冰箱 */
    public final static String TYPEID_REFRIGERATOR   = "101C120024000810010200618001990000000400000000000000000000000001".toLowerCase();
    /** 波轮洗衣机 */
    public final static String TYPEID_PULSATOR_WASHING_MACHINE   = "101C120024000810040100318000690000000000000000000000000000000000".toLowerCase();
    /** 滚筒洗衣机 */
    public final static String TYPEID_DRUM_WASHING_MACHINE   = "101C12002400081005010021800067000000F300000000000000000000000000".toLowerCase();
    /** 热水器 */
    public final static String TYPEID_WATER_HEATER   = "111C120024000810060500418001840000000000000000000000000000000000".toLowerCase();
    /** 油烟机 */
    public final static String TYPEID_RANGEHOOD        = "111c120024000810090302318001030000000000000000000000000000000000".toLowerCase();
    /** 消毒柜 */
    public final static String TYPEID_DISINFECTIONCABINT        = "111c1200240008100b0402440000660000000000000000000000000000000000".toLowerCase();

    /** 第三方绑定设备typeid */
    public final static String TYPEID_THIRD_DEVICE = "ThirdDevice";

    //统一的设备类型，不要直接调取上面的typeid
    /** 空调typeid */
    public final static int TYPE_AIRCONDITIONOR = 1;
    /** 智能睡眠盒 */
    public final static int TYPE_AIRBOX         = 2;

    /** 魔臂空气盾 */
    public final static int TYPE_AIRMAGICBOX    = 3;

    /** 空气净化器 */
    public final static int TYPE_AIRCLEANER     = 4;

    /** 冰箱 */
    public final static int TYPE_REFRIGERATOR   = 5;

    /** 洗衣机 */
    public final static int TYPE_PULSATOR_WASHING_MACHINE   = 6;

    /** 滚筒洗衣机 */
    public final static int TYPE_DRUM_WASHING_MACHINE = 7;

    /** 热水器 */
    public final static int TYPE_WATER_HEATER = 8;


    /** 消毒柜 */
    public final static int TYPE_DISINFECTIONCABINT = 9;

    /** 油烟机 */
    public final static int TYPE_RANGEHOOD = 10;



    /** 空调 */
    public static int SORT_INDEX_AIRCONDITIONOR = 10;
    /** 智能睡眠盒 */
    public static int SORT_INDEX_AIRBOX         = 20;

    /** 空气净化器 */
    public static int SORT_INDEX_AIRCLEANER     = 30;

    /** 魔臂空气盾 */
    public static int SORT_INDEX_AIRMAGICBOX     = 40;
    /** 冰箱 */
    public static int SORT_INDEX_REFRIGERATOR   = 50;

    /** 热水器 */
    public static int SORT_INDEX_WATER_HEATER   = 60;

    /** 洗衣机 */
    public static int SORT_INDEX_PULSATOR_WASHING_MACHINE   = 70;

    /** 洗衣机 */
    public static int SORT_INDEX_DRUM_WASHING_MACHINE   = 80;

    /** 消毒柜 */
    public static int SORT_INDEX_DISINFECTIONCABINT   = 90;

    /** 油烟机 */
    public static int SORT_INDEX_RANGHOOD   = 100;

    // ---副对象设备类型---
    /** 倍泰血压仪 */
    public static int SORT_INDEX_BEITAI_BLOOD_PRESSURE    = 300;

    /** 乐心血压仪 */
    public static int SORT_INDEX_LXK_BLOOD_PRESSURE       = 310;

    /** 汇博康体组称 */
    public static int SORT_INDEX_KNY_BODY_FAT_METER       = 320;

    //--------
    //--未绑定设备--
    /** 空调 */
    public static int SORT_INDEX_UNBOUND_AIRCONDITIONOR = 1010;

    /** 智能睡眠盒 */
    public static int SORT_INDEX_UNBOUND_AIRBOX         = 1020;

    /** 空气净化器 */
    public static int SORT_INDEX_UNBOUND_AIRCLEANER     = 1030;

    /** 魔臂空气盾 */
    public static int SORT_INDEX_UNBOUND_AIRMAGICBOX     = 1040;
    /** 冰箱 */
    public static int SORT_INDEX_UNBOUND_REFRIGERATOR   = 1050;

    /** 热水器 */
    public static int SORT_INDEX_UNBOUND_WATER_HEATER   = 1060;

    /** 洗衣机 */
    public static int SORT_INDEX_UNBOUND_PULSATOR_WASHING_MACHINE   = 1070;

    /** 洗衣机 */
    public static int SORT_INDEX_UNBOUND_DRUM_WASHING_MACHINE   = 1080;

    /** 消毒柜 */
    public static int SORT_INDEX_UNBOUND_DISINFECTIONCABINT   = 1090;

    /** 油烟机 */
    public static int SORT_INDEX_UNBOUND_RANGHOOD   = 1100;

    // ---副对象设备类型---
    /** 倍泰血压仪 */
    public static int SORT_INDEX_UNBOUND_BEITAI_BLOOD_PRESSURE    = 2000;

    /** 乐心血压仪 */
    public static int SORT_INDEX_UNBOUND_LXK_BLOOD_PRESSURE       = 2010;

    /** 汇博康体组称 */
    public static int SORT_INDEX_UNBOUND_KNY_BODY_FAT_METER       = 2020;

    //--------


    public static int SORT_INDEX_DEFAULT = Integer.MAX_VALUE;

    /** typeId--alarm id map */
    public static final HashMap<String, String> NO_ALARM_ID_MAP = new HashMap<String,String>();
    static {
        // Runs after the typeID fields above are set, so every key is an already-lowercased
        // typeID. Six of the ten appliance typeIDs get an entry; the refrigerator, both washing
        // machines and the water heater are absent, so get returns null for them. Two keys share
        // "521000", so inverting the map into value-to-typeID would drop one of them.
        NO_ALARM_ID_MAP.put(TYPEID_AIRMAGICBOX, "521000");
        NO_ALARM_ID_MAP.put(TYPEID_AIRCLEANER, "521000");
        NO_ALARM_ID_MAP.put(TYPEID_AIRCONDITIONOR, "502000");
        NO_ALARM_ID_MAP.put(TYPEID_AIRBOX, "50w000");
        NO_ALARM_ID_MAP.put(TYPEID_DISINFECTIONCABINT, "50B000");
        NO_ALARM_ID_MAP.put(TYPEID_RANGEHOOD, "509000");
    }

    /**
     * Its one constant is inherited by every family class below, so RangeHood.ATTR_RUN_STATUS and
     * AirCleaner.ATTR_RUN_STATUS both read "status".
     */
    public static class Device{
        public static final String ATTR_RUN_STATUS = "status";
    }

    /**
     * Attribute names here start with "2090" and values with "3090". The value "309000" is the off
     * value for power, wind speed, delay and light alike, so a value string only has meaning
     * together with its attribute name.
     */
    public static class RangeHood extends Device{

        //控制指令

        //电源
        public static final String ATTR_POWER = "209001";
        public static final String ATTR_VALUE_POWER_OFF = "309000";
        public static final String ATTR_VALUE_POWER_ON = "309001";

        //风速
        public static final String ATTR_WIND_SPEED = "209004";
        public static final String ATTR_VALUE_WIND_SPEED_HIGHT = "309003";
        public static final String ATTR_VALUE_WIND_SPEED_OFF = "309000";

        //延时
        public static final String ATTR_DELAY = "209003";
        public static final String ATTR_VALUE_DELAY_ON = "309001";
        public static final String ATTR_VALUE_DELAY_OFF = "309000";

        //照明
        public static final String ATTR_LIGHT = "209002";
        public static final String ATTR_VALUE_LIGHT_ON = "309001";
        public static final String ATTR_VALUE_LIGHT_OFF = "309000";


        /**
         * These int codes are separate from the attribute value strings. The -1 code lies outside
         * the 0–2 range of the others, so it cannot be confused with any defined speed.
         */
        public static final int WIND_SPEED_OFF = 0;
        public static final int WIND_SPEED_HIGHT =  1;
        public static final int WIND_SPEED_LOW =  2;
        public static final int WIND_SPEED_OTHER = -1;

        /**
         * Each sCmd field pairs one attribute name with one of its values. It is built once at
         * class load and the same instance is shared by every caller that reads the field.
         */
        public static uSDKDeviceAttribute sCmdPowerOn = new uSDKDeviceAttribute(ATTR_POWER,ATTR_VALUE_POWER_ON);

        public static uSDKDeviceAttribute sCmdPowerOff = new uSDKDeviceAttribute(ATTR_POWER,ATTR_VALUE_POWER_OFF);

        public static uSDKDeviceAttribute sCmdWindSpeedHight = new uSDKDeviceAttribute(ATTR_WIND_SPEED,ATTR_VALUE_WIND_SPEED_HIGHT);

        public static uSDKDeviceAttribute sCmdWindSpeedOff = new uSDKDeviceAttribute(ATTR_WIND_SPEED,ATTR_VALUE_WIND_SPEED_OFF);

        public static uSDKDeviceAttribute sCmdDelayOn = new uSDKDeviceAttribute(ATTR_DELAY,ATTR_VALUE_DELAY_ON);

        public static uSDKDeviceAttribute sCmdDelayOff = new uSDKDeviceAttribute(ATTR_DELAY,ATTR_VALUE_DELAY_OFF);

        public static uSDKDeviceAttribute sCmdLightOn = new uSDKDeviceAttribute(ATTR_LIGHT,ATTR_VALUE_LIGHT_ON);

        public static uSDKDeviceAttribute sCmdLightOff = new uSDKDeviceAttribute(ATTR_LIGHT,ATTR_VALUE_LIGHT_OFF);
    }

    /**
     * Follows the range hood pattern with "20B" names and "30B" values. "30B000" is the off value
     * for power, auto and mode, and "30B001" serves as both power-on and auto-on.
     */
    public static class DisinfectionCabinet extends Device {

        //控制指令

        //电源
        public static final String ATTR_POWER = "20B000";
        public static final String ATTR_VALUE_POWER_OFF = "30B000";
        public static final String ATTR_VALUE_POWER_ON = "30B001";

        //自动
        public static final String ATTR_AUTO = "20B003";
        public static final String ATTR_VALUE_AUTO_ON = "30B001";
        public static final String ATTR_VALUE_AUTO_OFF = "30B000";

        //模式
        public static final String ATTR_MODE = "20B007";
        public static final String ATTR_VALUE_MODE_DISINFECT = "30B006";
        public static final String ATTR_VALUE_MODE_DRYING = "30B007";
        public static final String ATTR_VALUE_MODE_OFF = "30B000";


        /**
         * MODE_AUTO has no ATTR_VALUE_MODE_ string, because auto is carried by the separate
         * ATTR_AUTO attribute rather than by ATTR_MODE. MODE_OFF is 16, so the codes are not
         * contiguous: 0, 1, 2, 16, and -1 outside them.
         */
        public static final int MODE_DISINFECT = 0;
        public static final int MODE_DRYING =  1;
        public static final int MODE_AUTO =  2;
        public static final int MODE_OFF =  16;
        public static final int MODE_OTHER = -1;

        public static uSDKDeviceAttribute sCmdPowerOn = new uSDKDeviceAttribute(ATTR_POWER,ATTR_VALUE_POWER_ON);

        public static uSDKDeviceAttribute sCmdPowerOff = new uSDKDeviceAttribute(ATTR_POWER,ATTR_VALUE_POWER_OFF);

        public static uSDKDeviceAttribute sCmdAutoON = new uSDKDeviceAttribute(ATTR_AUTO,ATTR_VALUE_AUTO_ON);

        public static uSDKDeviceAttribute sCmdAutoOff = new uSDKDeviceAttribute(ATTR_AUTO,ATTR_VALUE_AUTO_OFF);

        public static uSDKDeviceAttribute sCmdModeDisinfect = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_DISINFECT);

        public static uSDKDeviceAttribute sCmdModeDrying = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_DRYING);

        public static uSDKDeviceAttribute sCmdModeOff = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_OFF);
    }

    /**
     * Defines attribute names and level values but builds no uSDKDeviceAttribute or
     * GroupCmdDependent objects.
     */
    public static class AirBox extends Device{
        /** 温度 */
        public static final String ATTR_TEMPERATRUE = "60w001";

        /** 湿度 */
        public static final String ATTR_HUMIDITY = "60w002";

        /** 空气质量 */
        public static final String ATTR_PM25_LEVEL = "60w007";

        /** 空气质量状态 */
        public static final int AQL_STATE_PERFECT = 1;
        /**
         * Each level has its own bit: 1, 2, 4, 8. AQL_STATE_OTHER is -1, which has every bit set
         * and would pass any bit test, so it must be checked with == before any masking.
         */
        public static final int AQL_STATE_GOOD = 2;
        public static final int AQL_STATE_MID = 4;
        public static final int AQL_STATE_BAD = 8;
        public static final int AQL_STATE_OTHER = -1;

        /** 空气质量状态 对应字段*/
        public final static String ATTR_VALUE_PM25_LEVEL_PERFECT = "30w001";
        /**
         * The four level strings run from 30w001 to 30w004 in the same order as the state codes,
         * so the nth string goes with state code 2^(n-1), e.g. 30w003 with 4.
         */
        public final static String ATTR_VALUE_PM25_LEVEL_GOOD = "30w002";
        public final static String ATTR_VALUE_PM25_LEVEL_MID = "30w003";
        public final static String ATTR_VALUE_PM25_LEVEL_BAD = "30w004";

        /** 空气中PM2.5 */
        public static final String ATTR_PM25_VALUE = "60w00k";

        /** 空气中的VOC */
        public static final String ATTR_VOC_VALUE = "60w00j";

    }

    /**
     * Power on and off are two distinct attribute names, and each is sent with itself as the
     * value, so sCmdPowerOn carries "221001" as both name and value. The codes 221001–221003
     * reappear in AirMagicbox for power and mode.
     */
    public static class AirCleaner extends Device{

        //控制指令

        //开关机
        public static final String ATTR_POWER_ON = "221001";
        public static final String ATTR_POWER_OFF = "221002";
        public static final String ATTR_VALUE_POWER_ON = "221001";
        public static final String ATTR_VALUE_POWER_OFF = "221002";

        //模式
        public static final String ATTR_MODE = "221003";
        /**
         * Mode values 321001 and 321002 are the same strings as the AQL values good and mid below,
         * so a value is only meaningful with its attribute name.
         */
        public static final String ATTR_VALUE_MODE_AUTO = "321001";
        public static final String ATTR_VALUE_MODE_SLEEP = "321002";
        public static final String ATTR_VALUE_MODE_FAST_PURIFY = "321009";

        //空气质量
        public static final String ATTR_AQL = "62100a";
        /**
         * Six level strings, 321000 to 321005, go with state codes 1, 2, 4, 8, 16, 17. The last
         * code is 16+1, not a new bit, so only an equality check tells SERIOUS apart from WORSE or
         * PERFECT.
         */
        public static final String ATTR_VALUE_AQL_PERFECT = "321000";
        public static final String ATTR_VALUE_AQL_GOOD = "321001";
        public static final String ATTR_VALUE_AQL_MID = "321002";
        public static final String ATTR_VALUE_AQL_BAD = "321003";
        public static final String ATTR_VALUE_AQL_WORSE = "321004";
        public static final String ATTR_VALUE_AQL_SERIOUS = "321005";
        public static final String ATTR_VALUE_AQL_OTHER = "";
        public static final int AQL_STATE_PERFECT = 1;
        public static final int AQL_STATE_GOOD = 2;
        public static final int AQL_STATE_MID = 4;
        public static final int AQL_STATE_BAD = 8;
        public static final int AQL_STATE_WORSE = 16;
        public static final int AQL_STATE_SERIOUS = 17;
        public static final int AQL_STATE_OTHER = -1;

        // 定时
        public static final String ATTR_TIMER ="22100e";
        /**
         * Here on is 321000 and off is 321001, the reverse of AirMagicbox sleep, where 321001
         * means on.
         */
        public static final String ATTR_VALUE_TIMER_ON ="321000";
        public static final String ATTR_VALUE_TIMER_OFF ="321001";

        /**
         * The mode ints follow the order of the mode strings (auto 321001 to 0, sleep 321002 to 1,
         * fast purify 321009 to 2), with -1 outside that range.
         */
        public static final int MODE_AUTO = 0;
        public static final int MODE_SLEEP = 1;
        public static final int MODE_FASTPURIFY = 2;
        public static final int MODE_OTHER = -1;

        //快捷键用来发送指令
        public static uSDKDeviceAttribute sCmdPowerOn = new uSDKDeviceAttribute(ATTR_POWER_ON,ATTR_POWER_ON);
        public static uSDKDeviceAttribute sCmdPowerOff = new uSDKDeviceAttribute(ATTR_POWER_OFF,ATTR_POWER_OFF);
        public static uSDKDeviceAttribute sCmdModeAuto = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_AUTO);
        public static uSDKDeviceAttribute sCmdModeSleep = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_SLEEP);
        public static uSDKDeviceAttribute sCmdModeFastPurify = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_FAST_PURIFY);

        //定时打开 依赖于 在睡眠状态下
        public static GroupCmdDependent sGrpCmdModeSleep = new GroupCmdDependent(new uSDKDeviceAttribute(
                ATTR_MODE,ATTR_VALUE_MODE_SLEEP));

        //定时打开 依赖于 在auto状态下
        public static GroupCmdDependent sGrpCmdModeAuto;

        //定时打开 依赖于 在sFastPurify状态下
        public static GroupCmdDependent sGrpCmdModeFastPurify;

        static {

            // sGrpCmdModeSleep was already built by its field initializer, since static
            // initializers run in textual order. Each of the three mode groups then gets an
            // identical ATTR_TIMER dependency, with the off value passed before the on value.
            sGrpCmdModeSleep.addDependent(ATTR_TIMER,
                    ATTR_VALUE_TIMER_OFF,ATTR_VALUE_TIMER_ON);

            // The auto and fast-purify groups are only assigned here, so both stay null until this
            // block has run.
            sGrpCmdModeAuto = new GroupCmdDependent(new uSDKDeviceAttribute(
                    ATTR_MODE,ATTR_VALUE_MODE_AUTO));

            sGrpCmdModeAuto.addDependent(ATTR_TIMER,
                    ATTR_VALUE_TIMER_OFF,ATTR_VALUE_TIMER_ON);

            sGrpCmdModeFastPurify = new GroupCmdDependent(new uSDKDeviceAttribute(
                    ATTR_MODE,ATTR_VALUE_MODE_FAST_PURIFY));

            sGrpCmdModeFastPurify.addDependent(ATTR_TIMER,
                    ATTR_VALUE_TIMER_OFF,ATTR_VALUE_TIMER_ON);
        }

        //组合指令
        public static final String[] sGrpCmdList = {
                ATTR_MODE,
                "221004",
                "221005",
                "221006",
                "221007",
                "221008",
                ATTR_POWER_ON,
                "221009",
                "22100a",
                "22100b",
                "22100c",
                "22100d",
                ATTR_TIMER,
                "22100f",
                "22100g"};


    }

    /**
     * Power and electric heat use separate on and off attribute names, each sent with itself as
     * value. sGrpCmdList holds 23 names, among them both power names, both electric-heat names and
     * ATTR_MODE.
     */
    public static class AirConditionor extends Device{

        //设备控制指令

        //开关机
        public static final String ATTR_POWER_ON = "202002";
        public static final String ATTR_POWER_OFF = "202001";
        public static final String ATTR_VALUE_POWER_ON = "202002";
        public static final String ATTR_VALUE_POWER_OFF = "202001";

        //工作模式标志
        public static final String ATTR_MODE = "20200D";

        //模式
        //制冷
        public static final String ATTR_VALUE_MODE_REFRIGERATION = "302001";
        //抽湿
        public static final String ATTR_VALUE_MODE_DEHUMI = "302002";
        //制热
        public static final String ATTR_VALUE_MODE_HEAT = "302004";

        //电热
        public static final String ATTR_ELECTRIC_HEAT_ON = "202008";
        public static final String ATTR_ELECTRIC_HEAT_OFF = "202007";
        public static final String ATTR_VALUE_ELECTRIC_HEAT_ON = "202008";
        public static final String ATTR_VALUE_ELECTRIC_HEAT_OFF = "202007";

        //工作状态
        //进风温度
        public static final String ATTR_INDOOR_TEMP = "602001";
        public static final String ATTR_VALUE_INDOOR_TEMP = "602001";

        //设备状态对应的值

        public static final int MODE_REFRIGERATION = 0;
        /**
         * The int codes do not follow the value strings' order. Dehumidify is 302002 but code 2,
         * and heat is 302004 but code 1, so converting between the two needs an explicit match on
         * each value rather than arithmetic.
         */
        public static final int MODE_HEAT = 1;
        public static final int MODE_DEHUMI = 2;
        public static final int MODE_OTHER = -1;

        public static uSDKDeviceAttribute sCmdPowerOff = new uSDKDeviceAttribute(ATTR_POWER_OFF,ATTR_POWER_OFF);
        public static uSDKDeviceAttribute sCmdPowerOn = new uSDKDeviceAttribute(ATTR_POWER_ON,ATTR_POWER_ON);

        public static uSDKDeviceAttribute sCmdModeRefrigeration = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_REFRIGERATION);
        public static uSDKDeviceAttribute sCmdModeDehumi = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_DEHUMI);
        public static uSDKDeviceAttribute sCmdModeHeat = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_HEAT);

        //组合指令
        public static final String[] sGrpCmdList = {
                ATTR_POWER_OFF,
                ATTR_POWER_ON,
                "202003",
                "202004",
                "202005",
                "202006",
                ATTR_ELECTRIC_HEAT_OFF,
                ATTR_ELECTRIC_HEAT_ON,
                "202009",
                "20200a",
                "20200j",
                "20200k",
                "20200l",
                "20200m",
                "20200n",
                "20200o",
                ATTR_MODE,
                "20200E",
                "20200F",
                "20200G",
                "20200H",
                "20200I",
                "20200J"
        };


        //制冷模式 组合指令
        public static GroupCmdDependent sGrpCmdRefrigeration = new GroupCmdDependent(new uSDKDeviceAttribute(
                ATTR_MODE,ATTR_VALUE_MODE_REFRIGERATION));

        static {
            // The cooling-mode group gets two mirrored dependents: heat-off names itself in the
            // first value slot, and heat-on names itself in the second.
            sGrpCmdRefrigeration.addDependent
                    (ATTR_ELECTRIC_HEAT_OFF,ATTR_ELECTRIC_HEAT_OFF,"");
            sGrpCmdRefrigeration.addDependent
                    (ATTR_ELECTRIC_HEAT_ON,"",ATTR_ELECTRIC_HEAT_ON);
        }

    }

    /**
     * This class reuses AirCleaner's power and mode attribute codes, 221001–221003, but its mode
     * values differ: 321000 is smart and 321001 is clean here. Its sGrpCmdList holds 11 names.
     */
    public static class AirMagicbox extends Device{

        //组合指令控制
        /** 开关机 */
        public static final String ATTR_POWER_ON = "221001";
        public static final String ATTR_POWER_OFF = "221002";
        public static final String ATTR_VALUE_POWER_ON = "221001";
        public static final String ATTR_VALUE_POWER_OFF = "221002";

        /** 机器模式 0-智能 1-净化 */
        public static final String ATTR_MODE = "221003";
        public final static String ATTR_VALUE_MODE_SMART = "321000";
        public final static String ATTR_VALUE_MODE_CLEAN = "321001";
        public static final int MODE_SMART = 0;
        public static final int MODE_CLEAN = 1;
        public static final int MODE_OTHER = -1;

        /** 风速 */
        public static final String ATTR_WIND_SPEED = "221004";
        /**
         * The value strings are not in speed order: auto 321000, strong 321001, high 321002, mid
         * 321003, low 321004, quiet 321005.
         */
        public final static String ATTR_VALUE_WIND_SPEED_AUTO = "321000";
        public final static String ATTR_VALUE_WIND_SPEED_STRONG = "321001";
        public final static String ATTR_VALUE_WIND_SPEED_QUTE = "321005";
        public final static String ATTR_VALUE_WIND_SPEED_MID = "321003";
        public final static String ATTR_VALUE_WIND_SPEED_HING = "321002";
        public final static String ATTR_VALUE_WIND_SPEED_LOW = "321004";

        /** 睡眠模式 */
        public static final String ATTR_SLEEP = "221008";
        public final static String ATTR_VALUE_SLEEP_ON = "321001";
        public final static String ATTR_VALUE_SLEEP_OFF = "321000";

        /** PM2.5等级 */
        public static final String ATTR_PM25_LEVEL = "621009";
        public final static String ATTR_VALUE_PM25_LEVEL_PERFECT = "321000";
        public final static String ATTR_VALUE_PM25_LEVEL_GOOD = "321001";
        public final static String ATTR_VALUE_PM25_LEVEL_SLIGHTLY_POLLUTED = "321002";
        public final static String ATTR_VALUE_PM25_LEVEL_MID_POLLUTED = "321003";
        public final static String ATTR_VALUE_PM25_LEVEL_SERIOUS_POLLUTED = "321004";
        /**
         * The level strings 321000–321004 go with state codes that double each step, 1, 2, 4, 8
         * and 0x10 (16), so every level has its own bit.
         */
        public static final int AQL_STATE_PERFECT = 1;
        public static final int AQL_STATE_GOOD = 2;
        public static final int AQL_STATE_SLIGHTLY_POLLUTED = 4;
        public static final int AQL_STATE_MID_POLLUTED = 8;
        public static final int AQL_STATE_SERIOUS_POLLUTED = 0x10;

        //组合指令属性
        public static final String[] sGrpCmdList = {ATTR_MODE,
                ATTR_WIND_SPEED, "221005", "221006", "221007",
                ATTR_POWER_ON, ATTR_POWER_OFF, ATTR_SLEEP, "221009",
                "22100a", "22100b"};

        public static final String GRP_CMD_NAME = "000001";

        //快捷键用来发送指令
        public static uSDKDeviceAttribute sCmdPowerOff = new uSDKDeviceAttribute(ATTR_POWER_OFF,ATTR_POWER_OFF);
        public static uSDKDeviceAttribute sCmdPowerOn = new uSDKDeviceAttribute(ATTR_POWER_ON,ATTR_POWER_ON);
        public static uSDKDeviceAttribute sCmdModeSmart = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_SMART);
        public static uSDKDeviceAttribute sCmdModeClean = new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_CLEAN);
        public static uSDKDeviceAttribute sCmdSleepOn = new uSDKDeviceAttribute(ATTR_SLEEP,ATTR_VALUE_SLEEP_ON);
        public static uSDKDeviceAttribute sCmdSleepOff = new uSDKDeviceAttribute(ATTR_SLEEP,ATTR_VALUE_SLEEP_OFF);

        /** 净化模式 依赖于风速属性 */
        public static GroupCmdDependent sGrpModeClean = new GroupCmdDependent(new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_CLEAN));

        /** smart 依赖于属性  风速为智能 */
        public static GroupCmdDependent sGrpModeSmart;

        /** 开启睡眠模式 依赖于风速属性 */
        public static GroupCmdDependent sGrpSleepOn;

        /** 关闭睡眠模式 */
        public static GroupCmdDependent sGrpSleepOff;

        static{
            //净化模式下的风速依赖
            sGrpModeClean.addDependent(ATTR_WIND_SPEED, ATTR_VALUE_WIND_SPEED_MID,ATTR_VALUE_WIND_SPEED_AUTO);

            // Clean mode was built at declaration and lists mid wind before auto. Smart mode is
            // built here and gets auto wind as its first value, with an empty second slot.
            sGrpModeSmart = new GroupCmdDependent(new uSDKDeviceAttribute(ATTR_MODE,ATTR_VALUE_MODE_SMART));
            sGrpModeSmart.addDependent(ATTR_WIND_SPEED,ATTR_VALUE_WIND_SPEED_AUTO,"");

            sGrpSleepOn = new GroupCmdDependent(new uSDKDeviceAttribute(ATTR_SLEEP,ATTR_VALUE_SLEEP_ON));
            // addDependent is called here with six values and elsewhere with two, so it takes a
            // variable number of values after the attribute name. Quiet is listed first.
            sGrpSleepOn.addDependent(ATTR_WIND_SPEED,ATTR_VALUE_WIND_SPEED_QUTE,ATTR_VALUE_WIND_SPEED_AUTO,
                    ATTR_VALUE_WIND_SPEED_STRONG,ATTR_VALUE_WIND_SPEED_HING,ATTR_VALUE_WIND_SPEED_MID,ATTR_VALUE_WIND_SPEED_LOW);

            // Unlike the other three groups, sleep-off gets no dependents.
            sGrpSleepOff = new GroupCmdDependent(new uSDKDeviceAttribute(ATTR_SLEEP,ATTR_VALUE_SLEEP_OFF));

        }
    }
}
