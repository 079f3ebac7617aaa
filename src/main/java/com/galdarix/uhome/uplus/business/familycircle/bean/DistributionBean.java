/*
 * Plain holder for a link entry with a type, a target URL, a thumbnail URL and a sort value, and
 * no logic beyond getters and setters.
 */
package com.galdarix.uhome.uplus.business.familycircle.bean;

/**
 * 功能:家庭圈DistributionBean
 */
public class DistributionBean {

    /**
     * Declared as Number rather than a primitive, so the value may be null and may hold any
     * numeric subtype.
     */
    private Number linkType;
    private String linkUrl;
    private Number sort;
    private String thumbnailUrl;

    public Number getLinkType() {
        return linkType;
    }

    public void setLinkType(Number linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Number getSort() {
        return sort;
    }

    public void setSort(Number sort) {
        this.sort = sort;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
