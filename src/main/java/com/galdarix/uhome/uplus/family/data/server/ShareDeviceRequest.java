/*
 * Request body for AppServerApi.shareDevicesToFamily, naming the target family ID and the domain
 * Share entries to share into it; it also inherits the members of CommonResponse.
 */
package com.galdarix.uhome.uplus.family.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.family.domain.model.Share;

import java.util.List;

public class ShareDeviceRequest extends CommonResponse {
    private String familyId;
    private List<Share> devices;

    /**
     * The caller's list is stored by reference, so later changes to it show up when the body is
     * sent.
     */
    public ShareDeviceRequest(String familyId, List<Share> devices) {
        this.familyId = familyId;
        this.devices = devices;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public List<Share> getDevices() {
        return devices;
    }

    public void setDevices(List<Share> devices) {
        this.devices = devices;
    }
}
