/*
 * Serializable home-page advert holding image, link, login rule, display seconds and link type,
 * filled by constructors, setters or Gson. Equality and hash both rest on imageUrl alone, so sets
 * and list lookups treat two adverts with the same image as one. The JSON key isShare is read into
 * an int and exposed as a boolean.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页广告dto
 */
public class AdvertDto implements Serializable {

    private static final long serialVersionUID = -2543079487753257705L;
    private String imageName;
    private String imageUrl;
    private String linkAddr;
    private int checkLogin; // 是否需要登录 1-需要登录，0-不需要登陆

    @SerializedName("isShare")
    private int isShareFlag;

    private int pauseTime; // 广告页显示秒数

    private int source;  // 链接类型

    private transient boolean isShare;

    public static final int NEED_LOGIN = 1;
    public static final int UNNEED_LOGIN = 0;

    /**
     * Leaves pauseTime and source at their default of 0.
     */
    public AdvertDto(String imageName, String imageUrl, String linkAddr, int checkLogin) {
        this.imageName = imageName;
        this.imageUrl = imageUrl;
        this.linkAddr = linkAddr;
        this.checkLogin = checkLogin;
    }

    public AdvertDto(String imageName, String imageUrl, String linkAddr, int checkLogin, int pauseTime, int source) {
        this.imageName = imageName;
        this.imageUrl = imageUrl;
        this.linkAddr = linkAddr;
        this.checkLogin = checkLogin;
        setPauseTime(pauseTime);
        setSource(source);
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public void setLinkAddr(String linkAddr) {
        this.linkAddr = linkAddr;
    }

    public int getCheckLogin() {
        return checkLogin;
    }

    public void setCheckLogin(int checkLogin) {
        this.checkLogin = checkLogin;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Derived from isShareFlag, the field Gson fills, rather than from the transient boolean. For
     * example, 1 gives true, while 0 or 2 give false.
     */
    public boolean isShare() {
        return isShareFlag == 1;
    }

    @Override
    public boolean equals(Object obj) {
        // Arguments that are not an AdvertDto, null included, give false. Otherwise two adverts
        // with different names or links but the same imageUrl are equal.
        if (obj instanceof AdvertDto) {
            return this.getImageUrl().equals(((AdvertDto) obj).getImageUrl());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, using 0 for a null URL.
        return imageUrl == null ? 0 : imageUrl.hashCode();
    }
}
