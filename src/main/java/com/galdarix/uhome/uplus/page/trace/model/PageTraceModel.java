package com.galdarix.uhome.uplus.page.trace.model;

/**
 * A lifecycle event of a page: the event, the page URL and the browser that shows it.
 */
public class PageTraceModel {
    private String appEvent;
    private String url;
    private String browser;

    public String getAppEvent() {
        return appEvent;
    }

    public void setAppEvent(String appEvent) {
        this.appEvent = appEvent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }
}
