/*
 * Holds the retCode and retInfo fields that responses of the old network layer share, with plain
 * getters and setters; subclasses add their own payload.
 */
package com.galdarix.uhome.upengine.network;

/**
 * 旧网络层应答的公共部分：retCode和retInfo。
 */
public class CommonResponse {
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
        // Uses the simple name of the runtime class, so a subclass that keeps this method prints
        // its own name.
        return getClass().getSimpleName() + "{retCode='" + retCode + "', retInfo='" + retInfo + "'}";
    }
}
