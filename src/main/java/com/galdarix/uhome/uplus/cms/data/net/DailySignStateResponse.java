/*
 * Reply to the sign-state call: the common response fields plus a DailySignState in data, filled
 * by the parser or by setData.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignState;

public class DailySignStateResponse extends CommonResponse {
    private DailySignState data;

    public DailySignState getData() {
        return data;
    }

    public void setData(DailySignState data) {
        this.data = data;
    }
}
