/*
 * Copies a PostItem's link type value, link url and sort into one attachment entry for a new post;
 * thumbnailUrl starts null and is filled only through its setter.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

import com.galdarix.uhome.uplus.circle.domain.model.PostItem;

public class NewPostBean {

    private Number linkType;
    private String linkUrl;
    private Number sort;
    private String thumbnailUrl;

    public NewPostBean(PostItem postItem) {
        // A PostItem whose link type is null fails here with a NullPointerException.
        linkType = postItem.getLinkType().getValue();
        linkUrl = postItem.getLink();
        sort = postItem.getSort();
    }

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
