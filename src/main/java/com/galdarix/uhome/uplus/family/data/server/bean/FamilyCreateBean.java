package com.galdarix.uhome.uplus.family.data.server.bean;

/**
 * The family createFamily made; its id is handed back to the caller.
 */
public class FamilyCreateBean {
    private String familyId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
