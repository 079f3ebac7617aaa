/*
 * Home-page content reply: the common response fields plus one HomePageInfo in data, filled by the
 * parser or by setData.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfo;

public class HomePageInfoResponse extends CommonResponse {
    private HomePageInfo data;

    public HomePageInfo getData() {
        return data;
    }

    public void setData(HomePageInfo data) {
        this.data = data;
    }
}
