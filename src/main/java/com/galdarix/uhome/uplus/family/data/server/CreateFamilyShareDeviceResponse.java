package com.galdarix.uhome.uplus.family.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * Server reply for createFamilyShareDevice: the id of the family made for the shared device.
 */
public class CreateFamilyShareDeviceResponse extends CommonResponse {
    private String familyId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
