/*
 * Carries the page URL for a goToPage request; the field is package-private.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.vdn.request;

public class UpVdnGoToPageParam {
    String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
