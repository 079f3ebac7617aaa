package com.galdarix.library.sumhttp.plugin.resp;

import com.galdarix.library.json.annotation.JSONField;

/**
 * The envelope of a plugin HTTP reply: code "00000" means success; data is kept as JSON text.
 */
public class ResponseData {

    @JSONField(name = "code")
    private String code;

    @JSONField(name = "message")
    private String message;

    @JSONField(name = "data")
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
