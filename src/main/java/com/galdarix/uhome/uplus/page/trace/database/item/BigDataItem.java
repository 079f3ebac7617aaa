/*
 * Holds one record as the report delegate receives it, in lists. Every field has a plain getter
 * and setter, with no checks, conversions or defaults beyond those of Java. Nothing here fills a
 * field, so the code that builds an item sets each value.
 */
package com.galdarix.uhome.uplus.page.trace.database.item;

/**
 * One stored page trace item as it is reported.
 */
public class BigDataItem {
    /**
     * Strings stay null until set, and null is passed on as it is.
     */
    private String guid;
    private String session;
    /**
     * The only numeric field; it is 0 until set, and its unit is up to the code that sets it.
     */
    private long ts;
    private String mode;
    private String actionCode;
    /**
     * url and referUrl go together, as do staticUrl and referStaticUrl, so that one item carries a
     * page and the page it came from.
     */
    private String url;
    private String referUrl;
    private String staticUrl;
    private String referStaticUrl;
    private String title;
    /**
     * stayTime, loadTime and httpCode are held as text, so numbers are turned into strings before
     * they are set.
     */
    private String stayTime;
    private String loadTime;
    private String httpCode;
    /**
     * clientId, appVersion, os, phoneModel, net and sim describe the device and the app, not the
     * page.
     */
    private String clientId;
    private String appVersion;
    private String os;
    private String phoneModel;
    private String net;
    private String sim;
    /**
     * Like the browser field of PageTraceModel, this is plain text.
     */
    private String browser;
    /**
     * userId, userCenterId and channelId match the three values that PageTraceUserDataProvider
     * gives, the last one under the name getAppChannelId.
     */
    private String userId;
    private String location;
    /**
     * extendId and extendInfo are free text; this class gives them no format.
     */
    private String extendId;
    private String extendInfo;
    private String dataType;
    private String userCenterId;
    private String channelId;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public long getTs() {
        return ts;
    }

    /**
     * Takes any long, negative or 0 included, with no check.
     */
    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Setting a field again replaces the old value; no history is kept.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public String getReferStaticUrl() {
        return referStaticUrl;
    }

    public void setReferStaticUrl(String referStaticUrl) {
        this.referStaticUrl = referStaticUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStayTime() {
        return stayTime;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(String httpCode) {
        this.httpCode = httpCode;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getExtendId() {
        return extendId;
    }

    public void setExtendId(String extendId) {
        this.extendId = extendId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUserCenterId() {
        return userCenterId;
    }

    public void setUserCenterId(String userCenterId) {
        this.userCenterId = userCenterId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
