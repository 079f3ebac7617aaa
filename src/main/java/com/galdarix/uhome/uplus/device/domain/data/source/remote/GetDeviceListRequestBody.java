package com.galdarix.uhome.uplus.device.domain.data.source.remote;

/**
 * Body of the device list request: "" asks for the user's own devices, "ALL" for the families'.
 */
public class GetDeviceListRequestBody {

    private final String familyId;

    public GetDeviceListRequestBody(String familyId) {
        this.familyId = familyId;
    }

    @Override
    public String toString() {
        return "GetDeviceListRequestBody{familyId='" + familyId + "'}";
    }
}
