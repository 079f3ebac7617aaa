package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import com.google.gson.annotations.SerializedName;

/**
 * Body of saving the user's own device model; the device type is the cloud's "class2".
 */
public class SaveDeviceModelRequestBody {

    @SerializedName("class2")
    private String deviceType;
    private String brand;
    private String model;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
