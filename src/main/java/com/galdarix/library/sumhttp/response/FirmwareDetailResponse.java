/*
 * Envelope plus typed data: the data key is read directly into a FirmwareDetail, and getData can
 * return null when the reply has no data, so check isSuccess first.
 */
package com.galdarix.library.sumhttp.response;

import com.galdarix.library.sumhttp.bean.FirmwareDetail;
import com.galdarix.library.json.annotation.JSONField;

/**
 * The reply to a firmware package query.
 */
public class FirmwareDetailResponse extends CommonResponse {

    @JSONField(name = "data")
    private FirmwareDetail data;

    public FirmwareDetail getData() {
        return data;
    }

    public void setData(FirmwareDetail data) {
        this.data = data;
    }
}
