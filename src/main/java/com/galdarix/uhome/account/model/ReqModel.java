/*
 * Mutable holder for one network request: the caller fills URL, scheme flag, request type, body,
 * headers and timeout through setters, then passes it to an IRequest method. No setter checks its
 * input, so fields stay null, false or 0 until set.
 */
package com.galdarix.uhome.account.model;

import java.util.Map;

/**
 * 网络请求参数类
 */
public class ReqModel {
    private String url;
    private boolean isHttps;
    private String requestType;
    /**
     * Raw string body, kept apart from the key-value bodysMap; nothing here stops both from being
     * set at once.
     */
    private String bodys;
    /**
     * Stays 0 when never set; this class fixes no unit for it.
     */
    private long timeout;
    private Map<String, String> headers;
    private Map<String, String> bodysMap;
    private boolean notFixResult; //是否不修正结果

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getHttps() {
        return isHttps;
    }

    public void setHttps(boolean https) {
        isHttps = https;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getBodys() {
        return bodys;
    }

    public void setBodys(String bodys) {
        this.bodys = bodys;
    }


    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Stores the caller's map reference itself, not a copy, so later changes to that map show up
     * in this request.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getBodysMap() {
        return bodysMap;
    }

    public void setBodysMap(Map<String, String> bodysMap) {
        this.bodysMap = bodysMap;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public boolean isNotFixResult() {
        return notFixResult;
    }

    public void setNotFixResult(boolean notFixResult) {
        this.notFixResult = notFixResult;
    }
}
