package com.galdarix.uhome.uplus.device.thirdparty.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Body of the third-party data upload: one reading of a device, each value under its attribute
 * name in args; dataType "property" marks a status report.
 */
public class UploadDeviceDataRequest {

    @SerializedName("dataUserId")
    private String userId;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("typeIdentifier")
    private String deviceTypeId;

    @SerializedName("dataType")
    private String dataType;

    @SerializedName("args")
    private Map<String, String> data;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
