/*
 * Mutable holder of one signed request's parts: the signing input, headers, method and three
 * flags. All are set through setters with no checks, so an object field never set reads as null
 * and a flag never set reads as false.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

import java.util.Map;

/**
 * A signed request as the action reads it from its arguments.
 */
public class Request {

    /**
     * Carries the url, body and signing inputs; the request has no separate url or body fields.
     */
    private UpSigner upSigner;
    /**
     * Kept as passed, not copied, so later changes to the caller's map show through getHeaders.
     */
    private Map<String, String> headers;
    private String method;
    private boolean transform;
    /**
     * Both cache flags start false until set.
     */
    private boolean useCache;
    private boolean updateCache;

    public UpSigner getUpSigner() {
        return upSigner;
    }

    public void setUpSigner(UpSigner upSigner) {
        this.upSigner = upSigner;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isTransform() {
        return transform;
    }

    public void setTransform(boolean transform) {
        this.transform = transform;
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
}
