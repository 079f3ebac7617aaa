/*
 * Defines fifteen string keys, one for each appliance category, and gathers them in a single
 * array. Interface constants are implicitly public, static and final, so any class can read them
 * without implementing the interface.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

public interface AllDevModule {
    String WASHING_MACHINE = "common_wash";//洗衣机
    String AIR_CONDITIONER = "alldev_aircondition";//空调
    String COMMERCIAL_AIR_CONDITIONER = "alldev_comm_air";//商用空调
    String WATER_HEATER = "alldev_elec_heater";//电热水器
    String GAS_WATER_HEATER = "alldev_gas_heater";
    String FRIDGE = "alldev_fridge";//冰箱
    String WINE_CABINET = "alldev_wine";//酒柜
    String FREZZER = "alldev_freezer";//冰柜
    String ICE_BAR = "alldev_ice";//冰吧
    String HEATING_FURNACE = "alldev_heat_stove";//热戏炉
    String COOKER = "alldev_gas_cooker";//燃气灶
    String RANGHOOD = "alldev_cooker_hood";//吸烟机
    String OVEN = "alldev_oven";//烤箱
    String DISH_WASHING_MACHINE = "alldev_dishwasher";//洗碗机
    String SECURITY_EQUIPMENT = "alldev_security";//安防设备

    /**
     * Holds each of the fifteen keys exactly once, in an order different from the declarations
     * above: air conditioner first, range hood last. Code that walks this array sees the keys in
     * this order.
     */
    String[] MODULES = {AIR_CONDITIONER, WASHING_MACHINE, WATER_HEATER, GAS_WATER_HEATER,
                        FRIDGE, HEATING_FURNACE, SECURITY_EQUIPMENT, DISH_WASHING_MACHINE, ICE_BAR,
                        FREZZER, WINE_CABINET, COMMERCIAL_AIR_CONDITIONER, OVEN, COOKER, RANGHOOD};


}
