package com.galdarix.uhome.uplus.upbindconfigplugin.model;

/**
 * Why a bind or network configuration step failed: the result code and its message, as the plugin
 * answers them to the page.
 */
public class BindFailure {
    private String retCode;
    private String retInfo;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    @Override
    public String toString() {
        return "BindFailure{retCode='" + retCode + "', retInfo='" + retInfo + "'}";
    }
}
