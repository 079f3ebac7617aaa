package com.galdarix.uhome.uplus.device.thirdparty.data;

import com.google.gson.annotations.SerializedName;

/**
 * Body of data/subscribeDataService: subscribes the user to the data services named (comma
 * separated) in dataServiceName.
 */
public class SubscribeDataServiceRequest {

    @SerializedName("userId")
    private final String userId;

    @SerializedName("dataServiceName")
    private final String dataServiceName;

    public SubscribeDataServiceRequest(String userId, String dataServiceName) {
        this.userId = userId;
        this.dataServiceName = dataServiceName;
    }
}
