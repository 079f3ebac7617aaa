/*
 * Response wrapper whose data field holds the city records and starts as an empty list.
 */
package com.galdarix.uhome.uplus.base.location.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

public class GetCityListResponse extends CommonResponse {

    List<UplusCity> data = new ArrayList<>();

    public List<UplusCity> getData() {
        return data;
    }
}
