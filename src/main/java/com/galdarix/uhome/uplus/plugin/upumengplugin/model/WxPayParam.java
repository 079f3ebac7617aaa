/*
 * Mutable bean of WeChat app pay fields, filled through setters and read through getters. Every
 * field starts null except packageValue.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.model;

/**
 * WeChat app pay parameters of pullUpPaymentFlowForUmPlugin. The package value of an app payment
 * is always "Sign=WXPay", so the caller does not pass it.
 */
public class WxPayParam {

    private String appId;
    private String nonceStr;
    /**
     * Preset so that a caller who never calls setPackageValue still carries the fixed value; the
     * setter can still replace it, for example with null.
     */
    private String packageValue = "Sign=WXPay";
    private String partnerId;
    private String prepayId;
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // sign is left out of this text, so logging the object prints every field but the
        // signature. Null fields print as "null", e.g. "appId=null".
        return "WxPayParam{appId=" + appId + ", partnerId=" + partnerId + ", prepayId=" + prepayId
                + ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp + ", packageValue=" + packageValue + "}";
    }
}
