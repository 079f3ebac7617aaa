package com.galdarix.library.sumhttp.response;

import com.galdarix.library.json.annotation.JSONField;

/**
 * A cloud reply whose payload field is kept as JSON text, to be read later into the caller's type.
 */
public class CommonStringResponse extends CommonResponse {

    @JSONField(name = "payload")
    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
