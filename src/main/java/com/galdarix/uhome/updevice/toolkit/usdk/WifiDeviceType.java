/*
 * Maps uSDK device type constants onto an enum so callers can look a type up by numeric id, by the
 * constant's name, or by a numeric string. Each enum constant wraps one uSDKDeviceTypeConst and
 * forwards its id, name and value string through getters. A static block runs after every constant
 * exists and indexes all of them into an id-keyed SparseArray and a name-keyed HashMap. The three
 * lookup methods read only these two tables, and when a lookup misses they log a warning and
 * return UNKNOWN instead of null.
 */
package com.galdarix.uhome.updevice.toolkit.usdk;

import android.util.SparseArray;

import com.galdarix.uhome.packusdk.util.PackUsdkLogger;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: WifiDeviceType
 * @Description: 设备类型枚举
 */
public enum WifiDeviceType {


    ALL_TYPE(uSDKDeviceTypeConst.ALL_TYPE),

    FRIDGE(uSDKDeviceTypeConst.FRIDGE),

    SPLIT_AIRCONDITION(uSDKDeviceTypeConst.SPLIT_AIRCONDITION),

    PACKAGE_AIRCONDITION(uSDKDeviceTypeConst.PACKAGE_AIRCONDITION),

    PULSATOR_WASHING_MACHINE(uSDKDeviceTypeConst.PULSATOR_WASHING_MACHINE),

    DRUM_WASHING_MACHINE(uSDKDeviceTypeConst.DRUM_WASHING_MACHINE),

    WATER_HEATER(uSDKDeviceTypeConst.WATER_HEATER),

    MICRO_WAVE_OVEN(uSDKDeviceTypeConst.MICRO_WAVE_OVEN),

    WINE_CABINET(uSDKDeviceTypeConst.WINE_CABINET),

    RANGE_HOOD(uSDKDeviceTypeConst.RANGE_HOOD),

    DISH_WASHING_MACHINE(uSDKDeviceTypeConst.DISH_WASHING_MACHINE),

    DISINFECTION_CABINET(uSDKDeviceTypeConst.DISINFECTION_CABINET),

    RESERVE(uSDKDeviceTypeConst.RESERVE),

    COMMERCIAL_AIRCONDITION(uSDKDeviceTypeConst.COMMERCIAL_AIRCONDITION),

    TV(uSDKDeviceTypeConst.TV),

    HOME_ENTERTAINMENT_EQUIPMENT(uSDKDeviceTypeConst.HOME_ENTERTAINMENT_EQUIPMENT),

    LIGHTING(uSDKDeviceTypeConst.LIGHTING),

    SECURITY_EQUIPMENT(uSDKDeviceTypeConst.SECURITY_EQUIPMENT),

    VIDEO_SURVEILLANCE(uSDKDeviceTypeConst.VIDEO_SURVEILLANCE),

    SENSOR(uSDKDeviceTypeConst.SENSOR),

    SMART_HOME(uSDKDeviceTypeConst.SMART_HOME),

    MEDICAL_CARE(uSDKDeviceTypeConst.MEDICAL_CARE),

    REFRIDGERATOR(uSDKDeviceTypeConst.REFRIDGERATOR),

    MEDICAL_CABINET(uSDKDeviceTypeConst.MEDICAL_CABINET),

    GAS_WATER_HEATER(uSDKDeviceTypeConst.GAS_WATER_HEATER),

    HEATING_FURNACE(uSDKDeviceTypeConst.HEATING_FURNACE),

    STEAM_BOX(uSDKDeviceTypeConst.STEAM_BOX),

    COFFEE_MAKER(uSDKDeviceTypeConst.COFFEE_MAKER),

    WATER_MACHINE(uSDKDeviceTypeConst.WATER_MACHINE),

    COOKING(uSDKDeviceTypeConst.COOKING),

    OVEN(uSDKDeviceTypeConst.OVEN),

    ROUTING_MODULE(uSDKDeviceTypeConst.ROUTING_MODULE),

    CONTROL_TERMINAL(uSDKDeviceTypeConst.CONTROL_TERMINAL),

    WATER_PURIFIER(uSDKDeviceTypeConst.WATER_PURIFIER),

    SOLAR_WATER_HEATER(uSDKDeviceTypeConst.SOLAR_WATER_HEATER),

    HEAT_PUMP(uSDKDeviceTypeConst.HEAT_PUMP),

    SMART_ROUTER(uSDKDeviceTypeConst.SMART_ROUTER),

    AIR_PURIFIER(uSDKDeviceTypeConst.AIR_PURIFIER),

    AIR_CUBE(uSDKDeviceTypeConst.AIR_CUBE),

    /**
     * UNKNOWN is also what from and parseType return on any failed lookup, so callers never
     * receive null from them.
     */
    UNKNOWN(uSDKDeviceTypeConst.UNKNOWN),//未识别设备类型

    KETTLE(uSDKDeviceTypeConst.KETTLE),

    NEW_WIND_DEVICE(uSDKDeviceTypeConst.NEW_WIND_DEVICE),

    FLOOR_HEATING_DEVICE(uSDKDeviceTypeConst.FLOOR_HEATING_DEVICE),

    PUBLIC_SERVICE(uSDKDeviceTypeConst.PUBLIC_SERVICE),

