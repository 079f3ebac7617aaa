/*
 * Fixed module target names that TargetNameMatcher returns for device type codes, one string per
 * device category; several codes in the matcher share one of these names, and some matcher entries
 * use literal names not listed here.
 */
package com.galdarix.uhome.uplus.updeviceinit.utils;

public interface AllDevModule {
    String WASHING_MACHINE = "test_wash";
    String COOKER = "alldev_gas_cooker";
    String RANGHOOD = "alldev_cooker_hood";
    String OVEN = "alldev_oven";
    String SECURITY_EQUIPMENT = "alldev_security";
    String DISH_WASHING_MACHINE = "alldev_dishwasher";
    String COMMERCIAL_AIR_CONDITIONER = "alldev_comm_air";
    String STEAMER_BOX = "alldev_steamer";
    String LIGHTING = "alldev_light";
    String AIR_CONDITIONER = "alldev_aircondition";
    String CLOSESTOOL = "alldev_pc";
    String BATH_HEATER = "alldev_air_heater";
    String STERILIZER = "alldev_sterilizer";
    String FOLDINGMACHINE = "alldev_clothesFold";
    String SWEEPING_ROBOT = "alldev_dust_proof";
    String DEHUMIDIFIER = "alldev_dehumidifier";
}
