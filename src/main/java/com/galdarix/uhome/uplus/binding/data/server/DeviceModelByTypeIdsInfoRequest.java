package com.galdarix.uhome.uplus.binding.data.server;

/**
 * Body of the model query by type ids.
 */
public class DeviceModelByTypeIdsInfoRequest {

    private String[] typeIds;

    public String[] getTypeIds() {
        return typeIds;
    }

    public void setTypeIds(String[] typeIds) {
        this.typeIds = typeIds;
    }
}
