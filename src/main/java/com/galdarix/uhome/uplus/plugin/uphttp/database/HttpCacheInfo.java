/*
 * Carries the url and shouldCache, both fixed at construction, plus status, body and header text
 * that are filled in later through setters. Only the url, status, body and headers reach the
 * store; shouldCache is not saved.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.database;

/**
 * One cached response of the HTTP plugin, stored by request url.
 */
public class HttpCacheInfo {

    private String url;
    /**
     * Has no setter, so only the constructor decides it.
     */
    private boolean shouldCache;
    /**
     * Stays 0 until it is set.
     */
    private int status;
    private String respond;
    private String respheaders;

    public HttpCacheInfo(String url, boolean shouldCache) {
        this.url = url;
        this.shouldCache = shouldCache;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRespond() {
        return respond;
    }

    public void setRespond(String respond) {
        this.respond = respond;
    }

    public String getRespheaders() {
        return respheaders;
    }

    public void setRespheaders(String respheaders) {
        this.respheaders = respheaders;
    }
}
