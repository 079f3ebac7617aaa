/*
 * Request body for AppServerApi.createFamilyShareDevice, pairing a family name with one domain
 * Share. Both values are set only in the constructor and can only be read back.
 */
package com.galdarix.uhome.uplus.family.data.server;

import com.galdarix.uhome.uplus.family.domain.model.Share;

public class CreateFamilyShareDeviceRequest {
    private String familyName;
    private Share shareDeviceInfo;

    public CreateFamilyShareDeviceRequest(String familyName, Share shareDeviceInfo) {
        this.familyName = familyName;
        this.shareDeviceInfo = shareDeviceInfo;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Share getShareInfo() {
        return shareDeviceInfo;
    }
}
