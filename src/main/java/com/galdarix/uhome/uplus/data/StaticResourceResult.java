package com.galdarix.uhome.uplus.data;

/**
 * The multi-language resource file the open platform offers: its version and download address.
 */
public class StaticResourceResult extends HDBaseResult {

    private String version;
    private String resourceUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
