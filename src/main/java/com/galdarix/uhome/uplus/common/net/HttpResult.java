package com.galdarix.uhome.uplus.common.net;

/**
 * Envelope of every security cloud answer: return code, its text and the data. "00000" is success.
 */
public class HttpResult<T> {

    public static final String SUCCESS = "00000";

    private String retCode;
    private String retInfo;
    private T data;

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(retCode);
    }
}
