package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

/**
 * A failed signed request: the result code, its message and the response body, answered to the page
 * as they are.
 */
public class UpNebulaException extends RuntimeException {
    private final String retCode;
    private final String retInfo;
    private final String retData;

    public UpNebulaException(String retCode, String retInfo, String retData) {
        super(retCode + ":" + retInfo);
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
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
