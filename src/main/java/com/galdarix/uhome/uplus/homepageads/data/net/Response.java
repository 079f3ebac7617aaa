/*
 * Response envelope for the ad query: it extends the shared CommonResponse and adds the data
 * payload, which the repository extracts with getData.
 */
package com.galdarix.uhome.uplus.homepageads.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.homepageads.domain.HomepageAdsModel;

/**
 * 广告查询结果的响应
 */

public class Response extends CommonResponse {

    HomepageAdsModel data;

    public HomepageAdsModel getData() {
        return data;
    }
}
