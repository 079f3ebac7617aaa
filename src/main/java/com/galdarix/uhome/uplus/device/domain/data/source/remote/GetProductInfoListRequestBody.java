package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the product (model) list request; the device type is the cloud's "class2".
 */
public class GetProductInfoListRequestBody {

    private String brand;
    @SerializedName("class2")
    private String deviceType;
    private String model;
    private String typeId;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
