/*
 * Mirrors each uSDK device type constant as an enum constant of its own and converts in both
 * directions. A static block builds two lookup tables, one keyed by the uSDK numeric id and one
 * keyed by the uSDK constant's name. The from and parseType methods read those tables and fall
 * back to UNKNOWN with a logged warning instead of returning null. The accessors expose the
 * wrapped constant's id, name and value string.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import android.util.SparseArray;

import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

import java.util.HashMap;
import java.util.Map;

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
    UNKNOWN(uSDKDeviceTypeConst.UNKNOWN),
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
    ROBOT(uSDKDeviceTypeConst.ROBOT);
    
    /**
     * Keyed by the uSDK id; a SparseArray maps int keys without boxing them.
     */
    private static final SparseArray<WifiDeviceType> TYPE_ARRAY;
    /**
     * Keyed by the wrapped constant's name(), not this enum's own name(), so parseType matches
     * that string exactly and case-sensitively.
     */
    private static final Map<String, WifiDeviceType> TYPE_MAP;
    private final uSDKDeviceTypeConst value;
    
    static {
        // The tables are filled here rather than in the constructor because an enum's constructor
        // cannot touch its static fields, which are still unset while the constants are being
        // built.
        TYPE_ARRAY = new SparseArray<>();
        for (WifiDeviceType type : values()) {
            // append is cheapest when ids arrive in ascending order, and otherwise it behaves like
            // put. If two constants shared an id, the later one in declaration order would replace
            // the earlier.
            TYPE_ARRAY.append(type.value.getId(), type);
        }
        TYPE_MAP = new HashMap<>();
        for (WifiDeviceType type2 : values()) {
            // If two names collided, put would keep the last constant declared.
            TYPE_MAP.put(type2.getTypeName(), type2);
        }
    }
    
    private WifiDeviceType(uSDKDeviceTypeConst value) {
        this.value = value;
    }
    
    public int getTypeId() {
        return this.value.getId();
    }
    
    public String getTypeName() {
        return this.value.name();
    }
    
    public String getTypeInfo() {
        return this.value.getValue();
    }
    
    public uSDKDeviceTypeConst getValue() {
        return this.value;
    }
    
    /**
     * Resolves by id rather than by identity, so any uSDK constant whose id is missing from
     * TYPE_ARRAY maps to UNKNOWN. A null argument throws a NullPointerException at getId().
     */
    public static WifiDeviceType from(uSDKDeviceTypeConst usdkDeviceType) {
        WifiDeviceType type = TYPE_ARRAY.get(usdkDeviceType.getId());
        if (type != null) {
            return type;
        }
        UpDeviceLog.logger().warn("Not support '" + usdkDeviceType + "', use UNKNOWN instead.");
        return UNKNOWN;
    }
    
    /**
     * A null or unmatched string yields null from the HashMap, so it falls through to the warning
     * and returns UNKNOWN.
     */
    public static WifiDeviceType parseType(String type) {
        WifiDeviceType deviceType = TYPE_MAP.get(type);
        if (deviceType != null) {
            return deviceType;
        }
        UpDeviceLog.logger().warn("Cannot find type by '" + type + "', use UNKNOWN instead.");
        return UNKNOWN;
    }
}
