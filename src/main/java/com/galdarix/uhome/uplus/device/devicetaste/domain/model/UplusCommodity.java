/*
 * Domain-side commodity holding the five display values the repository copies from a network
 * Commodity: name, image address, price, link and description. All fields are plain mutable
 * strings with getters and setters. Nothing here validates or formats them, so price stays
 * whatever text the server sent.
 */
package com.galdarix.uhome.uplus.device.devicetaste.domain.model;

public class UplusCommodity {

    String commName;
    String imageUrl;
    String price;
    String linkAddr;
    String desc;

    public UplusCommodity(String commName, String imageUrl, String price, String linkAddr, String desc) {
        this.commName = commName;
        this.imageUrl = imageUrl;
        this.price = price;
        this.linkAddr = linkAddr;
        this.desc = desc;
    }

    public String getCommName() {
        return commName;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public void setLinkAddr(String linkAddr) {
        this.linkAddr = linkAddr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
