/*
 * Commodities reply: the common response fields plus one recommended-commodity object in data,
 * which has a getter and no setter.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.cms.domain.model.RecommendCommodity;

public class CommoditiesResponse extends CommonResponse {
    RecommendCommodity data;

    public RecommendCommodity getData() {
        return data;
    }
}
