/*
 * Mutable bag of the six strings a signature is computed from; none is checked or defaulted, so a
 * field never set reads as null.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

/**
 * What a request signature is made of: url, body, app id and key, timestamp and digest type.
 */
public class UpSigner {

    private String url;
    private String body;
    private String appId;
    private String appKey;
    /**
     * Kept as text, so the same string that is signed can be answered to the page unchanged.
     */
    private String timestamp;
    /**
     * Held as text such as "SHA256" or "MD5", not as UpSignType.
     */
    private String signType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
