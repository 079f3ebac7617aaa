/*
 * Request body for both recommendation endpoints; the repository fills all five string fields from
 * QueryTaste.Request without changing them.
 */
package com.galdarix.uhome.uplus.device.devicetaste.data.remote;

public class QueryTasteNetRequest {

    String userId;
    String deviceId;
    String model;
    String typeId;
    String isHome;

    public QueryTasteNetRequest(String userId, String deviceId, String model, String typeId, String isHome) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.model = model;
        this.typeId = typeId;
        this.isHome = isHome;
    }
}
