/*
 * Plain holder for an H5 payment result, with a result code and a return URL, as passed to
 * H5PayCallback.onPayResult. Both fields stay null until they are set.
 */
package com.galdarix.uhome.uplus.pluginapi.alipay.entity;

/**
 * H5 pay result model
 */
public class H5PayResultModel {
    private String resultCode;
    private String returnUrl;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
