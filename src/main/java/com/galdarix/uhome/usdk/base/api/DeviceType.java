package com.galdarix.uhome.usdk.base.api;

/**
 * Main type of a device, as the first byte of its type id gives it (uSDKDeviceTypeConst wraps each
 * constant by name). The ids follow the order of the types, from 1; ALL_TYPE is 0 and UNKNOWN,
 * which every failed lookup returns, is -1. The value is the id as two hex digits, the form the
 * type takes in older scan answers.
 */
public enum DeviceType {

    ALL_TYPE(0),
    FRIDGE(1),
    SPLIT_AIRCONDITION(2),
    PACKAGE_AIRCONDITION(3),
    PULSATOR_WASHING_MACHINE(4),
    DRUM_WASHING_MACHINE(5),
    WATER_HEATER(6),
    MICRO_WAVE_OVEN(7),
    WINE_CABINET(8),
    RANGE_HOOD(9),
    DISH_WASHING_MACHINE(10),
    DISINFECTION_CABINET(11),
    RESERVE(12),
    COMMERCIAL_AIRCONDITION(13),
    TV(14),
    HOME_ENTERTAINMENT_EQUIPMENT(15),
    LIGHTING(16),
    SECURITY_EQUIPMENT(17),
    VIDEO_SURVEILLANCE(18),
    SENSOR(19),
    SMART_HOME(20),
    MEDICAL_CARE(21),
    REFRIDGERATOR(22),
    MEDICAL_CABINET(23),
    GAS_WATER_HEATER(24),
    HEATING_FURNACE(25),
    STEAM_BOX(26),
    COFFEE_MAKER(27),
    WATER_MACHINE(28),
    COOKING(29),
    OVEN(30),
    SOLAR_WATER_HEATER(31),
    HEAT_PUMP(32),
    AIR_CONDITIONING_DEVICE(33),
    AIR_PURIFIER(34),
    WATER_TREATMENT_DEVICE(35),
    WATER_PURIFIER(36),
    KETTLE(37),
    NEW_WIND_DEVICE(38),
    FLOOR_HEATING_DEVICE(39),
    PUBLIC_SERVICE(40),
    DUST_PROOF(41),
    KITCHEN_APPLIANCE(42),
    ENV_MONITOR(43),
    CABINET(44),
    SHOE_WASHER(45),
    GATEWAY(46),
    DRYER(47),
    WEARABLE_DEVICE(48),
    AIR_CUBE(49),
    AIR_HEATER(50),
    OTHER_DEVICE(51),
    PERSONAL_CLEANER(52),
    ELECTRIC_FAN(53),
    FITNESS_EQUIPMENT(54),
    WINDOW_AIR_CONDITIONER(55),
    ICE_BAR(56),
    SMART_SPEAKER(57),
    KITCHEN_WATER_HEATER(58),
    SHOWER(59),
    INTEGRATED_OVEN_AND_STEAM_BOX(60),
    INTEGRATED_STOVE(61),
    ROBOT(62),
    ROUTING_MODULE(63),
    SMART_ROUTER(64),
    CONTROL_TERMINAL(65),
    UNKNOWN(-1);

    private final int id;

    DeviceType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return id < 0 ? "" : String.format("%02x", id);
    }

    public static DeviceType getInstance(int id) {
        for (DeviceType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Looks a type up by its hex value, in either letter case.
     */
    public static DeviceType getInstanceByAb(String ab) {
        if (ab == null || ab.isEmpty()) {
            return UNKNOWN;
        }
        for (DeviceType type : values()) {
            if (type != UNKNOWN && type.getValue().equalsIgnoreCase(ab)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
