/*
 * A text item with a title, a link and three int attributes for how to open it, its sort position
 * and its source. All are set through setters without checks.
 */
package com.galdarix.uhome.uplus.data.im;

/**
 * 通用文案条目(标题, 链接, 打开方式).
 */
public class Copywriter {
    private String title;
    private String linkUrl;
    private int openType;
    /**
     * Only stored; nothing here orders items by it.
     */
    private int sort;
    private int source;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
