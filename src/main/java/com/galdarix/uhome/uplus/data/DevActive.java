/*
 * Holds one activity entry: its name, short text, image address, link address and a login flag. It
 * is read and written only through plain accessors, with no parsing of its own.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 设备相关的活动入口.
 */
public class DevActive {
    private String name;
    private String brief;
    /**
     * Both addresses are stored as given, without any check on their form.
     */
    private String pictureUrl;
    private String linkUrl;
    private boolean login;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
