/*
 * Mutable holder for one service entry shown for a device: name, icon address, link, numeric id
 * and a share flag.
 */
package com.galdarix.uhome.uplus.device.domain.model;

/**
 * 设备对应的服务数据
 */
public class DevServiceData {

    /**
     * 服务名称
     */
    private String name;
    /**
     * 服务图标地址
     */
    private String pictureUrl;
    /**
     * 链接地址
     */
    private String linkAddr;

    private int id;

    /**
     * Settable only through the five-argument constructor, since there is no setter; the
     * no-argument constructor leaves it false.
     */
    private boolean isShare;

    public DevServiceData() {
    }

    public DevServiceData(int id, String name, String pictureUrl, String linkAddr, boolean isShare) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.linkAddr = linkAddr;
        this.isShare = isShare;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public void setLinkAddr(String linkAddr) {
        this.linkAddr = linkAddr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The getter is named isShare, so bean-style tools see the property as "share".
     */
    public boolean isShare() {
        return isShare;
    }
}
