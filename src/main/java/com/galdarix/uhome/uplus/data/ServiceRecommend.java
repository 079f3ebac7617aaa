/*
 * Serializable bean for one service recommendation. ServiceRecommResult fills most fields from
 * JSON. isWatched, version and publishStatus are not touched by that parser and keep their
 * defaults (false, null, 0) until their setters are called.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;

public class ServiceRecommend implements Serializable {

    private static final long serialVersionUID = 4852820643695931439L;
    private String title;
    private String subTitle;
    /**
     * The JSON parser stores the same image URL here and in ios3xUrl, so the two differ only if a
     * caller sets them separately.
     */
    private String ios2xUrl;
    private String ios3xUrl;
    private String linkAddress;
    /**
     * Filled from the JSON key "sort".
     */
    private int orderCode;
    /**
     * Kept as the raw integer. Unlike ServiceOperationNews, no boolean reading is offered, so
     * callers compare the value themselves.
     */
    private int isLogin;
    private int publishStatus;
    private String id;
    /**
     * Kept as the unparsed text from "updateTime". No date conversion happens here.
     */
    private String updateTimeStr;
    private boolean isWatched;
    private String version;
    /**
     * The parser sets this to true only when the JSON isShare value is 1.
     */
    private boolean isShare;
    /**
     * Raw integer taken from the JSON key "redControlSwitch". It is stored without interpretation.
     */
    private int redPointSwitch;

    public int getRedPointSwitch() {
        return redPointSwitch;
    }

    public void setRedPointSwitch(int redPointSwitch) {
        this.redPointSwitch = redPointSwitch;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public boolean isWatched() {
        return isWatched;
    }

    /**
     * Uses the name setIsWatched while the getter is isWatched, so code matching bean property
     * names must use these exact names.
     */
    public void setIsWatched(boolean isWatched) {
        this.isWatched = isWatched;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIos2xUrl() {
        return ios2xUrl;
    }

    public void setIos2xUrl(String ios2xUrl) {
        this.ios2xUrl = ios2xUrl;
    }

    public String getIos3xUrl() {
        return ios3xUrl;
    }

    public void setIos3xUrl(String ios3xUrl) {
        this.ios3xUrl = ios3xUrl;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public int getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(int orderCode) {
        this.orderCode = orderCode;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean isShare) {
        this.isShare = isShare;
    }

}
