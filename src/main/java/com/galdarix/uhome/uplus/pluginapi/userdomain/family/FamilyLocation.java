/*
 * Geographic position of a family, with coordinates held as strings plus a city code.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.family;

public interface FamilyLocation {
    String getLatitude();
    String getLongitude();
    String getCityCode();
}
