/*
 * Serializable model of one service entry, mapped by Gson with three fields renamed from their
 * JSON keys. The share state is kept twice: isShareFlag holds the serialized integer, while
 * isShare is a transient boolean that only setShare keeps in step. For that reason isShare() reads
 * the integer flag and not the boolean.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceContent implements Serializable {
    private static final long serialVersionUID = 4852820643695931439L;
    private String version;
    private String circleName;
    /**
     * Gson reads and writes this field under the key ios2xUrl, not under its Java name; urlTwo and
     * linkAddress below are renamed the same way.
     */
    @SerializedName("ios2xUrl")
    private String urlOne;

    @SerializedName("ios3xUrl")
    private String urlTwo;

    @SerializedName("linkAddr")
    private String linkAddress;

    private int orderCode;
    private int isLogin;

    @SerializedName("isShare")
    private int isShareFlag;

    /**
     * Transient, so it is left out of serialization and is false after deserializing, whatever the
     * flag says.
     */
    private transient boolean isShare;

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

    /**
     * Only a flag of exactly 1 counts as shared; 0, 2 or a missing key all read as false.
     */
    public boolean isShare() {
        return isShareFlag == 1;
    }

    /**
     * Writes both fields so the serialized flag becomes 1 for true and 0 for false.
     */
    public void setShare(boolean share) {
        isShare = share;
        isShareFlag = share ? 1 : 0;
    }
}
