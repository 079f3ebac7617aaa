package com.galdarix.uhome.uplus.updeviceinit.devicelist.source;

/**
 * A cloud answer that was not a success, with the code and text the server gave.
 */
public class DataSourceException extends Exception {

    private final String retCode;
    private final String retInfo;

    public DataSourceException(String retCode, String retInfo) {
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
