package com.galdarix.library.sumhttp.response;

import com.galdarix.library.sumhttp.bean.dto.BindCodeInfo;
import com.galdarix.library.json.annotation.JSONField;

/**
 * The reply to a bind code query: the bind code of a device in payload.
 */
public class BindCodeInfoResponse extends CommonResponse {

    @JSONField(name = "payload")
    private BindCodeInfo payload;

    public BindCodeInfo getPayload() {
        return payload;
    }

    public void setPayload(BindCodeInfo payload) {
        this.payload = payload;
    }
}
