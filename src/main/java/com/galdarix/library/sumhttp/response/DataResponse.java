package com.galdarix.library.sumhttp.response;

import com.galdarix.library.json.annotation.JSONField;

/**
 * A cloud reply whose data field is kept as JSON text, to be read later into the caller's type.
 */
public class DataResponse extends CommonResponse {

    @JSONField(name = "data")
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
