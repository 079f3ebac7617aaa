/*
 * Holds the app identity that is sent as the JSON body of the getResource call; Updater builds it
 * with the two-argument constructor, so resourceVersion stays null there.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.update;

public class GetResourceRequest {

    private String appId;
    private String appVersion;
    private String resourceVersion;

    public GetResourceRequest() {
    }

    public GetResourceRequest(String appId, String appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
    }

    /**
     * With Gson's default settings a null field is left out of the serialized body, so
     * resourceVersion is only sent when it is set here or through the setter.
     */
    public GetResourceRequest(String appId, String appVersion, String resourceVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.resourceVersion = resourceVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    public void setResourceVersion(String resourceVersion) {
        this.resourceVersion = resourceVersion;
    }
}
