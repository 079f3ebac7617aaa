package com.galdarix.uhome.uplus.business.familycircle.bean;

/**
 * 功能:家庭圈动态里的一个链接 (image or page) and its type.
 */
public class UrlItem {

    private String linkUrl;
    private int linkType;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
