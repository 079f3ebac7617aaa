/*
 * Discovery reply whose list sits inside a nested data object, which getDiscoveryList reads
 * through.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.cms.domain.model.DiscoveryListItem;

import java.util.List;

public class DiscoveryListResponse extends CommonResponse {
    Data data;

    /**
     * Requires data to have been parsed. The list is returned as stored and is null when the JSON
     * lacks it.
     */
    public List<DiscoveryListItem> getDiscoveryList() {
        return data.discoveryList;
    }

    private class Data {
        List<DiscoveryListItem> discoveryList;
    }
}
