/*
 * Forwards longitude, latitude and city code from a wrapped foundation-layer family location to
 * the plugin FamilyLocation interface; the coordinates stay strings and are not parsed or
 * range-checked here.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyLocation;

public class FamilyLocationPluginImpl implements FamilyLocation {
    private com.galdarix.uhome.uplus.foundation.family.FamilyLocation originalFamilyLocation;

    /**
     * No null check; a null location fails on the first getter call.
     */
    public FamilyLocationPluginImpl(com.galdarix.uhome.uplus.foundation.family.FamilyLocation originalFamilyLocation) {
        this.originalFamilyLocation = originalFamilyLocation;
    }

    @Override
    public String getLongitude() {
        return originalFamilyLocation.getLongitude();
    }

    @Override
    public String getLatitude() {
        return originalFamilyLocation.getLatitude();
    }

    @Override
    public String getCityCode() {
        return originalFamilyLocation.getCityCode();
    }
}
