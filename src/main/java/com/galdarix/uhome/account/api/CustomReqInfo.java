/*
 * Mutable holder that callers fill through setters before a request is sent; it does no checks,
 * and its only defaults are POST and HTTPS on, with timeout 0 and every other field null or false
 * until set. toString leaves out body, token, timestamp and sign.
 */
package com.galdarix.uhome.account.api;

import java.util.Map;

/**
 * 经账号SDK发送的自定义请求：地址、方法、请求体、超时（秒）、令牌、附加请求头和签名信息。
 */
public class CustomReqInfo {
    private String url;

    /**
     * Takes the HttpRequestType codes, with POST (0) as the default; no setter rejects a value
     * outside 0 to 2.
     */
    private int requestType = HttpRequestType.POST;

    private boolean https = true;

    /**
     * setBody stores the caller's map itself, not a copy, so later changes to that map show
     * through here.
     */
    private Map<String, Object> body;

    /**
     * Starts at 0, and nothing here replaces 0 with a default.
     */
    private long timeout;

    private String token;

    private Map<String, String> headers;

    private boolean notFixResult;

    private boolean notUwsType;

    private String apiVersion;

    /**
     * timestamp and sign are stored separately; nothing here computes one from the other or checks
     * that they match.
     */
    private String timestamp;

    private String sign;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public void setBody(Map<String, Object> body) {
        this.body = body;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public boolean isNotFixResult() {
        return notFixResult;
    }

    public void setNotFixResult(boolean notFixResult) {
        this.notFixResult = notFixResult;
    }

    public boolean isNotUwsType() {
        return notUwsType;
    }

    public void setNotUwsType(boolean notUwsType) {
        this.notUwsType = notUwsType;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "CustomReqInfo{" + "url='" + url + '\'' + ", requestType=" + requestType + ", https=" + https + ", timeout=" + timeout
                + ", headers=" + headers + ", notFixResult=" + notFixResult + ", notUwsType=" + notUwsType + ", apiVersion='" + apiVersion + '\'' + '}';
    }
}
