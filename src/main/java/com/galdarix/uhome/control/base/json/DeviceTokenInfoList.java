/*
 * A JSON-bound reply holder: retCode and retInfo are the cloud's result and tokenList holds one
 * DeviceTokenInfo per device, with each field filled from its annotated key.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.library.json.annotation.JSONField;

/**
 * The cloud's answer to a device token list request.
 */
public class DeviceTokenInfoList {

    /**
     * A String, not a number, so callers compare it as text.
     */
    @JSONField(name = "retCode")
    private String retCode;

    @JSONField(name = "retInfo")
    private String retInfo;

    /**
     * Kept as an array; it stays null when the JSON has no tokenList key.
     */
    @JSONField(name = "tokenList")
    private DeviceTokenInfo[] tokenList;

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

    public DeviceTokenInfo[] getTokenList() {
        return tokenList;
    }

    public void setTokenList(DeviceTokenInfo[] tokenList) {
        this.tokenList = tokenList;
    }

    @Override
    public String toString() {
        // tokenList is joined as an array, so it shows the array's type and hash rather than its
        // entries.
        return "DeviceTokenInfoList{" +
                "retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                ", tokenList=" + tokenList +
                '}';
    }
}
