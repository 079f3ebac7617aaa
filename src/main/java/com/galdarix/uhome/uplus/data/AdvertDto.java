/*
 * Holds one advertisement image entry: its name, image URL, link target, a login-check flag and
 * optional share, pause-time and source values. The shorter constructor fills the first four
 * fields, and the longer one also sets pause time and source through their setters; isShare
 * changes only through its setter. Equality and hashing look at the image URL alone, so two
 * entries with the same URL count as the same ad in hash-based collections.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;

/**
 * 广告图
 */
public class AdvertDto implements Serializable {
    private static final long serialVersionUID = -2543079487753257705L;
    private String imageName;
    private String imageUrl;
    private String linkAddr;
    /**
     * Meant to be compared against NEED_LOGIN (1) or UNNEED_LOGIN (0); the constructors store
     * whatever int is passed without checking it.
     */
    private int checkLogin;
    private boolean isShare;
    private int pauseTime;
    private int source;
    public static final int NEED_LOGIN = 1;
    public static final int UNNEED_LOGIN = 0;

    /**
     * Leaves pauseTime and source at 0 and isShare false.
     */
    public AdvertDto(String imageName, String imageUrl, String linkAddr, int checkLogin) {
        super();
        this.imageName = imageName;
        this.imageUrl = imageUrl;
        this.linkAddr = linkAddr;
        this.checkLogin = checkLogin;
    }

    public AdvertDto(String imageName, String imageUrl, String linkAddr, int checkLogin, int pauseTime, int source) {
        super();
        this.imageName = imageName;
        this.imageUrl = imageUrl;
        this.linkAddr = linkAddr;
        this.checkLogin = checkLogin;
        this.setPauseTime(pauseTime);
        this.setSource(source);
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

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AdvertDto) {
            return getImageUrl().equals(((AdvertDto) o).getImageUrl());
        }
        return false;
    }

    /**
     * Returns 0 for a null URL so hashing never throws, and otherwise stays consistent with equals
     * by hashing only imageUrl.
     */
    @Override
    public int hashCode() {
        return imageUrl == null ? 0 : imageUrl.hashCode();
    }
}
