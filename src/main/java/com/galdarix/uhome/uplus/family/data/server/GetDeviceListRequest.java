package com.galdarix.uhome.uplus.family.data.server;

/**
 * Body for AppServerApi.getDeviceList. familyId "ALL" asks for the devices of every family.
 */
public class GetDeviceListRequest {
    private String familyId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
