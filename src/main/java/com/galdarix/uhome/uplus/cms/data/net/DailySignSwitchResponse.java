/*
 * Reply to the sign-switch call: the common response fields plus a DailySignSwitch in data, filled
 * by the parser or by setData.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSwitch;

public class DailySignSwitchResponse extends CommonResponse {
    private DailySignSwitch data;

    public DailySignSwitch getData() {
        return data;
    }

    public void setData(DailySignSwitch data) {
        this.data = data;
    }
}
