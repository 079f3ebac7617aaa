package com.galdarix.uhome.uplus.binding.data.server;

/**
 * Body of the product look-up by a scanned bar code, for a user.
 */
public class GetDeviceInfoByBarcodeRequest {

    private String userId;
    private String code;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
