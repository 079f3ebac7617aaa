/*
 * Mirrors DeviceType as an API enum. Each constant wraps the DeviceType of the same name and
 * passes getId() and getValue() straight through to it. Lookups by int and by the Ab key are done
 * in DeviceType, and the DeviceType that comes back is turned into a constant here through its
 * name(). That name bridge is the rule this file rests on: every constant must share its exact
 * name with a DeviceType constant. A DeviceType with no constant of the same name here converts to
 * UNKNOWN.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.base.api.DeviceType;

public enum uSDKDeviceTypeConst {

    /**
     * Declaration order here sets only ordinal() and values(). getInstance(int) never indexes this
     * enum, so reordering or inserting constants leaves that lookup's results unchanged.
     */
    ALL_TYPE(DeviceType.ALL_TYPE),                                         //所有设备
    FRIDGE(DeviceType.FRIDGE),                                           //冰箱
    SPLIT_AIRCONDITION(DeviceType.SPLIT_AIRCONDITION),                         //分体空调
    PACKAGE_AIRCONDITION(DeviceType.PACKAGE_AIRCONDITION),                       //中央空调
    PULSATOR_WASHING_MACHINE(DeviceType.PULSATOR_WASHING_MACHINE),                 //波轮洗衣机
    DRUM_WASHING_MACHINE(DeviceType.DRUM_WASHING_MACHINE),                     //滚筒洗衣机
    WATER_HEATER(DeviceType.WATER_HEATER),                                    //电热水器
    MICRO_WAVE_OVEN(DeviceType.MICRO_WAVE_OVEN),                               //微波炉
    WINE_CABINET(DeviceType.WINE_CABINET),                                    //酒柜
    RANGE_HOOD(DeviceType.RANGE_HOOD),                                      //油烟机
    DISH_WASHING_MACHINE(DeviceType.DISH_WASHING_MACHINE),                      //洗碗机
    DISINFECTION_CABINET(DeviceType.DISINFECTION_CABINET),                      //消毒柜
    RESERVE(DeviceType.RESERVE),                                         //保留
    COMMERCIAL_AIRCONDITION(DeviceType.COMMERCIAL_AIRCONDITION),                  //商用空调
    TV(DeviceType.TV),                                              //电视

    HOME_ENTERTAINMENT_EQUIPMENT(DeviceType.HOME_ENTERTAINMENT_EQUIPMENT),              //家庭娱乐设备
    LIGHTING(DeviceType.LIGHTING),                                      //照明设备
    SECURITY_EQUIPMENT(DeviceType.SECURITY_EQUIPMENT),                              //安防设备
    VIDEO_SURVEILLANCE(DeviceType.VIDEO_SURVEILLANCE),                              //视频监控
    SENSOR(DeviceType.SENSOR),                                          //传感器
    SMART_HOME(DeviceType.SMART_HOME),                                       //智慧屋
    MEDICAL_CARE(DeviceType.MEDICAL_CARE),                                    //卫生保健设备
    REFRIDGERATOR(DeviceType.REFRIDGERATOR),
    MEDICAL_CABINET(DeviceType.MEDICAL_CABINET),
    GAS_WATER_HEATER(DeviceType.GAS_WATER_HEATER),
    HEATING_FURNACE(DeviceType.HEATING_FURNACE),
    STEAM_BOX(DeviceType.STEAM_BOX),
    COFFEE_MAKER(DeviceType.COFFEE_MAKER),
    WATER_MACHINE(DeviceType.WATER_MACHINE),
    COOKING(DeviceType.COOKING),
    OVEN(DeviceType.OVEN),

    SOLAR_WATER_HEATER(DeviceType.SOLAR_WATER_HEATER),                             //太阳能热水器
    HEAT_PUMP(DeviceType.HEAT_PUMP),                                       //热泵
    AIR_CONDITIONING_DEVICE(DeviceType.AIR_CONDITIONING_DEVICE),                       //空调设备

    AIR_PURIFIER(DeviceType.AIR_PURIFIER),                                 //空气净化器
    WATER_TREATMENT_DEVICE(DeviceType.WATER_TREATMENT_DEVICE),                         //水处理设备
    WATER_PURIFIER(DeviceType.WATER_PURIFIER),                                //净水器
    KETTLE(DeviceType.KETTLE),                                        //烧水壶
    NEW_WIND_DEVICE(DeviceType.NEW_WIND_DEVICE),                                //新风
    FLOOR_HEATING_DEVICE(DeviceType.FLOOR_HEATING_DEVICE),                           //地暖
    PUBLIC_SERVICE(DeviceType.PUBLIC_SERVICE),                                  //公共服务
    DUST_PROOF(DeviceType.DUST_PROOF),                                     //除尘机

    KITCHEN_APPLIANCE(DeviceType.KITCHEN_APPLIANCE),                                //厨房电器
    ENV_MONITOR(DeviceType.ENV_MONITOR),                                     //环境监测仪
    CABINET(DeviceType.CABINET),                                         //柜机
    SHOE_WASHER(DeviceType.SHOE_WASHER),                                     //洗鞋机
    GATEWAY(DeviceType.GATEWAY),                                         //网关
    DRYER(DeviceType.DRYER),                                           //干衣机
    WEARABLE_DEVICE(DeviceType.WEARABLE_DEVICE),                                 //穿戴设备
    AIR_CUBE(DeviceType.AIR_CUBE),                                        //魔方空调
    AIR_HEATER(DeviceType.AIR_HEATER),                                      //取暖器
    OTHER_DEVICE(DeviceType.OTHER_DEVICE),                                   //其他
    PERSONAL_CLEANER(DeviceType.PERSONAL_CLEANER),                               //个人护理
    ELECTRIC_FAN(DeviceType.ELECTRIC_FAN),                                    //电风扇
    FITNESS_EQUIPMENT(DeviceType.FITNESS_EQUIPMENT),                               //健身器材
    WINDOW_AIR_CONDITIONER(DeviceType.WINDOW_AIR_CONDITIONER),                        //窗机
    ICE_BAR(DeviceType.ICE_BAR),                                         //冰吧
    SMART_SPEAKER(DeviceType.SMART_SPEAKER),                                   //音响

    KITCHEN_WATER_HEATER(DeviceType.KITCHEN_WATER_HEATER),
    SHOWER(DeviceType.SHOWER),
    INTEGRATED_OVEN_AND_STEAM_BOX(DeviceType.INTEGRATED_OVEN_AND_STEAM_BOX),
    INTEGRATED_STOVE(DeviceType.INTEGRATED_STOVE),
    ROBOT(DeviceType.ROBOT),
    ROUTING_MODULE(DeviceType.ROUTING_MODULE),
    SMART_ROUTER(DeviceType.SMART_ROUTER),

    CONTROL_TERMINAL(DeviceType.CONTROL_TERMINAL),

    /**
     * The fallback returned by all three lookups when a name has no matching constant.
     */
    UNKNOWN(DeviceType.UNKNOWN);


    /**
     * Ties the constant to its DeviceType; both accessors below read only this reference.
     */
    private uSDKDeviceTypeConst(DeviceType deviceType)
    {
        this.deviceType = deviceType;
    }

    /**
     * Delegates to the wrapped DeviceType, because this enum holds no id of its own.
     */
    public int getId()
    {
        return deviceType.getId();
    }

    public String getValue() {
        return deviceType.getValue();
    }

    /**
     * Matches the exact, case-sensitive constant name, so "TV" gives TV. "tv", an unknown name or
     * null makes valueOf throw, and the catch returns UNKNOWN.
     */
    public static uSDKDeviceTypeConst getInstance(String name)
    {
        try {
            return valueOf(name);
        }catch (Exception e){
            return UNKNOWN;
        }
    }

    /**
     * The int goes to DeviceType.getInstance unchanged. This method only converts the returned
     * DeviceType through its name(), so a DeviceType with no constant of the same name here ends
     * as UNKNOWN.
     */
    public static uSDKDeviceTypeConst getInstance(int index)
    {
        DeviceType dt = DeviceType.getInstance(index);
        // Goes through the String lookup so that its catch supplies the UNKNOWN fallback.
        uSDKDeviceTypeConst ret = getInstance(dt.name());
        return ret == null ? uSDKDeviceTypeConst.UNKNOWN : ret;
    }

    /**
     * Uses the same name bridge as getInstance(int), with the Ab lookup done by
     * DeviceType.getInstanceByAb.
     */
    public static uSDKDeviceTypeConst getInstanceByAb(String name)
    {
        DeviceType dt = DeviceType.getInstanceByAb(name);
        uSDKDeviceTypeConst ret = getInstance(dt.name());
        return ret == null ? uSDKDeviceTypeConst.UNKNOWN : ret;
    }

    /**
     * Assigned only in the constructor, so each constant keeps the same DeviceType for the life of
     * the program.
     */
    private DeviceType deviceType;
}
