package com.galdarix.library.sumhttp.response;

import com.galdarix.library.json.annotation.JSONField;

/**
 * The device a QR code names: its device id and type id.
 */
public class NahuiDevInfo extends CommonResponse {

    @JSONField(name = "deviceId")
    private String deviceId;

    @JSONField(name = "typeId")
    private String typeId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
