package com.galdarix.library.json;

/**
 * A JSON text that can't be read or a value that can't be converted.
 */
public class JSONException extends com.alibaba.fastjson.JSONException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
