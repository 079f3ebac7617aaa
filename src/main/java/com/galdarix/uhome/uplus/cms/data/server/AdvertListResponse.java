/*
 * Server response that adds a single Advertisement payload to what CommonResponse carries.
 * AppServerApi's start-page call emits it.
 */
package com.galdarix.uhome.uplus.cms.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.cms.domain.model.Advertisement;

public class AdvertListResponse extends CommonResponse {

    private Advertisement data;

    public Advertisement getData() {
        return data;
    }

    public void setData(Advertisement data) {
        this.data = data;
    }

}
