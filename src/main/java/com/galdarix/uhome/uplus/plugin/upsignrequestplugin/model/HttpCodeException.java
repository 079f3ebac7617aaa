/*
 * Unchecked exception carrying a failed request's HTTP status beside its result code, info and
 * body, so a handler can answer all four.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

/**
 * A failed request with its HTTP status, result code and info and the body received.
 */
public class HttpCodeException extends RuntimeException {

    private final int httpCode;
    private final String retCode;
    private final String retInfo;
    private final String retData;

    public HttpCodeException(int httpCode, String retCode, String retInfo, String retData) {
        // The info doubles as the exception message, so getMessage returns the same text as
        // getRetInfo.
        super(retInfo);
        this.httpCode = httpCode;
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public String getRetData() {
        return retData;
    }
}
