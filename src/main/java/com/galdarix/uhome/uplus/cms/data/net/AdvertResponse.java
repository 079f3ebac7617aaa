/*
 * Holds an advert reply: the common response fields plus a list of advert entries in data, filled
 * by the JSON parser or by setData.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.cms.domain.model.AdvertDto;

import java.util.ArrayList;

public class AdvertResponse  extends CommonResponse {
    private ArrayList<AdvertDto> data;

    public ArrayList<AdvertDto> getData() {
        return data;
    }

    public void setData(ArrayList<AdvertDto> data) {
        this.data = data;
    }
}
