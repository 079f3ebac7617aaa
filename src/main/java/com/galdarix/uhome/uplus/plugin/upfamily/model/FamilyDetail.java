package com.galdarix.uhome.uplus.plugin.upfamily.model;

/**
 * 家庭信息: name, position and location, serialized with gson. Setters only, like the other models here.
 */
public class FamilyDetail {

    private String familyName;
    private String familyPosition;
    private FamilyLocationModel familyLocation;

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setFamilyPosition(String familyPosition) {
        this.familyPosition = familyPosition;
    }

    public void setFamilyLocation(FamilyLocationModel familyLocation) {
        this.familyLocation = familyLocation;
    }
}
