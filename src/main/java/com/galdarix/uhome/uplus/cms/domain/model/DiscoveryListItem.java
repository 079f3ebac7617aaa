/*
 * Read-only discovery entry with no setters or constructor, so nothing in this class assigns its
 * fields. Name, description, image, link, link type and sort order come back as stored.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

/**
 * 发现列表条目
 */
public class DiscoveryListItem {
    private String name;
    private String desc;
    private String imageLink;
    private String linkUrl;
    private int source;
    private int sort;
    private int isLogin;
    private int isShare;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getSource() {
        return source;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Only the value 1 yields true; 0 or any other number gives false, and isShare follows the
     * same rule.
     */
    public boolean isLogin() {
        return isLogin == 1;
    }

    public boolean isShare() {
        return isShare == 1;
    }
}