    DUST_PROOF(uSDKDeviceTypeConst.DUST_PROOF),

    KITCHEN_APPLIANCE(uSDKDeviceTypeConst.KITCHEN_APPLIANCE),

    ENV_MONITOR(uSDKDeviceTypeConst.ENV_MONITOR),

    GATEWAY(uSDKDeviceTypeConst.GATEWAY),

    DRYER(uSDKDeviceTypeConst.DRYER),

    WEARABLE_DEVICE(uSDKDeviceTypeConst.WEARABLE_DEVICE),

    AIR_HEATER(uSDKDeviceTypeConst.AIR_HEATER),

    OTHER_DEVICE(uSDKDeviceTypeConst.OTHER_DEVICE),

    PERSONAL_CLEANER(uSDKDeviceTypeConst.PERSONAL_CLEANER),

    ROBOT(uSDKDeviceTypeConst.ROBOT),

    CABINET(uSDKDeviceTypeConst.CABINET),

    ELECTRIC_FAN(uSDKDeviceTypeConst.ELECTRIC_FAN),

    FITNESS_EQUIPMENT(uSDKDeviceTypeConst.FITNESS_EQUIPMENT),

    WINDOW_AIR_CONDITIONER(uSDKDeviceTypeConst.WINDOW_AIR_CONDITIONER),

    ICE_BAR(uSDKDeviceTypeConst.ICE_BAR),

    SMART_SPEAKER(uSDKDeviceTypeConst.SMART_SPEAKER),

    KITCHEN_WATER_HEATER(uSDKDeviceTypeConst.KITCHEN_WATER_HEATER),

    SHOWER(uSDKDeviceTypeConst.SHOWER),

    /**
     * The lone semicolon closes the constant list. A new constant that reuses another's id or name
     * replaces that one in the lookup tables, because later entries overwrite earlier ones.
     */
    ;





    /**
     * Id-to-type index filled by the static block; SparseArray keys on a plain int without boxing.
     * If two constants share an id, the later one in declaration order replaces the earlier,
     * because append falls back to put for a key that is not increasing.
     */
    private static final SparseArray<WifiDeviceType> TYPE_ARRAY = new SparseArray<>();
    /**
     * Name-to-type index keyed by the wrapped constant's name(), not by this enum's own constant
     * name, so parseType expects uSDK names.
     */
    private static final Map<String, WifiDeviceType> TYPE_MAP;

    static {
        for (WifiDeviceType type : WifiDeviceType.values()) {
            TYPE_ARRAY.append(type.value.getId(), type);
        }

        TYPE_MAP =new HashMap<>();
        for (WifiDeviceType type : WifiDeviceType.values()) {
            TYPE_MAP.put(type.getTypeName(), type);
        }
    }

    /**
     * The uSDK constant this type stands for. Every getter below reads from it, so id, name and
     * info always come from the same uSDK constant.
     */
    private final uSDKDeviceTypeConst value;

    WifiDeviceType(uSDKDeviceTypeConst value) {
        this.value = value;
    }

    public int getTypeId() {
        return value.getId();
    }

    public String getTypeName() {
        return value.name();
    }

    /**
     * Returns the wrapped constant's getValue() string, which is separate from both the numeric id
     * and the name used by parseType.
     */
    public String getTypeInfo() {
        return value.getValue();
    }

    public uSDKDeviceTypeConst getValue(){
        return this.value;
    }

    /**
     * 通过类型标识id查找设备类型
     *
     * @param strId 类型标识id
     * @return 设备类型
     */
    public static WifiDeviceType from(String strId) {
        // Parses the decimal string, asks uSDK for the matching constant, then reuses the id
        // lookup. For example, "abc" or null makes parseInt throw; the catch logs that, and any
        // exception from getInstance or the lookup, and returns UNKNOWN.
        try {
            return from(uSDKDeviceTypeConst.getInstance(Integer.parseInt(strId)));
        } catch (Exception e) {
            PackUsdkLogger.logger().warn(e.getMessage(), e);
            return WifiDeviceType.UNKNOWN;
        }
    }

    /**
     * Looks up the constant's id in TYPE_ARRAY rather than comparing constant instances, so any
     * uSDK instance that carries a known id maps to its enum entry. An id missing from the table
     * logs a warning and yields UNKNOWN.
     */
    public static WifiDeviceType from(uSDKDeviceTypeConst type) {
        WifiDeviceType deviceType = TYPE_ARRAY.get(type.getId());
        if (deviceType == null) {
            PackUsdkLogger.logger().warn("Not support '" + type + "', use UNKNOWN instead.");
            deviceType = WifiDeviceType.UNKNOWN;
        }
        return deviceType;
    }

    /**
     * 根据类型名册查找类型
     *
     * @param name 类型名称
     * @return 设备类型
     */
    public static WifiDeviceType parseType(String name) {
        // Exact, case-sensitive HashMap lookup on the uSDK name. HashMap accepts a null key, so a
        // null name simply misses and gives UNKNOWN like any unmatched name.
        WifiDeviceType deviceType = TYPE_MAP.get(name);
        if (deviceType == null) {
            PackUsdkLogger.logger().warn("Cannot find type by '" + name + "', use UNKNOWN instead.");
            deviceType = WifiDeviceType.UNKNOWN;
        }
        return deviceType;
    }

}
