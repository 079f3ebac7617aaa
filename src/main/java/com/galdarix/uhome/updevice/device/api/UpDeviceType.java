/*
 * Mirrors the uSDK device type constants, one enum value per wrapped constant, and adds reverse
 * lookups. A static block builds two indexes once, when the class loads: a SparseArray keyed by
 * the uSDK numeric id and a HashMap keyed by the enum constant name. from() resolves a uSDK
 * constant through the id index, and parseType() resolves a name string through the name index.
 * When nothing matches, both log a warning and return UNKNOWN rather than null.
 */
package com.galdarix.uhome.updevice.device.api;

import android.util.SparseArray;

import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

import java.util.HashMap;
import java.util.Map;

/**
 * uSDK 的设备 Type
 * 本Type定义为代理uSDK的接口使用
 */
public enum UpDeviceType {


    /**
     * 所有当前设备.
     */
    ALL_TYPE(uSDKDeviceTypeConst.ALL_TYPE),


    /**
     * 冰箱.
     */
    FRIDGE(uSDKDeviceTypeConst.FRIDGE),


    /**
     * 分体空调.
     */
    SPLIT_AIRCONDITION(uSDKDeviceTypeConst.SPLIT_AIRCONDITION),


    /**
     * 整体空调.
     */
    PACKAGE_AIRCONDITION(uSDKDeviceTypeConst.PACKAGE_AIRCONDITION),


    /**
     * 波轮洗衣机.
     */
    PULSATOR_WASHING_MACHINE(uSDKDeviceTypeConst.PULSATOR_WASHING_MACHINE),


    /**
     * 滚筒洗衣机.
     */
    DRUM_WASHING_MACHINE(uSDKDeviceTypeConst.DRUM_WASHING_MACHINE),


    /**
     * 热水器.
     */
    WATER_HEATER(uSDKDeviceTypeConst.WATER_HEATER),


    /**
     * 微波炉.
     */
    MICRO_WAVE_OVEN(uSDKDeviceTypeConst.MICRO_WAVE_OVEN),


    /**
     * 酒柜.
     */
    WINE_CABINET(uSDKDeviceTypeConst.WINE_CABINET),


    /**
     * 油烟机.
     */
    RANGE_HOOD(uSDKDeviceTypeConst.RANGE_HOOD),


    /**
     * 洗碗机.
     */
    DISH_WASHING_MACHINE(uSDKDeviceTypeConst.DISH_WASHING_MACHINE),


    /**
     * 消毒柜.
     */
    DISINFECTION_CABINET(uSDKDeviceTypeConst.DISINFECTION_CABINET),


    /**
     * 预留.
     */
    RESERVE(uSDKDeviceTypeConst.RESERVE),


    /**
     * 商业空调.
     */
    COMMERCIAL_AIRCONDITION(uSDKDeviceTypeConst.COMMERCIAL_AIRCONDITION),


    /**
     * 电视.
     */
    TV(uSDKDeviceTypeConst.TV),


    /**
     * 家庭娱乐设备.
     */
    HOME_ENTERTAINMENT_EQUIPMENT(uSDKDeviceTypeConst.HOME_ENTERTAINMENT_EQUIPMENT),


    /**
     * 照明.
     */
    LIGHTING(uSDKDeviceTypeConst.LIGHTING),


    /**
     * 安防设备.
     */
    SECURITY_EQUIPMENT(uSDKDeviceTypeConst.SECURITY_EQUIPMENT),


    /**
     * 视频监控.
     */
    VIDEO_SURVEILLANCE(uSDKDeviceTypeConst.VIDEO_SURVEILLANCE),


    /**
     * 传感器.
     */
    SENSOR(uSDKDeviceTypeConst.SENSOR),


    /**
     * 智能家居.
     */
    SMART_HOME(uSDKDeviceTypeConst.SMART_HOME),


    /**
     * 医疗保健设备.
     */
    MEDICAL_CARE(uSDKDeviceTypeConst.MEDICAL_CARE),


    /**
     * 冷藏设备.
     */
    REFRIDGERATOR(uSDKDeviceTypeConst.REFRIDGERATOR),


    /**
     * 医用柜.
     */
    MEDICAL_CABINET(uSDKDeviceTypeConst.MEDICAL_CABINET),


    /**
     * 燃气热水器.
     */
    GAS_WATER_HEATER(uSDKDeviceTypeConst.GAS_WATER_HEATER),


    /**
     * 采暖炉.
     */
    HEATING_FURNACE(uSDKDeviceTypeConst.HEATING_FURNACE),


    /**
     * 蒸箱.
     */
    STEAM_BOX(uSDKDeviceTypeConst.STEAM_BOX),


    /**
     * 咖啡机.
     */
    COFFEE_MAKER(uSDKDeviceTypeConst.COFFEE_MAKER),

    /**
     * 水机.
     */
    WATER_MACHINE(uSDKDeviceTypeConst.WATER_MACHINE),


    /**
     * 灶具.
     */
    COOKING(uSDKDeviceTypeConst.COOKING),


    /**
     * 烤箱.
     */
    OVEN(uSDKDeviceTypeConst.OVEN),


    /**
     * 路由模块.
     */
    ROUTING_MODULE(uSDKDeviceTypeConst.ROUTING_MODULE),


    /**
     * 控制终端.
     */
    CONTROL_TERMINAL(uSDKDeviceTypeConst.CONTROL_TERMINAL),


