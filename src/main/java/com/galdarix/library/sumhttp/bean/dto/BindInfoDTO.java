/*
 * Holds the bind code, session key, factor and token as one mutable JSON-mapped bean, with plain
 * accessors and a toString that prints all four values.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 绑定信息
 */
public class BindInfoDTO {

    /**
     * A boxed Long rather than long, so it stays null when it is never set. A caller that assigns
     * getBindCode() to a long would then get a NullPointerException from unboxing.
     */
    @JSONField(name = "bindCode")
    private Long bindCode;

    @JSONField(name = "sessionKey")
    private String sessionKey;

    @JSONField(name = "factor")
    private String factor;

    @JSONField(name = "token")
    private String token;

    public Long getBindCode() {
        return bindCode;
    }

    public void setBindCode(Long bindCode) {
        this.bindCode = bindCode;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints a null bindCode as bindCode=null and a null string field in quotes, as
        // sessionKey='null'.
        return "BindInfoDTO{" +
                "bindCode=" + bindCode +
                ", sessionKey='" + sessionKey + '\'' +
                ", factor='" + factor + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
