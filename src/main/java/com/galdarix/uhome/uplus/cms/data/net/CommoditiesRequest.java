/*
 * Request body for the commodities call; it carries only the user id.
 */
package com.galdarix.uhome.uplus.cms.data.net;

public class CommoditiesRequest {
    String userId;
    public CommoditiesRequest(String userId) {
        this.userId = userId;
    }
}
