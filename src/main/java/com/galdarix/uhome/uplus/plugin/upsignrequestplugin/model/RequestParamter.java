/*
 * Mutable holder for a request: the constructor fixes url, body, method and headers, and the three
 * cache flags start false and are set afterwards. Nothing here ties the flags to one another or
 * checks any value, so a null url or method is kept as given.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

import java.util.Map;

/**
 * A signed request as UpHttpPlugin sends it, with its cache flags: useCache reads the cache instead
 * of the network, updateCache stores the answer, shouldCache allows either.
 */
public class RequestParamter {

    private String url;
    private String body;
    private String method;
    /**
     * Kept as passed, not copied: a change to the caller's map shows through getHeaders.
     */
    private Map<String, String> headers;
    private boolean useCache;
    private boolean updateCache;
    /**
     * Set on its own; setting it changes neither useCache nor updateCache.
     */
    private boolean shouldCache;

    public RequestParamter(String url, String body, String method, Map<String, String> headers) {
        this.url = url;
        this.body = body;
        this.method = method;
        this.headers = headers;
    }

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

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isUpdateCache() {
        return updateCache;
    }

    public void setUpdateCache(boolean updateCache) {
        this.updateCache = updateCache;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }
}
