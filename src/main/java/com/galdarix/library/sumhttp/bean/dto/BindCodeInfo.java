/*
 * Carries the bind code data for one binding step as a mutable bean, with each field tied by
 * @JSONField to a JSON key. The getters and setters copy values in and out with no checks, and
 * toString prints every field for logging.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 绑定码信息
 */
public class BindCodeInfo {

    /**
     * 种子
     */
    @JSONField(name = "seed")
    private int seed;

    /**
     * 绑定码
     */
    @JSONField(name = "bindCode")
    private long bindCode;

    /**
     * TraceId
     */
    @JSONField(name = "traceIdB")
    private String traceIdB;

    /**
     * Tagged with the JSON key "open". As a primitive boolean it holds false in a new instance
     * until it is set, so it can never be null.
     */
    @JSONField(name = "open")
    private boolean open;

    @JSONField(name = "accessToken")
    private String accessToken;

    @JSONField(name = "sessionKey")
    private String sessionKey;


    public int getSeed() {
        return seed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public long getBindCode() {
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public String getTraceIdB() {
        return traceIdB;
    }

    public void setTraceIdB(String traceIdB) {
        this.traceIdB = traceIdB;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String toString() {
        // Joins all six fields on one line and puts string fields in single quotes. For example,
        // seed 3, bindCode 42 and no traceIdB start the text as BindCodeInfo{seed=3, bindCode=42,
        // traceIdB='null'.
        return "BindCodeInfo{" +
                "seed=" + seed +
                ", bindCode=" + bindCode +
                ", traceIdB='" + traceIdB + '\'' +
                ", open=" + open +
                ", accessToken='" + accessToken + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                '}';
    }
}
