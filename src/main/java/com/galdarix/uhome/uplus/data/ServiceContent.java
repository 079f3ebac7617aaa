/*
 * Holds one service entry's display name, two image urls, link, ordering, login and sharing flags,
 * filled by hand or from a JSON object.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ServiceContent implements Serializable {

    /**
     * Fixed version id keeps serialized forms readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 4852820643695931439L;

    private String version;
    private String circleName;
    private String urlOne;
    private String urlTwo;
    private String linkAddress;
    private int orderCode;
    private int isLogin;
    private int publishStatus;
    /**
     * Derived from an integer flag when built from JSON; only the value 1 counts as true.
     */
    private boolean isShare;

    public ServiceContent() {
    }

    /**
     * Keys map to fields as ios2xUrl to urlOne, ios3xUrl to urlTwo and linkAddr to linkAddress;
     * missing strings become empty and missing numbers become 0. isShare is true only for the
     * value 1, so 2 or a missing key gives false. version and publishStatus are not read and keep
     * their defaults.
     */
    public ServiceContent(JSONObject jsn) {
        setCircleName(jsn.optString("circleName"));
        setUrlOne(jsn.optString("ios2xUrl"));
        setUrlTwo(jsn.optString("ios3xUrl"));
        setLinkAddress(jsn.optString("linkAddr"));
        setOrderCode(jsn.optInt("orderCode"));
        setIsLogin(jsn.optInt("isLogin"));
        setShare(jsn.optInt("isShare") == 1);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getUrlOne() {
        return urlOne;
    }

    public void setUrlOne(String urlOne) {
        this.urlOne = urlOne;
    }

    public String getUrlTwo() {
        return urlTwo;
    }

    public void setUrlTwo(String urlTwo) {
        this.urlTwo = urlTwo;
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

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }
}
