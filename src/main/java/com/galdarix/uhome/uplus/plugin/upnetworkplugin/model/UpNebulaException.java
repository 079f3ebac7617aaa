package com.galdarix.uhome.uplus.plugin.upnetworkplugin.model;

/**
 * The network plugin's failure: the result code and message answered to the page.
 */
public class UpNebulaException extends Exception {
    private final String retCode;
    private final String retInfo;

    public UpNebulaException(String retCode, String retInfo) {
        super(retCode + ":" + retInfo);
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }
}
