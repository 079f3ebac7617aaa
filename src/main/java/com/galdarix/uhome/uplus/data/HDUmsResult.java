/*
 * Holds the UMS reply's retCode and retInfo; only retCode has a getter, and nothing here tests it,
 * so callers decide on success themselves.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 条形码推送 (UMS) 的云端应答: retCode "00000" 为成功.
 */
public class HDUmsResult extends HDBaseResult {
    private String retCode;
    private String retInfo;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }
}
