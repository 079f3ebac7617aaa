package com.galdarix.uhome.uplus.device.domain.data.source;

/**
 * A device cloud answer that was not a success (code and text the server gave), or a local
 * lookup that found nothing (text only).
 */
public class DataSourceException extends Exception {

    private final String retCode;
    private final String retInfo;

    public DataSourceException(String retCode, String retInfo) {
        super(retCode + ":" + retInfo);
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    public DataSourceException(String retInfo) {
        super(retInfo);
        this.retCode = null;
        this.retInfo = retInfo;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }
}