    /**
     * 净水器.
     */
    WATER_PURIFIER(uSDKDeviceTypeConst.WATER_PURIFIER),


    /**
     * 太阳能热水器.
     */
    SOLAR_WATER_HEATER(uSDKDeviceTypeConst.SOLAR_WATER_HEATER),


    /**
     * 热泵.
     */
    HEAT_PUMP(uSDKDeviceTypeConst.HEAT_PUMP),


    /**
     * 智能路由.
     */
    SMART_ROUTER(uSDKDeviceTypeConst.SMART_ROUTER),


    /**
     * 空气净化器.
     */
    AIR_PURIFIER(uSDKDeviceTypeConst.AIR_PURIFIER),


    /**
     * 魔方空气净化器.
     */
    AIR_CUBE(uSDKDeviceTypeConst.AIR_CUBE),


    /**
     * 未知设备.
     */
    UNKNOWN(uSDKDeviceTypeConst.UNKNOWN),


    /**
     * 水壶.
     */
    KETTLE(uSDKDeviceTypeConst.KETTLE),


    /**
     * 新风机.
     */
    NEW_WIND_DEVICE(uSDKDeviceTypeConst.NEW_WIND_DEVICE),


    /**
     * 地暖设备.
     */
    FLOOR_HEATING_DEVICE(uSDKDeviceTypeConst.FLOOR_HEATING_DEVICE),


    /**
     * 公共服务设备.
     */
    PUBLIC_SERVICE(uSDKDeviceTypeConst.PUBLIC_SERVICE),


    /**
     * 防尘设备.
     */
    DUST_PROOF(uSDKDeviceTypeConst.DUST_PROOF),


    /**
     * 厨房设备.
     */
    KITCHEN_APPLIANCE(uSDKDeviceTypeConst.KITCHEN_APPLIANCE),


    /**
     * 环境监测.
     */
    ENV_MONITOR(uSDKDeviceTypeConst.ENV_MONITOR),


    /**
     * 网关.
     */
    GATEWAY(uSDKDeviceTypeConst.GATEWAY),


    /**
     * 干衣机.
     */
    DRYER(uSDKDeviceTypeConst.DRYER),


    /**
     * 可穿戴设备.
     */
    WEARABLE_DEVICE(uSDKDeviceTypeConst.WEARABLE_DEVICE),

    /**
     * 暖风机
     */
    AIR_HEATER(uSDKDeviceTypeConst.AIR_HEATER),

    /**
     * 其他类型
     */
    OTHER_DEVICE(uSDKDeviceTypeConst.OTHER_DEVICE),


    /**
     * 个人清洁器具
     */
    PERSONAL_CLEANER(uSDKDeviceTypeConst.PERSONAL_CLEANER),


    /**
     * 机器人
     */
    ROBOT(uSDKDeviceTypeConst.ROBOT);

    /**
     * Index keyed by uSDK type id, filled in the static block and read by from().
     */
    private static final SparseArray<UpDeviceType> TYPE_ARRAY = new SparseArray<>();

    /**
     * Index keyed by enum constant name, filled in the static block and read by parseType().
     */
    private static final Map<String, UpDeviceType> TYPE_MAP = new HashMap<>();

    private final uSDKDeviceTypeConst value;

    UpDeviceType(uSDKDeviceTypeConst value) {
        this.value = value;
    }

    /**
     * Numeric id taken from the wrapped uSDK constant; it is also the key used in TYPE_ARRAY.
     */
    public int getTypeId() {
        return value.getId();
    }

    /**
     * Same as name(), so the result matches the keys of TYPE_MAP and passes unchanged through
     * parseType.
     */
    public String getTypeName() {
        return this.name();
    }

    /**
     * Returns the uSDK constant's own value string, which is separate from the enum name.
     */
    public String getTypeInfo() {
        return value.getValue();
    }

    public uSDKDeviceTypeConst getValue() {
        return value;
    }


    static {
        // If two constants had the same id, the later one in declaration order would replace the
        // earlier, because append acts like put for a key that is already present.
        for (UpDeviceType type : values()) {
            TYPE_ARRAY.append(type.value.getId(), type);
        }
        // Enum constant names are unique, so no entry here overwrites another.
        for (UpDeviceType type : values()) {
            TYPE_MAP.put(type.getTypeName(), type);
        }
    }


    /**
     * Looks up by type.getId(), so a null argument throws. An id with no entry logs a warning and
     * returns UNKNOWN, so callers never receive null.
     */
    public static UpDeviceType from(uSDKDeviceTypeConst type) {
        UpDeviceType deviceType = TYPE_ARRAY.get(type.getId());
        if (deviceType == null) {
            UpDeviceLog.warn("Not support '" + type + "', use UNKNOWN instead.");
            deviceType = UNKNOWN;
        }
        return deviceType;
    }

    /**
     * Exact, case-sensitive match on the enum name. For example, "FRIDGE" gives FRIDGE, while
     * "fridge" or null gives UNKNOWN with a warning.
     */
    public static UpDeviceType parseType(String typeName) {
        UpDeviceType deviceType = TYPE_MAP.get(typeName);
        if (deviceType == null) {
            UpDeviceLog.warn("Cannot find type by '" + typeName + "', use UNKNOWN instead.");
            deviceType = UNKNOWN;
        }
        return deviceType;
    }
}
