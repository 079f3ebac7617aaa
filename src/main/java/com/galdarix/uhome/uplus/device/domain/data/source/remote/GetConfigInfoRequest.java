package com.galdarix.uhome.uplus.device.domain.data.source.remote;

/**
 * Body of the product-by-type-id request.
 */
public class GetConfigInfoRequest {

    private String[] typeIds;

    public void setTypeIds(String[] typeIds) {
        this.typeIds = typeIds;
    }
}
